/*
 * Plays a run of pack openings, one for each key in cases, and passes every drawn card to a
 * listener after the last one. After the first layout, showDraw calls startOver. startOver
 * inflates an opening layout into the main frame, looks up the next case and, once that layout is
 * measured, generates a pack, builds a WalkoutCard from its best card and runs a chained
 * animation. When the chain ends, showPack lays the pack out in a grid, and a delayed call goes
 * back to startOver. init must supply the random source and the finish listener before the view is
 * laid out, because pack generation and the final callback use them.
 */
package com.solvenix.dogefut18.packandplay;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.cards.CardFiller;
import com.solvenix.dogefut18.cards.CardGridFiller;
import com.solvenix.dogefut18.cards.NewCollectionFragment;
import com.solvenix.dogefut18.cards.PackViewFactory;
import com.solvenix.dogefut18.cards.WalkoutCard;
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.PackInfo;
import com.solvenix.dogefut18.jackpot.SimpleParticipant;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.view.ViewBounds;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

public class PackCollectionFragment extends Fragment {

    private PackAndPlayGameModel gameModel;
    private ViewGroup mainFrame;
    private ViewGroup packPanel;
    private ViewGroup container;
    private ViewGroup cardContainer;
    private PackAndPlayGamePresenter gamePresenter;
    private CardGridFiller cardGridFiller;
    private SimpleParticipant me;
    private SimpleParticipant opponent;
    private ImageView card1View;
    private ImageView card2View;
    private ImageView packView;
    private View cardLayout;
    private ImageView flagView;
    private ImageView flagView2;
    private ImageView flagBottomView;
    private ImageView flagBottomView2;
    private TextView rankView;
    private TextView rankView2;
    private TextView posView;
    private TextView posView2;
    private RelativeLayout screen1View;
    private RelativeLayout screen2View;
    private int mainWidth;
    private int mainHeight;
    private View emiter;
    private ImageView herbView;
    private ImageView herbView2;
    /**
     * Every non-null card from each generated pack, in draw order, collected across all cases and
     * handed whole to the finish listener.
     */
    private List<Card> cards = new ArrayList<>();
    private TextView cardNameView;
    private TextView cardRatingView;
    private TextView cardPacView;
    private TextView cardShoView;
    private TextView cardDriView;
    private TextView cardDefView;
    private TextView cardPhyView;
    private TextView cardPasView;
    private TextView cardClubTextView;
    private View cardFaceView;
    private View cardClubView;
    private View cardNationView;
    private TextView cardPositionView;
    private View mainView;

    private ActivityUtils activityUtils;
    /**
     * Display data for the current pack's best card. A new object is built for each pack, and
     * every animation builder reads from it.
     */
    private WalkoutCard walkoutCard;

    private OpenPackApplication application;

    private CardService cardService;
    private CardFiller cardFiller;
    /**
     * Pack generated for the current case; showPack lays out its cards in the grid.
     */
    private PackInfo packInfo;

    private MainActivity mainActivity;
    private PackViewFactory viewFactory;
    private LayoutInflater inflater;
    private AppManager appManager;
    /**
     * Case of the pack now playing. It is looked up from cases just before caseNumber moves on.
     */
    private Case aCase;
    /**
     * Index into cases of the next case to play. It only grows, so each key is played once, and
     * the listener fires when it reaches cases.length.
     */
    private int caseNumber = 0;
    private OnPackFinishListener onPackFinishListener;

    /**
     * Durations in milliseconds: paired overlay fades, detail groups, and single card-part fades.
     */
    private static final int FADE_IN_OUT_DURATION = 600;
    private static final int MEDIUM_FADE_IN_DURATION = 300;
    private static final int SHORT_FADE_IN_DURATION = 120;
    /**
     * Case keys played in this order, one pack each, so ten packs run before onFinish.
     */
    public static final String[] cases = {
            "gold",
            "82+",
            "83+",
            "84+",
            "85+",
            "p86+",
            "p87+",
            "p88+",
            "p89+",
            "p90+",
    };

    /**
     * Random source passed to every pack generation; set by init.
     */
    private Random customRandom;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so startAnimation can set the stadium background on the parent and onStop can clear
        // it.
        this.container = container;
        // Reused by startOver to inflate each opening layout.
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.pack_collection_layout, container, false);
        application = (OpenPackApplication) getContext().getApplicationContext();
        appManager = application.getAppManager();
        activityUtils = new ActivityUtils(getActivity());
        cardService = appManager.getCardService();
        viewFactory = new PackViewFactory(getActivity());
        mainActivity = (MainActivity) getActivity();
        // Reports this fragment's class name as the current screen to analytics.
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);

        return mainView;
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a fresh creation starts the sequence; a restored fragment does not start it here.
        if (savedInstanceState == null) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first call so the sequence starts once; showDraw needs the
                    // frames measured.
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);
                    showDraw(view);
                }
            });
        }
    }

    /**
     * Must be called before the view is laid out. The random source feeds every generated pack,
     * and the listener receives the collected cards once all cases are played.
     */
    public void init(Random customRandom, OnPackFinishListener onPackFinishListener) {
        this.onPackFinishListener = onPackFinishListener;
        this.customRandom = customRandom;

    }

    /**
     * Finds the frame that hosts each opening layout and the panel that shows each pack's grid,
     * then starts the first case.
     */
    private void showDraw(final View view) {
        mainFrame = (ViewGroup) view.findViewById(R.id.main_panel_frame);

        packPanel = (ViewGroup) view.findViewById(R.id.pack_panel);

        startOver();
    }

    public void startOver() {
        // caseNumber is read and then incremented, so indices 0 to 9 are played and the eleventh
        // call reports the result instead.
        if (caseNumber < cases.length) {
            // Each case gets its own freshly inflated opening layout, added to the main frame.
            final View layout = inflater.inflate(R.layout.pack_and_play_open_layout, null);
            mainFrame.addView(layout);
            aCase = appManager.getCaseDao().findByKey(cases[caseNumber]);
            caseNumber++;
            // Pack setup and the animation need the new layout's measured sizes, so they wait for
            // its first layout pass.
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ActivityUtils.removeGlobalLayoutListener(layout, this);
                    PackCollectionFragment.this.initAfterInflate();
                }
            });
        } else {
            // All cases have been played, so the accumulated cards are handed over.
            onPackFinishListener.onFinish(cards);
        }
    }

    public void initAfterInflate() {
        // Releases the drawables of the previous pack's grid before the next pack is built.
        ActivityUtils.unbindDrawables(packPanel);
        initExplodePanel();
    }

    /**
     * Builds and starts the opening animation for walkoutCard, and calls showPack at the end if
     * the fragment is still attached. A walkout card gets the full sequence: screens, shake, flag,
     * position and club overlays, plus a snow burst. Any other card goes straight from the opened
     * pack to fading in the card details.
     */
    private void startAnimation() {
        container.setBackgroundResource(R.drawable.stadium);

        initViews();

        // Read after layout. The drop distance, door and screen moves, shake and position text
        // size are all derived from these.
        mainHeight = mainFrame.getHeight();
        mainWidth = mainFrame.getWidth();

        // Text sizes follow each view's laid-out height, so they are set here once the views are
        // found and measured.
        autoTextSize(cardNameView, 0.6f);
        autoTextSize(cardPositionView, 0.7f);
        autoTextSize(cardClubTextView, 0.7f);
        autoTextSize(cardRatingView, 0.8f);

        autoTextSize(cardPacView, 0.5f);
        autoTextSize(cardShoView, 0.5f);
        autoTextSize(cardDriView, 0.5f);
        autoTextSize(cardDefView, 0.5f);
        autoTextSize(cardPhyView, 0.5f);
        autoTextSize(cardPasView, 0.5f);


        Animator cardDownAnimator = createCardDownAnimator();
        // Example: a 1080 by 1920 frame gives a door nudge of 16.2 px sideways and 9.6 px up.
        float doorMoveWidth = mainWidth * 0.015f;
        float doorMoveHeight = mainHeight * 0.005f;
        AnimatorSet doorAnimator = createDoorAnimator(doorMoveWidth, doorMoveHeight);

        // The pack image is split into left and right halves, which then act as doors moving
        // apart.
        Bitmap bitmap = walkoutCard.packBitmap;
        Bitmap bitmapLeft = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
        Bitmap bitmapRight = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight());

        card1View.setImageBitmap(bitmapLeft);
        card2View.setImageBitmap(bitmapRight);

        // A walkout opens the halves only a little before the screens take over; other cards slide
        // them far apart. mainWidth / 12 is integer division: 1080 gives 90, tripled later to 270
        // px, against 16.2 times 3 = 48.6 px for a walkout.
        float packMoveWidth = walkoutCard.isWalkout() ? doorMoveWidth : mainWidth / 12;

        AnimatorSet packMoveAnimator = createPackMoveAnimator(packMoveWidth);


        if (walkoutCard.isWalkout()) {
            // Screens slide 13% of the width sideways and 5% of the height down.
            AnimatorSet screenMove = createScreenMove(mainWidth * 0.13f, mainHeight * 0.05f);

            BitmapFactory.Options o = new BitmapFactory.Options();
            // inScaled false keeps the mask at its stored pixel size instead of scaling it for
            // screen density.
            o.inScaled = false;
            Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask, o);

            int screenWidth = screen1View.getWidth();
            int screenHeight = screen1View.getHeight();


            Bitmap clubBitmap = walkoutCard.clubBitmap;
            Bitmap flagBitmap = walkoutCard.bigFlagBitmap;
            // Mirrored mask for the right-hand copies, so both sides are cut to matching shapes.
            Bitmap mask2 = flipBitmap(mask);

            // The top flag band runs from 15% to 85% of the screen height: a 400 px screen gives
            // rows 60 to 340.
            int top1 = (int) (screenHeight * 0.15f);
            int bot1 = screenHeight - top1;

            showOnScreen(screenWidth, screenHeight, mask, flagView, flagBitmap, true, top1, bot1);
            showOnScreen(screenWidth, screenHeight, mask2, flagView2, flagBitmap, false, top1, bot1);
            // Crest overlays are built only when a crest image exists; otherwise the herb views
            // are left as they are.
            if (clubBitmap != null) {
                showOnScreenClub(herbView, clubBitmap, true);
                showOnScreenClub(herbView2, clubBitmap, false);
            }

            // The bottom flag band covers the last 30%: rows 280 to 400 for a 400 px screen.
            int top2 = (int) (screenHeight * 0.70f);
            int bot2 = screenHeight;

            showOnScreen(screenWidth, screenHeight, mask, flagBottomView, flagBitmap, true, top2, bot2);
            showOnScreen(screenWidth, screenHeight, mask2, flagBottomView2, flagBitmap, false, top2, bot2);

            AnimatorSet flagInAnimator = createFadeInAnimator(flagView, flagView2);

            // When the big flags have faded in, the small flag on the card itself appears.
            addOnEndListener(flagInAnimator, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cardNationView.setAlpha(0);
                    cardNationView.setBackgroundDrawable(walkoutCard.smallFlagDrawable);
                    Animator nationFlagIn = createFadeInAnimator(cardNationView, SHORT_FADE_IN_DURATION);
                    nationFlagIn.start();
                }
            });

            AnimatorSet flagOutAnimator = createFadeOutAnimator(flagView, flagView2);


            // Position text fades in tilted, 20 degrees about Y and 6 degrees in plane, mirrored
            // for the second copy.
            AnimatorSet posInAnimator = createFadeInAnimator(posView, posView2, 20, 6);
            posView.setText(walkoutCard.position);
            // Position text is one twelfth of the frame height, found by integer division: 160 px
            // on a 1920 px frame.
            posView.setTextSize(COMPLEX_UNIT_PX, mainHeight / 12);
            posView2.setText(walkoutCard.position);
            posView2.setTextSize(COMPLEX_UNIT_PX, mainHeight / 12);


            addOnEndListener(posInAnimator, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cardPositionView.setAlpha(0);
                    cardPositionView.setText(walkoutCard.position);
                    Animator cardNationAnimatorIn = createFadeInAnimator(cardPositionView, SHORT_FADE_IN_DURATION);
                    cardNationAnimatorIn.start();
                }
            });
            AnimatorSet posOutAnimator = createFadeOutAnimator(posView, posView2);

            ObjectAnimator mainMoveAnimator = createShakeAnimator();

            Animator clubAnimator;
            // With a crest image, the big crests fade in and out, and the small crest on the card
            // fades in once they are in. Without one, only the card's club code text fades in.
            if (walkoutCard.clubDrawable != null) {

                AnimatorSet clubAnimatorIn = new AnimatorSet();
                AnimatorSet posInAnimator2 = createFadeInAnimator(herbView, herbView2);
                AnimatorSet posOutAnimator2 = createFadeOutAnimator(herbView, herbView2);

                addOnEndListener(posInAnimator2, new OnEndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Animator tclubInAnimator = createFadeInAnimator(cardClubView, SHORT_FADE_IN_DURATION);

                        tclubInAnimator.start();
                    }
                });

                clubAnimatorIn.playSequentially(posInAnimator2, posOutAnimator2);
                clubAnimator = clubAnimatorIn;
            } else {
                clubAnimator = createFadeInAnimator(cardClubTextView, SHORT_FADE_IN_DURATION);
            }

            // Building this already resets the card detail views to transparent and loads their
            // content.
            Animator detailAnimator = createDetailAnimator();

            AnimatorSet animatorSet = new AnimatorSet();
            // Each step starts only when the previous one ends.
            animatorSet.playSequentially(cardDownAnimator, doorAnimator, packMoveAnimator, screenMove, mainMoveAnimator, flagInAnimator, flagOutAnimator, posInAnimator, posOutAnimator, clubAnimator, detailAnimator);
            animatorSet.start();
            // The set runs over later frames, so a listener added right after start still receives
            // its end.
            addOnEndListener(animatorSet, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The chain may end after the fragment is detached; showPack is then skipped
                    // and no further case starts.
                    if (PackCollectionFragment.this.isAdded()) {
                        showPack();
                    }
                }
            });

            // Snow starts together with the chain, not at its end.
            emitSnow();
        } else {
            // Created before the lines below, so the card views are already reset. The lines below
            // set the nation flag, position and club code for the three quick fades.
            Animator detailAnimator = createDetailAnimator();

            cardNationView.setAlpha(0);
            cardNationView.setBackgroundDrawable(walkoutCard.smallFlagDrawable);
            Animator nationFlagIn = createFadeInAnimator(cardNationView, SHORT_FADE_IN_DURATION);

            cardPositionView.setAlpha(0);
            cardPositionView.setText(walkoutCard.position);
            Animator positionIn = createFadeInAnimator(cardPositionView, SHORT_FADE_IN_DURATION);

            cardClubTextView.setAlpha(0);
            cardClubTextView.setText(walkoutCard.clubCode);
            Animator clubIn = createFadeInAnimator(walkoutCard.clubDrawable != null ? cardClubView : cardClubTextView, SHORT_FADE_IN_DURATION);


            AnimatorSet animatorSet = new AnimatorSet();
            // About 3.56 s in all: a 300 ms delay and 1000 ms drop, a 200 ms nudge, a 500 ms
            // slide, three 120 ms fades, then 600, 300 and 300 ms of details.
            animatorSet.playSequentially(cardDownAnimator, doorAnimator, packMoveAnimator, nationFlagIn, positionIn, clubIn, detailAnimator);
            animatorSet.start();

            addOnEndListener(animatorSet, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (PackCollectionFragment.this.isAdded()) {
                        showPack();
                    }
                }
            });

            emitSnow();
        }
    }

    /**
     * Sets the text size in pixels to a fraction of the view's current height, truncated: 0.5 on a
     * 45 px view gives 22 px. Before layout the height is 0, so the size becomes 0.
     */
    public static void autoTextSize(TextView cardNameView, float v) {
        cardNameView.setTextSize(COMPLEX_UNIT_PX, (int) (v * cardNameView.getHeight()));
    }

    /**
     * Callback for only the end of an animation; addOnEndListener adapts it to a full animator
     * listener.
     */
    public interface OnEndAnimationListener {
        void onAnimationEnd(Animator animation);
    }

    /**
     * Mirrors the bitmap horizontally about its centre into a new filtered bitmap of the same
     * size.
     */
    private Bitmap flipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Loads walkoutCard's details into the card views, makes each one transparent, and returns the
     * chain that fades them in. The order is the face, then (walkouts only) the big side ratings
     * with the crests and bottom flags, then name and rating, then the six stats.
     */
    private Animator createDetailAnimator() {
        // Exactly one of the crest image and the club code text is used; the other is hidden with
        // GONE.
        if (walkoutCard.clubDrawable != null) {
            cardClubView.setAlpha(0);
            cardClubView.setBackgroundDrawable(walkoutCard.clubDrawable);
            cardClubTextView.setVisibility(View.GONE);
        } else {
            cardClubView.setVisibility(View.GONE);
            cardClubTextView.setAlpha(0);
            cardClubTextView.setText(walkoutCard.clubCode);
        }


        cardFaceView.setAlpha(0);
        cardFaceView.setBackgroundDrawable(walkoutCard.photoDrawable);

        rankView.setAlpha(0);
        rankView2.setAlpha(0);
        rankView.setText(String.valueOf(walkoutCard.overall));
        rankView2.setText(String.valueOf(walkoutCard.overall));

        cardRatingView.setAlpha(0);
        cardRatingView.setText(String.valueOf(walkoutCard.overall));

        cardNameView.setAlpha(0);
        cardNameView.setText(walkoutCard.name);

        cardPacView.setAlpha(0);
        cardDriView.setAlpha(0);
        cardDefView.setAlpha(0);
        cardShoView.setAlpha(0);
        cardPasView.setAlpha(0);
        cardPhyView.setAlpha(0);

        // Goalkeepers show DIV, REF, HAN, SPE, KIC and POS in the same slots where outfield cards
        // show PAC, DRI, DEF, SHO, PAS and PHY.
        cardPacView.setText(walkoutCard.pac + " " + (walkoutCard.isGoalkeeper() ? "DIV" : "PAC"));
        cardDriView.setText(walkoutCard.dri + " " + (walkoutCard.isGoalkeeper() ? "REF" : "DRI"));
        cardDefView.setText(walkoutCard.def + " " + (walkoutCard.isGoalkeeper() ? "HAN" : "DEF"));
        cardShoView.setText(walkoutCard.sho + " " + (walkoutCard.isGoalkeeper() ? "SPE" : "SHO"));
        cardPasView.setText(walkoutCard.pas + " " + (walkoutCard.isGoalkeeper() ? "KIC" : "PAS"));
        cardPhyView.setText(walkoutCard.phy + " " + (walkoutCard.isGoalkeeper() ? "POS" : "PHY"));

        Animator faceFadeIn = createFadeInAnimator(cardFaceView, FADE_IN_OUT_DURATION);

        AnimatorSet rankAnimatorIn = new AnimatorSet();
        // The two side ratings lean in opposite directions, with the tilt negated for the second.
        rankAnimatorIn.playTogether(
                createFadeInAnimator(rankView, MEDIUM_FADE_IN_DURATION, 20, 12),
                createFadeInAnimator(rankView2, MEDIUM_FADE_IN_DURATION, -20, -12),
                createFadeInAnimator(herbView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(herbView2, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(flagBottomView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(flagBottomView2, MEDIUM_FADE_IN_DURATION)
        );
        // setDuration on a set applies to every child, so each fade in the group takes 300 ms.
        rankAnimatorIn.setDuration(MEDIUM_FADE_IN_DURATION);

        AnimatorSet nameAnimatorIn = new AnimatorSet();
        nameAnimatorIn.playTogether(
                createFadeInAnimator(cardNameView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardRatingView, MEDIUM_FADE_IN_DURATION)
        );
        nameAnimatorIn.setDuration(MEDIUM_FADE_IN_DURATION);

        AnimatorSet statsAnimatorIn = new AnimatorSet();
        statsAnimatorIn.playTogether(
                createFadeInAnimator(cardPacView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardDriView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardDefView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardShoView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardPasView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardPhyView, MEDIUM_FADE_IN_DURATION)
        );
        statsAnimatorIn.setDuration(MEDIUM_FADE_IN_DURATION);


        AnimatorSet detailAnimator = new AnimatorSet();
        // Only walkouts show the big side ratings, crests and bottom flags, so other cards skip
        // that group.
        if (walkoutCard.isWalkout()) {
            detailAnimator.playSequentially(faceFadeIn, rankAnimatorIn, nameAnimatorIn, statsAnimatorIn);
        } else {
            detailAnimator.playSequentially(faceFadeIn, nameAnimatorIn, statsAnimatorIn);
        }
        return detailAnimator;
    }

    @NonNull
    private AnimatorSet createFadeInAnimator(View view, View view2, int rot, int trans) {
        AnimatorSet posInAnimator = new AnimatorSet();
        posInAnimator.playTogether(
                createFadeInAnimator(view, FADE_IN_OUT_DURATION, rot, trans),
                createFadeInAnimator(view2, FADE_IN_OUT_DURATION, -rot, -trans)
        );
        return posInAnimator;
    }


    /**
     * Fades in while holding the in-plane rotation at trans degrees and the Y rotation at rot
     * degrees. Both rotation holders use the same start and end value, so the tilt is set at once
     * and only alpha changes.
     */
    private Animator createFadeInAnimator(View view, int duration, int rot, int trans) {
        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", trans, trans);
        PropertyValuesHolder rotationY = PropertyValuesHolder.ofFloat("rotationY", rot, rot);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, rotation, rotationY, alpha);
        anim.setDuration(duration);
        return anim;
    }

    private Animator createFadeInAnimator(View view, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(duration);
        return animator;
    }

    @NonNull
    private AnimatorSet createFadeOutAnimator(View view, View view2) {
        ObjectAnimator flagOutAnimator1 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        flagOutAnimator1.setDuration(FADE_IN_OUT_DURATION);

        ObjectAnimator flagOutAnimator2 = ObjectAnimator.ofFloat(view2, "alpha", 1f, 0f);
        flagOutAnimator2.setDuration(FADE_IN_OUT_DURATION);

        AnimatorSet flagOutAnimator = new AnimatorSet();
        flagOutAnimator.playTogether(flagOutAnimator1, flagOutAnimator2);
        return flagOutAnimator;
    }

    @NonNull
    private AnimatorSet createFadeInAnimator(View view, View view2) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator1.setDuration(FADE_IN_OUT_DURATION);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view2, "alpha", 0f, 1f);
        animator2.setDuration(FADE_IN_OUT_DURATION);

        AnimatorSet flagInAnimator = new AnimatorSet();
        flagInAnimator.playTogether(animator1, animator2);
        return flagInAnimator;
    }

    @NonNull
    private ObjectAnimator createShakeAnimator() {
        float d1 = mainHeight * 0.012f;
        float d2 = mainHeight * 0.0088f;
        float d3 = mainHeight * 0.0032f;
        ObjectAnimator mainMoveAnimator = ObjectAnimator.ofFloat(mainFrame, "translationY",
                0, d1, -d1, d1, -d1, d2, -d2, d3, -d3, 0);
        mainMoveAnimator.setDuration(1000);
        return mainMoveAnimator;
    }

    @NonNull
    private AnimatorSet createScreenMove(float distX, float distY) {
        PropertyValuesHolder move1 = PropertyValuesHolder.ofFloat("translationX", -distX);
        PropertyValuesHolder move2 = PropertyValuesHolder.ofFloat("rotationY", -90, -180);
        PropertyValuesHolder move3 = PropertyValuesHolder.ofFloat("translationY", distY);
        // Holding alpha at 1 makes the screens, which initViews left transparent, visible as the
        // move starts.
        PropertyValuesHolder move4 = PropertyValuesHolder.ofFloat("alpha", 1, 1);

        // linear for the first 20%, then a steep curve
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                if (input < 0.2f) {
                    return input;
                } else {
                    // The curve meets the linear part at 0.2 and reaches 1 at the end. At 0.5 it
                    // gives 0.3 * 0.125 + 0.2 = 0.2375, so most of the motion happens near the
                    // end.
                    return ((input - 0.2f) * input * input * input) + 0.2f;
                }
            }
        };

        ObjectAnimator moveAnimator = ObjectAnimator.ofPropertyValuesHolder(screen1View, move1, move2, move3, move4);
        moveAnimator.setInterpolator(interpolator);

        PropertyValuesHolder move21 = PropertyValuesHolder.ofFloat("translationX", distX);
        PropertyValuesHolder move22 = PropertyValuesHolder.ofFloat("rotationY", 90, 180);
        // Shares the downward drift and alpha holders with screen1.
        ObjectAnimator move2Animator = ObjectAnimator.ofPropertyValuesHolder(screen2View, move21, move22, move3, move4);
        move2Animator.setInterpolator(interpolator);

        AnimatorSet screenMove = new AnimatorSet();
        screenMove.playTogether(moveAnimator, move2Animator);
        screenMove.setDuration(500);
        return screenMove;
    }

    @NonNull
    private AnimatorSet createPackMoveAnimator(float packMoveWidth) {
        PropertyValuesHolder move1 = PropertyValuesHolder.ofFloat("translationX", -packMoveWidth * 3);
        PropertyValuesHolder move2 = PropertyValuesHolder.ofFloat("rotationY", -90);

        ObjectAnimator packMoveAnimator = ObjectAnimator.ofPropertyValuesHolder(card1View, move1, move2);


        PropertyValuesHolder move12 = PropertyValuesHolder.ofFloat("translationX", packMoveWidth * 3);
        PropertyValuesHolder move22 = PropertyValuesHolder.ofFloat("rotationY", 90);

        ObjectAnimator packMoveAnimator2 = ObjectAnimator.ofPropertyValuesHolder(card2View, move12, move22);

        AnimatorSet packMove = new AnimatorSet();
        packMove.playTogether(packMoveAnimator, packMoveAnimator2);
        packMove.setDuration(500);
        addOnEndListener(packMove, new OnEndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                card1View.setBackgroundDrawable(walkoutCard.screen1Drawable);
                card2View.setBackgroundDrawable(walkoutCard.screen2Drawable);
            }
        });
        return packMove;
    }

    @NonNull
    private AnimatorSet createDoorAnimator(float doorMoveWidth, float doorMoveHeight) {
        PropertyValuesHolder move1 = PropertyValuesHolder.ofFloat("translationX", -doorMoveWidth);
        PropertyValuesHolder move2 = PropertyValuesHolder.ofFloat("translationY", -doorMoveHeight);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.05f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.05f);

        ObjectAnimator doorAnimator = ObjectAnimator.ofPropertyValuesHolder(card1View, move1, move2, scaleY, scaleX);

        PropertyValuesHolder move21 = PropertyValuesHolder.ofFloat("translationX", -doorMoveHeight);
        ObjectAnimator door2Animator = ObjectAnimator.ofPropertyValuesHolder(card2View, move21, move2, scaleX, scaleY);

        AnimatorSet doorMove = new AnimatorSet();
        doorMove.playTogether(doorAnimator, door2Animator);
        doorMove.setDuration(200);
        doorMove.setInterpolator(new AccelerateInterpolator(2));

        return doorMove;
    }

    @NonNull
    private ObjectAnimator createCardDownAnimator() {
        float packMoveHeight = mainHeight * 0.45f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(packView, "translationY", packMoveHeight);
        animator.setInterpolator(new AccelerateInterpolator(2));
        animator.setStartDelay(300);
        animator.setDuration(1000);
        addOnEndListener(animator, new OnEndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                card1View.setVisibility(View.VISIBLE);
                card2View.setVisibility(View.VISIBLE);
                packView.setVisibility(View.GONE);
                cardLayout.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    /**
     * Bursts star particles from the emitter view: up to 100 alive, each living 2.4 s, emitted at
     * 100 per second for 2 s. They move at angles of 30 to 150 degrees, with a pull at 90 degrees
     * and a 200 ms fade-out.
     */
    private void emitSnow() {
        ParticleSystem ps = new ParticleSystem(mainActivity, 100, R.drawable.star_white, 2400);
        ps.setScaleRange(0.7f, 1.3f);
        ps.setSpeedModuleAndAngleRange(0.07f, 0.16f, 30, 150);
        ps.setRotationSpeedRange(90, 180);
        ps.setAcceleration(0.00023f, 90);
        ps.setFadeOut(200, new LinearInterpolator());
        ps.emit(emiter, 100, 2000);
    }


    /**
     * Looks up the opening layout's views and colours the card texts by card type. It makes every
     * overlay transparent or hidden so the animations can reveal it, and queues two position fixes
     * that need laid-out sizes.
     */
    private void initViews() {
        card1View = (ImageView) mainFrame.findViewById(R.id.card1);
        card2View = (ImageView) mainFrame.findViewById(R.id.card2);

        screen1View = (RelativeLayout) mainFrame.findViewById(R.id.screen1);
        screen2View = (RelativeLayout) mainFrame.findViewById(R.id.screen2);

        packView = (ImageView) mainFrame.findViewById(R.id.card);
        cardLayout = mainFrame.findViewById(R.id.card_layout);
        emiter = mainFrame.findViewById(R.id.emiter);
        rankView = (TextView) mainFrame.findViewById(R.id.rank_view);
        rankView2 = (TextView) mainFrame.findViewById(R.id.rank_view2);
        posView = (TextView) mainFrame.findViewById(R.id.pos_view);
        posView2 = (TextView) mainFrame.findViewById(R.id.pos_view2);
        flagView = (ImageView) mainFrame.findViewById(R.id.flag);
        flagView2 = (ImageView) mainFrame.findViewById(R.id.flag2);
        flagBottomView = (ImageView) mainFrame.findViewById(R.id.flag_bottom);
        flagBottomView2 = (ImageView) mainFrame.findViewById(R.id.flag_bottom2);
        herbView = (ImageView) mainFrame.findViewById(R.id.herb);
        herbView2 = (ImageView) mainFrame.findViewById(R.id.herb2);

        // A larger camera distance reduces the perspective stretch of the Y rotations applied to
        // these views.
        setCameraDistanceForView(screen1View);
        setCameraDistanceForView(screen2View);
        setCameraDistanceForView(posView);
        setCameraDistanceForView(posView2);
        setCameraDistanceForView(rankView);
        setCameraDistanceForView(rankView2);

        cardClubTextView = (TextView) cardLayout.findViewById(R.id.club_text);
        cardNationView = cardLayout.findViewById(R.id.nation);
        cardPositionView = (TextView) cardLayout.findViewById(R.id.position);
        cardClubView = cardLayout.findViewById(R.id.club);
        cardFaceView = cardLayout.findViewById(R.id.face);
        cardRatingView = (TextView) cardLayout.findViewById(R.id.rating);
        cardNameView = (TextView) cardLayout.findViewById(R.id.name);
        cardPacView = (TextView) cardLayout.findViewById(R.id.att_pac);
        cardShoView = (TextView) cardLayout.findViewById(R.id.att_sho);
        cardDriView = (TextView) cardLayout.findViewById(R.id.att_dri);
        cardDefView = (TextView) cardLayout.findViewById(R.id.att_def);
        cardPhyView = (TextView) cardLayout.findViewById(R.id.att_phy);
        cardPasView = (TextView) cardLayout.findViewById(R.id.att_pas);

        // Name, rating, position, club code and the six stats each take a colour chosen from the
        // card type.
        cardNameView.setTextColor(PackViewFactory.getColorForCardName(walkoutCard.cardType));
        cardRatingView.setTextColor(PackViewFactory.getColorForCardOverallAndPostion(walkoutCard.cardType));
        cardPositionView.setTextColor(PackViewFactory.getColorForCardOverallAndPostion(walkoutCard.cardType));
        cardClubTextView.setTextColor(PackViewFactory.getColorForCardOverallAndPostion(walkoutCard.cardType));

        cardPacView.setTextColor(PackViewFactory.getColorForCardType(walkoutCard.cardType));
        cardShoView.setTextColor(PackViewFactory.getColorForCardType(walkoutCard.cardType));
        cardDriView.setTextColor(PackViewFactory.getColorForCardType(walkoutCard.cardType));
        cardDefView.setTextColor(PackViewFactory.getColorForCardType(walkoutCard.cardType));
        cardPhyView.setTextColor(PackViewFactory.getColorForCardType(walkoutCard.cardType));
        cardPasView.setTextColor(PackViewFactory.getColorForCardType(walkoutCard.cardType));

        View cardImageView = mainFrame.findViewById(R.id.card_image);
        cardImageView.setBackgroundDrawable(walkoutCard.cardDrawable);

        flagView.setAlpha(0);
        flagView2.setAlpha(0);
        flagBottomView.setAlpha(0);
        flagBottomView2.setAlpha(0);
        herbView.setAlpha(0);
        herbView2.setAlpha(0);
        screen1View.setAlpha(0);
        screen2View.setAlpha(0);
        cardLayout.setVisibility(View.INVISIBLE);
        card1View.setVisibility(View.GONE);
        card2View.setVisibility(View.GONE);
        posView.setAlpha(0);
        posView2.setAlpha(0);

        screen1View.setBackgroundDrawable(walkoutCard.screen1Drawable);
        screen2View.setBackgroundDrawable(walkoutCard.screen2Drawable);

        // Posted so packView has a height. A top margin of minus that height lifts it by its own
        // height, ready for the drop.
        packView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) packView.getLayoutParams();
                int margin = -packView.getHeight();
                params.setMargins(0, margin, 0, 0);
                packView.setLayoutParams(params);
                packView.setBackgroundDrawable(walkoutCard.packDrawable);
            }
        });

        // Nested posts wait for layout before pulling the emitter up by 10% of the frame height,
        // for example 192 px on a 1920 px frame.
        mainFrame.post(new Runnable() {
            @Override
            public void run() {
                emiter.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) emiter.getLayoutParams();
                        params.setMargins(0, (int) (-mainFrame.getHeight() * 0.1f), 0, 0);
                        emiter.setLayoutParams(params);
                    }
                });


            }
        });

    }

    /**
     * Works on any view passed in; the API level check guards the call. The distance is 8000 times
     * the screen density, for example 24000 at density 3.
     */
    private void setCameraDistanceForView(View screen1View) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            float scale = mainActivity.getResources().getDisplayMetrics().density;
            Log.i("smok", "Scale: " + scale);
            screen1View.setCameraDistance(8000 * scale);
        }
    }

    /**
     * Pads the crest and tilts it slightly with a 3D camera matrix (7 degrees about Y, -2 in
     * plane), then shows it stretched to the image view. Example: a 100 by 100 crest goes into a
     * 130 by 130 bitmap, drawn into the square from 15 to 100.
     */
    private void showOnScreenClub(ImageView imageView, Bitmap c, boolean b) {
        int srcWidth = c.getWidth();
        int srcHeight = c.getHeight();
        // An empty crest leaves the image view untouched.
        if (srcWidth == 0 || srcHeight == 0) {
            return;
        }

        int left = (int) (srcWidth * 0.3f);
        int top = left;
        // The height padding also uses the width-based amount.
        Bitmap bitmap2 = Bitmap.createBitmap(srcWidth + left, srcHeight + top, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap2);
        int l = (int) (srcWidth * 0.15f);
        canvas.drawBitmap(c, null, new Rect(l, l, srcWidth, srcHeight), null);
        srcWidth = bitmap2.getWidth();
        srcHeight = bitmap2.getHeight();


        Camera camera = new Camera();

        Matrix matrix = new Matrix();
        // save and restore around the rotations keep the camera state isolated; only the matrix
        // captured in between is used.
        camera.save();
        camera.rotateY(7);
        camera.rotateZ(-2);
        camera.getMatrix(matrix);
        Canvas canvas2 = new Canvas();
        canvas2.drawBitmap(c, matrix, null);

        camera.restore();

        Log.i("smok", "srcWidth" + srcWidth);
        Log.i("smok", "srcHeight" + srcHeight);

        Bitmap bitmap = !b ? Bitmap.createBitmap(bitmap2, 0, 0, srcWidth, srcHeight, matrix, true)
                : Bitmap.createBitmap(bitmap2, 0, 0, srcWidth, srcHeight, matrix, true);

        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Makes one flag copy for a screen. It tilts the flag in 3D, draws it into a horizontal band
     * of a target-sized bitmap, then cuts it to the mask's shape. b selects the left copy; the
     * right copy is mirrored before and after the transform, so it leans the other way.
     */
    private void showOnScreen(int targetWidth, int targetHeight, Bitmap mask, ImageView imageView, Bitmap c, boolean b, int top, int bot) {
        int srcWidth = c.getWidth();
        int srcHeight = c.getHeight();
        // An empty source or target leaves the image view unchanged.
        if (srcWidth == 0 || srcHeight == 0 || targetHeight == 0 || targetWidth == 0) {
            return;
        }
        Camera camera = new Camera();

        Matrix matrix = new Matrix();
        camera.save();
        // 30 degrees about Y and -5 degrees in plane give the flag its perspective lean.
        camera.rotateY(30);
        camera.rotateZ(-5);
        camera.getMatrix(matrix);
        Canvas canvas2 = new Canvas();
        // This shift is applied before the camera transform: half the width right and 1.1 times
        // half the height up, so a 200 by 120 flag gets 100 and -66.
        matrix.preTranslate(srcWidth / 2, srcHeight / 2 * -1.1f);
        canvas2.drawBitmap(c, matrix, null);

        camera.restore();

        Log.i("smok", "srcWidth" + srcWidth);
        Log.i("smok", "srcHeight" + srcHeight);
        Log.i("smok", "targetHeight" + targetHeight);
        Log.i("smok", "targetWidth" + targetWidth);


        Bitmap cBitmap = c;
        cBitmap = b ? Bitmap.createBitmap(cBitmap, 0, 0, srcWidth, srcHeight, matrix, true) : cBitmap;
        // For the right copy, the flag is flipped, transformed and flipped back, which mirrors the
        // lean.
        cBitmap = !b ? flipBitmap(Bitmap.createBitmap(flipBitmap(cBitmap), 0, 0, srcWidth, srcHeight, matrix, true)) : cBitmap;


        // draw the transformed image into the band, then keep only the parts covered by the mask
        Bitmap bitmap2 = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap2);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN scales the already drawn flag's alpha by the mask's alpha; the paint is used only
        // for the mask draw.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The flag is stretched across the full width into the rows from top to bot.
        canvas.drawBitmap(cBitmap, null, new Rect(0, top, targetWidth, bot), null);
        canvas.drawBitmap(mask, null, new Rect(0, 0, targetWidth, targetHeight), paint);
        paint.setXfermode(null);

        imageView.setImageBitmap(bitmap2);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Forwards only the end callback; start, cancel and repeat do nothing.
     */
    private void addOnEndListener(Animator animator, final OnEndAnimationListener listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
    }

    /**
     * Clears the opening animation's drawables and lays the pack's cards into the pack panel. One
     * second later it moves on to the next case.
     */
    private void showPack() {
        ActivityUtils.unbindDrawables(mainFrame);

        cardGridFiller = new CardGridFiller(cardService, 2, 3, 20, 20, packPanel, this);
        cardGridFiller.fillCardsGrid(packInfo.cards, false, false);
        // The Handler is created on the UI thread, so startOver runs there after the grid has
        // shown for 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PackCollectionFragment.this.startOver();

            }
        }, 1000);

    }


    /**
     * Receives the fragment's own cards list, which holds every card collected across the cases.
     */
    public interface OnPackFinishListener {
        void onFinish(List<Card> cards);
    }

    /**
     * Generates the pack for aCase, records its cards, fills walkoutCard from the best card and
     * starts the animation. Afterwards it builds a separate card view for that card, sized from
     * the frame height.
     */
    private void initExplodePanel() {
        packInfo = cardService.generatePack(aCase, false, customRandom);

        // Entries without a card are skipped.
        for (CardInfo cardInfo : packInfo.cards) {
            if (cardInfo.card != null) {
                cards.add(cardInfo.card);
            }
        }

        Card bestCard = packInfo.getBestCard();

        walkoutCard = new WalkoutCard();
        walkoutCard.position = bestCard.position;

        Card card2 = bestCard;
        // The short name form depends on whether the service reports a true name for this player.
        String name = card2.getShortName(cardService.hasTrueName(card2.playerId));
        walkoutCard.name = name;

        walkoutCard.clubCode = cardService.getClubForCard(card2.clubId);
        Log.i("smok", "club code:" + walkoutCard.clubCode);
        walkoutCard.overall = card2.overall;

        // Attribute slots by index: 0 pac, 1 dri, 2 sho, 3 def, 4 pas, 5 phy.
        walkoutCard.pac = card2.vals.get(Card.attributes.get(0));
        walkoutCard.def = card2.vals.get(Card.attributes.get(3));
        walkoutCard.dri = card2.vals.get(Card.attributes.get(1));
        walkoutCard.phy = card2.vals.get(Card.attributes.get(5));
        walkoutCard.pas = card2.vals.get(Card.attributes.get(4));
        walkoutCard.sho = card2.vals.get(Card.attributes.get(2));

        walkoutCard.cardType = card2.cardType;

        walkoutCard.cardDrawable = activityUtils.getPngCard(card2.getCardFileName());
        walkoutCard.photoDrawable = activityUtils.getPngPlayerImageFromAsset(card2.getResId(), card2.cardType);

        walkoutCard.packBitmap = activityUtils.getPngBitmapFromAsset("packs", aCase.fileName);
        walkoutCard.packDrawable = new BitmapDrawable(walkoutCard.packBitmap);


        walkoutCard.smallFlagDrawable = activityUtils.getPngFlag(card2.getFlagFileName());
        // The large flag image is preferred; the regular flag folder is the fallback when it is
        // missing.
        walkoutCard.bigFlagBitmap = activityUtils.getPngBitmapFromAssetOrNull("flagsbig", card2.getFlagFileName());
        if (walkoutCard.bigFlagBitmap == null){
            walkoutCard.bigFlagBitmap = activityUtils.getPngBitmapFromAsset("flags", card2.getFlagFileName());
        }
        walkoutCard.bigFlagDrawable = new BitmapDrawable(walkoutCard.bigFlagBitmap);

        // When no crest file exists, clubDrawable is not set here, and the animations use the club
        // code text whenever it is null.
        walkoutCard.clubBitmap = activityUtils.getPngBitmapFromAssetOrNull("herb", String.valueOf(card2.clubId));
        if (walkoutCard.clubBitmap != null) {
            walkoutCard.clubDrawable = new BitmapDrawable(walkoutCard.clubBitmap);
        }

        // Picks the two screen image names from walkoutCard's data.
        NewCollectionFragment.ScreenWalkout screenWalkout = new NewCollectionFragment.ScreenWalkout().invoke(walkoutCard);
        String screen1 = screenWalkout.getScreen1();
        String screen2 = screenWalkout.getScreen2();

        walkoutCard.screen1Drawable = activityUtils.getPngImageFromAsset("screens", screen1);
        walkoutCard.screen2Drawable = activityUtils.getPngImageFromAsset("screens", screen2);

        // Runs before the card sizing below; the animation uses only walkoutCard and the measured
        // frames.
        startAnimation();


        // Example: a 1000 px frame gives 800, then 640 px high and 426 px wide.
        float maxHeight = (int) (mainFrame.getHeight() * 0.8f);
        maxHeight = maxHeight * 0.80f;

        // card width is two thirds of its height
        int maxWidth = (int) (maxHeight * 0.6666667f);

        ViewBounds bounds = new ViewBounds(0, 0, maxWidth, (int) maxHeight);

        // Card container sized to bounds, holding the best card's image, with its details filled
        // on top by cardFiller.
        cardContainer = viewFactory.newRelativeLayoutForCardContainer(bounds);

        ImageView imageView = viewFactory.newImageView(
                activityUtils.getPngCard(packInfo.getBestCard().getCardFileName()), bounds);
        cardContainer.addView(imageView);

        cardFiller = new CardFiller(cardContainer, maxWidth, (int) maxHeight, this, cardService.getClubDao());
        cardFiller.fillCardContainer(packInfo.getBestCard(), cardService.hasTrueName(packInfo.getBestCard().playerId), null);
        cardFiller.setAlphaForCardViews();

    }


    @Override
    public void onStop() {
        // Drops the stadium background and releases the layout's drawables when the fragment
        // stops.
        container.setBackgroundResource(0);
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
