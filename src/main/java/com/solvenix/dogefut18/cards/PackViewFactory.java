/*
 * Builds the Android views that the card and pack screens put on screen, each sized and placed
 * from a ViewBounds and often colored by CardType. Every view is created against the stored
 * Activity, which supplies both the Context and the Resources. Most builders attach
 * RelativeLayout.LayoutParams: the width and height come from the bounds, and the left and top
 * margins carry its x and y, so the result belongs in a RelativeLayout parent. The two button
 * builders use LinearLayout.LayoutParams instead. Text sizes are set in raw pixels as a fraction
 * of the bound height. Four static tables map a CardType to a color, falling back from one table
 * to another, and the CardType overloads of the text builders pick their color through them.
 */
package com.solvenix.dogefut18.cards;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.view.ViewBounds;

public class PackViewFactory {

    /**
     * The only source of Context and Resources for every builder; getContext hands back this
     * Activity itself.
     */
    private Activity activity;

    public PackViewFactory(Activity activity) {
        this.activity = activity;
    }

    private Resources getResources() {
        return activity.getResources();
    }

    private Context getContext() {
        return activity;
    }

    /**
     * Bold, centered label that is vertically centered in a RelativeLayout parent. With
     * wrapContent true the width follows the text and viewBounds.width is ignored; otherwise the
     * width is fixed to the bounds. Text size is 80% of the height in pixels, e.g. height 50 gives
     * 40px text, so the glyphs nearly fill the box.
     */
    public TextView newScoreTextViewForPager(ViewBounds viewBounds, String text, boolean wrapContent) {
        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : viewBounds.width,
                viewBounds.height);
        textViewLayoutParams.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        textViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (viewBounds.height * 0.8));
        textView.setLayoutParams(textViewLayoutParams);
        textView.setText(text);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        return textView;
    }

    /**
     * Like the pager label but always wrap-content wide and centered horizontally, so
     * viewBounds.width is unused. The x margin still applies next to the centering rule. Text is
     * half the height, e.g. 60 gives 30px.
     */
    public TextView newScoreTextViewForScore(ViewBounds viewBounds, String text) {
        TextView textView = new TextView(activity);
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                viewBounds.height);
        textViewLayoutParams.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        textViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (viewBounds.height * 0.5));
        textView.setLayoutParams(textViewLayoutParams);
        textView.setText(text);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        return textView;
    }

    /**
     * direction goes straight to addRule, so it must be a RelativeLayout verb constant such as
     * ALIGN_PARENT_RIGHT or CENTER_VERTICAL. The width wraps the text, and the text is 60% of the
     * height.
     */
    public TextView newScoreTextViewForPagerInfo(ViewBounds viewBounds, String text, int direction) {
        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                viewBounds.height);
        textViewLayoutParams.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        textViewLayoutParams.addRule(direction);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (viewBounds.height * 0.6));
        textView.setLayoutParams(textViewLayoutParams);
        textView.setText(text);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        return textView;
    }

    /**
     * Fixed-size button from the bounds, carrying LinearLayout.LayoutParams, so its size and
     * margins only apply inside a LinearLayout parent. Text is a quarter of the height, e.g. 80px
     * tall gives 20px text. The color state list makes the text color follow the button's pressed
     * and enabled states. setAllCaps(false) keeps the caller's casing instead of the theme's
     * upper-case button default.
     */
    public Button newSellButton(ViewBounds viewBounds, String text) {
        Button button = new Button(getContext());
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(viewBounds.width,
                viewBounds.height);
        buttonLayoutParams.setMargins(viewBounds.x, viewBounds.y, 0, 0);

        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (viewBounds.height * 0.25));
        button.setLayoutParams(buttonLayoutParams);
        button.setText(text);
        button.setBackgroundResource(R.drawable.custom_button_green);
        button.setTextColor(getResources().getColorStateList(R.drawable.button_text_color));

        button.setAllCaps(false);
        return button;
    }

    /**
     * Same styling as newSellButton, but the width wraps the text so the button grows with its
     * label. Text is 40% of the height.
     */
    public Button newCustomButton(ViewBounds viewBounds, String text) {
        Button button = new Button(getContext());
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                viewBounds.height);
        buttonLayoutParams.setMargins(viewBounds.x, viewBounds.y, 0, 0);

        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (viewBounds.height * 0.4));
        button.setLayoutParams(buttonLayoutParams);
        button.setText(text);
        button.setBackgroundResource(R.drawable.custom_button_green);
        button.setTextColor(getResources().getColorStateList(R.drawable.button_text_color));
        button.setAllCaps(false);
        return button;
    }

    /**
     * Takes the color from getColorForCardOverallAndPostion, the rating-and-position table, then
     * delegates to the int-color overload.
     */
    public TextView newCardTextViewOverallAndPosition(ViewBounds viewBounds, String text, CardType cardType) {
        return newCardTextView(viewBounds, text, PackViewFactory.getColorForCardOverallAndPostion(cardType));
    }

    /**
     * Takes the color from getColorForCardName, which falls back to getColorForCardType for any
     * type it does not list.
     */
    public TextView newCardTextView(ViewBounds viewBounds, String text, CardType cardType) {
        return newCardTextView(viewBounds, text, PackViewFactory.getColorForCardName(cardType));
    }

    /**
     * Name text color for a CardType. Branches are checked top to bottom and the first match
     * returns, so a type's color comes from its earliest branch. Types not named here take the
     * base card-type color; e.g. LEGEND matches nothing here and gets "#283c62" from
     * getColorForCardType. Color.parseColor parses the string on every call and throws
     * IllegalArgumentException for a malformed one.
     */
    public static int getColorForCardName(CardType cardType) {
        if (cardType==CardType.CAREER_TOTW_BROZNE) return Color.parseColor("#ffffff");
        if (cardType==CardType.TOTGS) return Color.parseColor("#14388a");
        if (cardType==CardType.RB || cardType==CardType.PTG || cardType==CardType.PTGS || cardType==CardType.IMOTM || cardType==CardType.ORANGE ) return Color.parseColor("#ffffff");
        if (cardType==CardType.PINK) return Color.parseColor("#201c55");
        if (cardType==CardType.MOVEMBER) return Color.parseColor("#442916");
        if (cardType==CardType.POTM) return Color.parseColor("#f1dd7c");
        if (cardType==CardType.TOTS_GOLD || cardType==CardType.TOTS_SILVER || cardType==CardType.TOTS_BRONZE) return Color.parseColor("#ffee9d");
        if (cardType==CardType.RED_GOLD || cardType==CardType.RED_SILVER || cardType==CardType.RED_BRONZE) return Color.parseColor("#ffffff");
        if (cardType==CardType.SCREAM) return Color.parseColor("#000000");
        if (cardType==CardType.BIR) return Color.parseColor("#33558d");
        if (cardType==CardType.GREEN) return Color.parseColor("#ffffff");
        if (cardType==CardType.WC) return Color.parseColor("#e6d3a7");
        if (cardType==CardType.WC_ICO) return Color.parseColor("#e6d3a6");
        if (cardType==CardType.FOF) return Color.parseColor("#ffffff");
        if (cardType==CardType.FUTTIE || cardType==CardType.FUTTIE2) return Color.parseColor("#fbc2d9");
        if (cardType==CardType.CHAMP) return Color.parseColor("#0f0a6c");
        if (cardType==CardType.DOTS) return Color.parseColor("#ffee9d");
        return getColorForCardType(cardType);
    }

    /**
     * Base color table for a CardType, also used for attribute text. It uses the same first-match
     * order. Any type not listed, including a null cardType, ends on the "#433111" default,
     * because == comparisons against null simply fail.
     */
    public static int getColorForCardType(CardType cardType) {
        if (cardType==CardType.CAREER_TOTW_BROZNE) return Color.parseColor("#d6c263");
        if (cardType==CardType.PTG) return Color.parseColor("#bdfc36");
        if (cardType==CardType.PTGS) return Color.parseColor("#bdfc36");
        if (cardType==CardType.POTM) return Color.parseColor("#f1dd7c");

        if (cardType==CardType.LEGEND) return Color.parseColor("#283c62");
        if (cardType==CardType.PINK) return Color.parseColor("#a4d548");
        if (cardType==CardType.GREEN) return Color.parseColor("#ffffff");
        if (cardType==CardType.PRO) return Color.parseColor("#68cdcc");
        if (cardType==CardType.SCREAM) return Color.parseColor("#c5540f");
        if (cardType==CardType.HERO) return Color.parseColor("#d4c0fc");
        if (cardType==CardType.TOTGS) return Color.parseColor("#14388a");
        if (cardType==CardType.MOTM) return Color.parseColor("#ffe2ca");
        if (cardType==CardType.RB || cardType==CardType.SBC|| cardType==CardType.SBC_PREMIUM|| cardType==CardType.IMOTM || cardType==CardType.MOVEMBER || cardType==CardType.FUTMAS) {
            return Color.parseColor("#ffffff");
        }
        if (cardType==CardType.ORANGE) return Color.parseColor("#003482");
        if (cardType==CardType.OTW || cardType==CardType.TOTY) return Color.parseColor("#ffffff");
        if (cardType==CardType.RED_GOLD || cardType==CardType.RED_SILVER || cardType==CardType.RED_BRONZE) {
            return Color.parseColor("#6f5a19");
        }
        if (cardType==CardType.TOTW_BRONZE ||cardType==CardType.TOTW_SILVER || cardType==CardType.TOTW_GOLD) {
            return Color.parseColor("#d6c263");
        }
        if (cardType==CardType.TOTS_GOLD ||cardType==CardType.TOTS_SILVER || cardType==CardType.TOTS_BRONZE) {
            return Color.parseColor("#ffee9d");
        }
        if (cardType==CardType.BIR) {
            return Color.parseColor("#33558d");
        }
        if (cardType==CardType.WC) {
            return Color.parseColor("#e6d3a7");
        }
        if (cardType==CardType.WC_ICO) {
            return Color.parseColor("#172f52");
        }
        if (cardType==CardType.FOF) {
            return Color.parseColor("#201d55");
        }
        if (cardType==CardType.FUTTIE || cardType==CardType.FUTTIE2) {
            return Color.parseColor("#fbc2d9");
        }
        if (cardType==CardType.CHAMP) return Color.parseColor("#0f0a6c");

        if (cardType==CardType.DOTS) return Color.parseColor("#d6c263");

        return Color.parseColor("#433111");
    }

    /**
     * Position color. The listed types return "#ffffff" or "#FFFFFF" here, and everything else
     * falls back to getColorForCardOverallAndPostion. E.g. SCREAM is not listed, so it falls
     * through and gets "#c5540f".
     */
    public static int getColorForSBPosition(CardType cardType) {
        if (cardType==CardType.CAREER_TOTW_BROZNE) return Color.parseColor("#ffffff");
        if (cardType==CardType.TOTS_GOLD || cardType==CardType.TOTS_SILVER || cardType==CardType.TOTS_BRONZE) return Color.parseColor("#ffffff");
        if (cardType==CardType.PRO || cardType==CardType.LEGEND || cardType==CardType.POTM || cardType==CardType.PTGS || cardType==CardType.PTG || cardType==CardType.HERO) return Color.parseColor("#FFFFFF");
        if (cardType==CardType.RED_GOLD || cardType==CardType.RED_SILVER || cardType==CardType.RED_BRONZE || cardType==CardType.FUTMAS) return Color.parseColor("#ffffff");
        if (cardType==CardType.TOTW_GOLD || cardType==CardType.TOTW_SILVER || cardType==CardType.TOTW_BRONZE ) return Color.parseColor("#FFFFFF");
        if (cardType==CardType.GREEN || cardType==CardType.DOTS) return Color.parseColor("#ffffff");
        return getColorForCardOverallAndPostion(cardType);
    }

    /**
     * Rating-and-position color table, with the same first-match order and the "#433111" default
     * for unlisted or null types. A type returned by an earlier branch keeps that color even if a
     * later branch also names it. To change a type's color, edit the first branch that mentions
     * it.
     */
    public static int getColorForCardOverallAndPostion(CardType cardType) {
        if (cardType==CardType.SCREAM) return Color.parseColor("#c5540f");
        if (cardType==CardType.PINK) return Color.parseColor("#a4d548");
        if (cardType==CardType.POTM) return Color.parseColor("#111124");
        if (cardType==CardType.LEGEND) return Color.parseColor("#283c62");
        if (cardType==CardType.TOTS_GOLD || cardType==CardType.TOTS_SILVER || cardType==CardType.TOTS_BRONZE) return Color.parseColor("#4d331f");
        if (cardType==CardType.GREEN) return Color.parseColor("#538740");
        if (cardType==CardType.PRO || cardType==CardType.PTG || cardType==CardType.PTGS) return Color.parseColor("#000000");
        if (cardType==CardType.IMOTM) return Color.parseColor("#7a0600");
        if (cardType==CardType.ORANGE) return Color.parseColor("#003482");
        if (cardType==CardType.MOVEMBER) return Color.parseColor("#442916");
        if (cardType==CardType.MOTM) return Color.parseColor("#381a01");
        if (cardType==CardType.TOTGS) return Color.parseColor("#14388a");
        if (cardType==CardType.RED_GOLD || cardType==CardType.RED_SILVER || cardType==CardType.RED_BRONZE) {
            return Color.parseColor("#6f5a19");
        }

        if (cardType==CardType.RB || cardType==CardType.SBC|| cardType==CardType.SBC_PREMIUM
                || cardType==CardType.OTW || cardType==CardType.TOTY || cardType==CardType.SCREAM || cardType==CardType.FUTMAS) return Color.parseColor("#ffffff");

        if (cardType==CardType.BIR) {
            return Color.parseColor("#33558d");
        }
        if (cardType==CardType.GREEN) {
            return Color.parseColor("#ffffff");
        }
        if (cardType==CardType.WC) {
            return Color.parseColor("#e6d3a7");
        }
        if (cardType==CardType.WC_ICO) {
            return Color.parseColor("#172f52");
        }
        if (cardType==CardType.FOF) {
            return Color.parseColor("#201d55");
        }
        if (cardType==CardType.FUTTIE || cardType==CardType.FUTTIE2) {
            return Color.parseColor("#370f1d");
        }
        if (cardType==CardType.CHAMP) return Color.parseColor("#ffffff");

        if (cardType==CardType.DOTS) return Color.parseColor("#4d331f");

        return Color.parseColor("#433111");
    }

    /**
     * Core card text builder. The width is fixed from the bounds and the height wraps the text.
     * viewBounds.height only sets the font size (half of it, e.g. 40 gives 20px), not the view's
     * height. Text is bold and centered horizontally within the fixed width.
     */
    public TextView newCardTextView(ViewBounds viewBounds, String text, int color) {
        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(viewBounds.width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (viewBounds.height * 0.5));
        textView.setLayoutParams(textViewLayoutParams);
        textView.setText(text);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        return textView;
    }

    /**
     * Attribute text takes its color from getColorForCardType, the base table, not from the name
     * or rating tables.
     */
    public TextView newAttributeTextView(ViewBounds viewBounds, String text, CardType cardType) {
        return newAttributeTextView(viewBounds, text, PackViewFactory.getColorForCardType(cardType));

    }

    /**
     * Same layout as newCardTextView except the text is left-aligned. Labels built with the same x
     * therefore share a left edge instead of centering on the bound width.
     */
    public TextView newAttributeTextView(ViewBounds viewBounds, String text, int color) {
        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(viewBounds.width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        textView.setTextColor(color);
        textView.setGravity(Gravity.LEFT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (viewBounds.height * 0.5));
        textView.setLayoutParams(textViewLayoutParams);
        textView.setText(text);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        return textView;
    }


    /**
     * Empty ImageView placed and sized exactly by the bounds; the two overloads below fill it with
     * an image.
     */
    public ImageView newImageView(ViewBounds viewBounds) {
        ImageView cardImage = new ImageView(getContext());
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(viewBounds.width,
                viewBounds.height);
        imageLayoutParams.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        cardImage.setLayoutParams(imageLayoutParams);
        return cardImage;
    }

    /**
     * bmpId is a drawable resource id. The bound width and height are passed to ActivityUtils so
     * it can size the bitmap it sets as the view's background, rather than as the image content. A
     * new ActivityUtils is made around the same activity on each call.
     */
    public ImageView newImageView(int bmpId, ViewBounds cardImageBounds) {
        ImageView cardImage = newImageView(cardImageBounds);
        new ActivityUtils(activity).setScaledBitmapBackground(getResources(), bmpId,
                cardImage, cardImageBounds.width, cardImageBounds.height);
        return cardImage;
    }

    /**
     * The given Drawable becomes the image content through setImageDrawable, unlike the
     * resource-id overload, which sets a background.
     */
    public ImageView newImageView(Drawable bmp, ViewBounds cardImageBounds) {
        ImageView cardImage = newImageView(cardImageBounds);
        cardImage.setImageDrawable(bmp);
        return cardImage;
    }

    /**
     * HorizontalScrollView placed and sized through setViewBounds; content wider than the bound
     * width scrolls sideways.
     */
    public HorizontalScrollView newScrollLock(ViewBounds scrollViewBounds) {
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
        setViewBounds(scrollViewBounds, horizontalScrollView);
        return horizontalScrollView;
    }

    /**
     * Replaces whatever layout params container had with RelativeLayout params from the bounds. It
     * accepts any View, but the placement only takes effect inside a RelativeLayout parent.
     */
    public void setViewBounds(ViewBounds scrollViewBounds, View container) {
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(scrollViewBounds.width,
                scrollViewBounds.height);
        imageLayoutParams.setMargins(scrollViewBounds.x, scrollViewBounds.y, 0, 0);
        container.setLayoutParams(imageLayoutParams);
    }

    /**
     * Only x and y of rl_bounds are used. The layout wraps its children, so its size comes from
     * the attribute views later added to it.
     */
    public RelativeLayout newRelativeLayoutForAtts(ViewBounds rl_bounds) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMargins(rl_bounds.x, rl_bounds.y, 0, 0);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        return relativeLayout;
    }

    /**
     * Fixed-size RelativeLayout at the bounds, built with the same params as newRelativeLayout.
     */
    public RelativeLayout newRelativeLayoutForCard(ViewBounds rl_bounds) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                rl_bounds.width, rl_bounds.height);
        relativeLayoutParams.setMargins(rl_bounds.x, rl_bounds.y, 0, 0);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        return relativeLayout;
    }

    /**
     * Adds CENTER_IN_PARENT on top of the bounds' size and margins, so the card container sits
     * centered in its parent.
     */
    public RelativeLayout newRelativeLayoutForCardContainer(ViewBounds rl_bounds) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                rl_bounds.width, rl_bounds.height);
        relativeLayoutParams.setMargins(rl_bounds.x, rl_bounds.y, 0, 0);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        return relativeLayout;
    }


    public RelativeLayout newRelativeLayout(ViewBounds rl_bounds) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                rl_bounds.width, rl_bounds.height);
        relativeLayoutParams.setMargins(rl_bounds.x, rl_bounds.y, 0, 0);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        return relativeLayout;
    }

    /**
     * Like newRelativeLayout with CENTER_HORIZONTAL added, so its horizontal place comes from the
     * centering rule together with the x margin.
     */
    public RelativeLayout newRelativeLayoutForRank(ViewBounds rl_bounds) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                rl_bounds.width, rl_bounds.height);
        relativeLayoutParams.setMargins(rl_bounds.x, rl_bounds.y, 0, 0);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        return relativeLayout;
    }

    /**
     * orientation goes to setOrientation, so it should be LinearLayout.HORIZONTAL or
     * LinearLayout.VERTICAL. The LinearLayout itself gets RelativeLayout params, so its parent is
     * a RelativeLayout.
     */
    public LinearLayout newLinearLayout(ViewBounds lLinear_bounds, int orientation) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams lLinearParams = new RelativeLayout.LayoutParams(lLinear_bounds.width,
                lLinear_bounds.height);
        lLinearParams.setMargins(lLinear_bounds.x, lLinear_bounds.y, 0, 0);
        linearLayout.setOrientation(orientation);
        linearLayout.setLayoutParams(lLinearParams);
        return linearLayout;
    }

    /**
     * Fixed-size, centered score label with no text set; the caller fills it in. Text is half the
     * height.
     */
    public TextView newTextViewForScore(ViewBounds scoreViewBounds) {
        TextView scoreView = new TextView(getContext());
        RelativeLayout.LayoutParams scoreViewLayoutParams = new RelativeLayout.LayoutParams(scoreViewBounds.width, scoreViewBounds.height);
        scoreViewLayoutParams.setMargins(scoreViewBounds.x, scoreViewBounds.y, 0, 0);
        scoreView.setGravity(Gravity.CENTER);
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scoreViewBounds.height * 0.5));
        scoreView.setLayoutParams(scoreViewLayoutParams);
        return scoreView;
    }

    /**
     * Badge that wraps its content in both directions, so the bound width and height do not size
     * it; the height only sets the font, at half of it. It shows R.string.new_info in red and is
     * rotated 30 degrees clockwise about its center.
     */
    public TextView newTextViewForNewItem(ViewBounds scoreViewBounds) {
        TextView scoreView = new TextView(getContext());
        RelativeLayout.LayoutParams scoreViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scoreViewLayoutParams.setMargins(scoreViewBounds.x, scoreViewBounds.y, 0, 0);
        scoreView.setTextColor(Color.parseColor("#FF0000"));
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scoreViewBounds.height * 0.5));
        scoreView.setLayoutParams(scoreViewLayoutParams);
        scoreView.setText(R.string.new_info);
        scoreView.setRotation(30);
        return scoreView;
    }

    /**
     * Placeholder for an empty tab, centered in its parent with no margins. textSize is already in
     * pixels; RecordsFragment passes a value scaled by CardGridFiller.
     */
    public TextView newTextViewEmptyTab(int textSize, String text) {
        TextView emptyTextView = new TextView(getContext());
        RelativeLayout.LayoutParams emptyTextViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyTextViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        emptyTextView.setText(text);
        emptyTextView.setLayoutParams(emptyTextViewLayoutParams);
        return emptyTextView;
    }

    /**
     * Gray bold hint from R.string.tap_here, centered horizontally and pushed down from the top by
     * topMargin pixels. textSize is in pixels.
     */
    public TextView createTapHereView(int topMargin, int textSize) {
        TextView tapHereView = new TextView(getContext());
        RelativeLayout.LayoutParams tapTextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tapTextViewParams.setMargins(0, topMargin, 0, 0);
        tapTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tapHereView.setLayoutParams(tapTextViewParams);
        tapHereView.setTypeface(tapHereView.getTypeface(), Typeface.BOLD);
        tapHereView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tapHereView.setText(R.string.tap_here);
        tapHereView.setTextColor(Color.GRAY);
        return tapHereView;
    }
}
