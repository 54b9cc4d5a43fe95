/*
 * Runs one round of pack opening: the user taps the frame, a pack is generated and paid for, its
 * best card is revealed through a chain of animations, and then all cards are laid out in a grid
 * with sell and save choices. onCreateView collects the services, and onViewCreated waits for the
 * first layout before showDraw binds the controls and calls startOver. startOver inflates
 * pack_open_layout and, once it is laid out, calls initAfterInflate, which arms the touch handler
 * in initExplodePanel. That handler builds walkoutCard and calls startAnimation, whose chain ends
 * in prepareToShowPack; its click, or the skip button, calls showPack. The boolean fields
 * nextClicked, showPackClicked and explodeClicked each keep a tap from acting twice in one round,
 * and canBeBackPressed tells the host whether back may leave the screen.
 */
package com.solvenix.dogefut18.wcdraft;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.cards.CardFiller;
import com.solvenix.dogefut18.cards.CollectionFragment;
import com.solvenix.dogefut18.cards.PackViewFactory;
import com.solvenix.dogefut18.cards.WalkoutCard;
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.game.PackInfo;
import com.solvenix.dogefut18.gifs.GifImageView;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.utils.StringUtils;
import com.solvenix.dogefut18.view.ViewBounds;
import com.plattysoft.leonids.ParticleSystem;

import java.io.IOException;
import java.io.InputStream;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class WCNewCollectionFragment extends Fragment {

    /**
     * Animation durations in milliseconds, shared by the fade helpers and the detail sequence.
     */
    private static final int MEDIUM_FADE_IN_DURATION = 500;
    private static final int FADE_IN_OUT_DURATION = 1000;
    private static final int SHORT_FADE_IN_DURATION = 200;
    private ViewGroup mainFrame;
    private ViewGroup packPanel;
    private Button gotoCardsButton;
    private Button nextPackButton;
    private Button gotoMyPacksButton;
    private OpenPackApplication application;
    private StateService stateService;
    private View mainView;

    /**
     * Copied from the activity in showDraw; non-null means an owned pack is being opened, so it
     * costs nothing and is removed from the WC my-packs store once generated.
     */
    private Integer myCaseId;
    private boolean myPack;
    /**
     * Pack definition being opened; supplies the price and the pack image file name.
     */
    private Case aCase;
    private WCCardService cardService;
    private Button sellAllButton;
    private Button saveAllButton;
    private Button sellDupsButton;
    private PackViewFactory viewFactory;
    private MainActivity mainActivity;

    /**
     * Set only in the touch handler of initExplodePanel; showPack, the sell listeners and the card
     * callbacks below all read it, so they depend on a pack having been generated this round.
     */
    private PackInfo packInfo;
    private TextView infoView;
    private ViewGroup container;
    /**
     * Created in showPack; changeCardName, updateCardStar and removeCard use it, so they only work
     * after the grid has been shown.
     */
    private WCCardGridFiller cardGridFiller;
    private TextView scoreView;
    /**
     * Found in the parent container, not in this fragment's view; its click handler is replaced in
     * every startAnimation.
     */
    private Button skipButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because the skip button and the stadium background belong to the parent container,
        // not to mainView.
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.new_collection_layout, container, false);
        application = (OpenPackApplication) getContext().getApplicationContext();
        AppManager appManager = application.getAppManager();
        activityUtils = new ActivityUtils(getActivity());
        stateService = appManager.getStateService();
        cardService = appManager.getWCCardService();
        viewFactory = new PackViewFactory(getActivity());
        mainActivity = (MainActivity) getActivity();

        // Reports this fragment's simple class name as the current screen to Firebase Analytics.
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);

        return mainView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
            // The draw flow starts only on a fresh creation; after a state restore no pack layout
            // is added.
            if (savedInstanceState == null) {
                // Waits for layout so the frame and its children have real sizes before anything
                // is measured or scaled.
                mainView.getViewTreeObserver().
                        addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // Removed first because global layout fires on every pass;
                                        // without this showDraw would run again and stack more
                                        // pack layouts.
                                        ActivityUtils.removeGlobalLayoutListener(mainView, this);
                                        showDraw(view);
                                    }
                                });
            }
    }

    private void showDraw(View view) {
        myCaseId = mainActivity.myCaseId;
        // Owned-pack mode follows only from whether the activity holds a case id.
        myPack = myCaseId != null;
        aCase = mainActivity.getCase();

        mainFrame = (ViewGroup) view.findViewById(R.id.main_panel_frame);
        scoreView = (TextView) view.findViewById(R.id.tap_pack_info);
        infoView = (TextView) view.findViewById(R.id.pack_info);
        gotoCardsButton = (Button) view.findViewById(R.id.goto_cards);
        gotoMyPacksButton = (Button) view.findViewById(R.id.goto_my_packs);

        gotoMyPacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoWCMyPacks();
            }
        });
        gotoCardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoWCMyCardsNoPopup();
            }
        });

        nextPackButton = (Button) view.findViewById(R.id.goto_next_pack);
        sellAllButton = (Button) view.findViewById(R.id.sell_all);
        sellDupsButton = (Button) view.findViewById(R.id.sell_dups);
        saveAllButton = (Button) view.findViewById(R.id.save_all);

        // Looked up in the container rather than in view, since that is where the skip button
        // lives.
        skipButton = (Button) container.findViewById(R.id.skip_button);

        packPanel = (ViewGroup) view.findViewById(R.id.pack_panel);
        startOver();
    }

    public void startOver() {
        // Every round inflates a fresh pack layout and adds it to mainFrame; the views used by the
        // animation are looked up later in initViews.
        final View layout = inflater.inflate(R.layout.pack_open_layout, null);
        mainFrame.addView(layout);
        // Deferred until the new layout is measured, because the animation code reads the sizes of
        // the frame and its views.
        layout.getViewTreeObserver().
                addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                ActivityUtils.removeGlobalLayoutListener(layout, this);
                                initAfterInflate();
                            }
                        });
    }

    /**
     * Resets the round: back is allowed until the pack is tapped, decision and navigation buttons
     * are hidden, and the tap-to-open label shows the price.
     */
    public void initAfterInflate() {
        canBeBackPressed = true;

        // Counts rounds down to a bonus; for example, if nextBonus is 1 it drops to 0 here, the
        // reward dialog is shown and the counter is reset by the activity.
        mainActivity.nextBonus--;
        if(mainActivity.nextBonus == 0) {
            CollectionFragment.showRewardDialog(mainActivity);
            mainActivity.resetNextBonusValue();
        }
        hideDecisionButtons();
        // Drops the drawables of the previous round's grid before a new pack is drawn.
        ActivityUtils.unbindDrawables(packPanel);
        initExplodePanel();

        nextPackButton.setVisibility(View.GONE);
        gotoCardsButton.setVisibility(View.GONE);
        gotoMyPacksButton.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);

        scoreView.setVisibility(View.VISIBLE);

        int packPrice = getCasePrice();
        // Shown in whole thousands: a price of 25000 gives "(25k SC)", while a price under 1000,
        // or 0 for an owned pack, leaves only the tap text.
        int price = packPrice / 1000;
        String tapToOpenText = mainActivity.getString(R.string.tap_to_open);

        if (price != 0) {
            scoreView.setText(tapToOpenText + " (" + price + "k SC)");
        } else {
            scoreView.setText(tapToOpenText);
        }
        // Cleared once per round so the next-pack button can act once; any later taps are ignored
        // until initAfterInflate runs again.
        nextClicked = false;
        nextPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nextClicked) {
                    return;
                } else {
                    nextClicked = true;
                }
                // Coins and card count are only checked here; the price itself is charged later,
                // when the new pack is tapped.
                if (mainActivity.getCoins() < getCasePrice()) {
                    Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                } else if (cardService.getPlayersCount() >= CollectionFragment.CARD_LIMIT) {
                    Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.card_limit_exceeded, CollectionFragment.CARD_LIMIT), Toast.LENGTH_SHORT).show();
                } else {
                    startOver();
                }
            }
        });
    }

    private void hideDecisionButtons() {
        sellDupsButton.setVisibility(View.GONE);
        sellAllButton.setVisibility(View.GONE);
        saveAllButton.setVisibility(View.GONE);
    }

    /**
     * Owned packs lead back to the pack list, bought packs offer another purchase, and the cards
     * button is shown in both cases.
     */
    private void showNavigateButtons() {
        if (myPack) {
            gotoMyPacksButton.setVisibility(View.VISIBLE);
        } else {
            nextPackButton.setVisibility(View.VISIBLE);
        }
        gotoCardsButton.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the best card's text, stats and images; built in the touch handler and read by
     * initViews and every animation builder, so it must be set before startAnimation.
     */
    private WalkoutCard walkoutCard;
    private CardFiller cardFiller;
    private RelativeLayout screen1View;
    private RelativeLayout screen2View;
    private ImageView card1View;
    private ImageView card2View;
    private ImageView packView;

    private View cardLayout;
    private View emiter;

    private TextView rankView;
    private TextView rankView2;
    private TextView posView;
    private TextView posView2;
    private ImageView flagView;
    private ImageView flagBottomView;

    private ImageView flagView2;
    private ImageView flagBottomView2;
    private ImageView herbView;
    private ImageView herbView2;

    private View cardFaceView;
    private TextView cardRatingView;
    private TextView cardPositionView;
    private View cardNationView;
    private View cardClubView;
    private TextView cardClubTextView;

    private TextView cardPacView;
    private TextView cardShoView;
    private TextView cardDriView;
    private TextView cardPasView;
    private TextView cardPhyView;
    private TextView cardDefView;
    private TextView cardNameView;
    private ViewGroup cardContainer;

    private ActivityUtils activityUtils;
    /**
     * Frame size captured in startAnimation; createShakeAnimator and createCardDownAnimator read
     * these, so they must be built after that capture.
     */
    private int mainWidth;
    private int mainHeight;
    private boolean nextClicked;
    private boolean showPackClicked;
    private KonfettiView viewKonfetti;
    private LayoutInflater inflater;

    /**
     * Builds and starts the reveal. It binds and presets the views, scales the text to the view
     * heights, splits the pack image into two halves, and then chains drop, door, pack-split and,
     * for walkouts, screen, shake, flag, position and crest steps before the card details. The
     * chain's end listener arms tap-to-show, and the skip button can cut it short.
     */
    private void startAnimation() {
        container.setBackgroundResource(R.drawable.stadium);

        // Must come first: every later step uses views found here and the alpha values preset
        // here.
        initViews();
        mainHeight = mainFrame.getHeight();
        mainWidth = mainFrame.getWidth();

        // Shifts the left-hand flag, position and bottom flag by 7% of the frame width; a 1080 px
        // frame gives about -75.6 px.
        float rankOffset = -mainWidth * 0.07f;
        flagView.setX(rankOffset);
        posView.setTranslationX(rankOffset);
        flagBottomView.setTranslationX(rankOffset);
        herbView.setTranslationX(-mainWidth * 0.04f);
        // Sizes depend on the measured heights of the text views, which is why this runs after
        // layout.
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

        ObjectAnimator cardDownAnimator = createCardDownAnimator();
        // The door step lifts the halves by 1.5% of the width and 0.5% of the height.
        AnimatorSet doorAnimator = createDoorAnimator(mainWidth * 0.015f, mainHeight * 0.005f);

        final Bitmap packBitmap = walkoutCard.packBitmap;
        // Splits the pack image into left and right halves by integer division of the width; a 400
        // px wide pack gives two 200 px halves.
        Bitmap bitmap1 = Bitmap.createBitmap(packBitmap, 0, 0, packBitmap.getWidth() / 2, packBitmap.getHeight());
        Bitmap bitmap2 = Bitmap.createBitmap(packBitmap, packBitmap.getWidth() / 2, 0, packBitmap.getWidth() / 2, packBitmap.getHeight());
        card1View.setImageBitmap(bitmap1);
        card2View.setImageBitmap(bitmap2);
        // Walkouts use 1.5% of the width, other cards width/24 with integer division; on a 1080 px
        // frame that is 16.2 px against 45 px, which createPackMoveAnimator then triples.
        AnimatorSet packMoveAnimator = createPackMoveAnimator(walkoutCard.isWalkout() ? mainWidth * 0.015f : mainWidth / 24);

        AnimatorSet animatorSet;
        if (walkoutCard.isWalkout()) {
            AnimatorSet screenMoveAnimator = createScreenMove(mainWidth * 0.13f, mainHeight * 0.05f);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            // inScaled is off so the mask is decoded at its stored pixel size instead of being
            // scaled for the screen density.
            final Bitmap mask1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask, options);
            final int width = screen1View.getWidth();
            final int height = screen1View.getHeight();
            // The big flag is drawn into a band from 15% to 85% of the screen height; for a height
            // of 600 px that is rows 90 to 510.
            final int smallOffset = (int) (height * 0.15f);

            final Bitmap herbBitmap = walkoutCard.clubBitmap;
            final Bitmap flagBitmap = walkoutCard.bigFlagBitmap;
            // Mirrored mask for the right-hand screen, so the two screens match each other.
            final Bitmap mask2 = flipBitmap(mask1);
            showOnScreen(width, height, mask1, flagView, flagBitmap, true, smallOffset, height - smallOffset);
            showOnScreen(width, height, mask2, flagView2, flagBitmap, false, smallOffset, height - smallOffset);

            // A crest is drawn only if a club image was found; otherwise the crest views keep no
            // image.
            if (herbBitmap != null) {
                showOnScreenClub(herbView, herbBitmap, true);
                showOnScreenClub(herbView2, herbBitmap, false);
            }

            // The bottom flag fills from 70% of the height down to the bottom edge; 600 px gives
            // rows 420 to 600.
            int smallOffset2 = (int) (height * 0.7f);
            showOnScreen(width, height, mask1, flagBottomView, flagBitmap, true, smallOffset2, height);
            showOnScreen(width, height, mask2, flagBottomView2, flagBitmap, false, smallOffset2, height);

            AnimatorSet flagAnimator = createFadeInAnimator(flagView, flagView2);

            // Once the big flags have faded in, the small flag on the card fades in as well.
            addOnEndListener(flagAnimator, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cardNationView.setAlpha(0);
                    cardNationView.setBackgroundDrawable(walkoutCard.smallFlagDrawable);
                    createFadeInAnimator(cardNationView, SHORT_FADE_IN_DURATION).start();
                }
            });

            AnimatorSet flagAnimator2 = createFadeOutAnimator(flagView, flagView2);
            // Position text appears tilted, with rotationY 20 and rotation 6 on the left view and
            // the negated values on the right one.
            AnimatorSet posAnimator = createFadeInAnimator(posView, posView2, 20, 6);
            posView.setText(walkoutCard.position);
            // Text size is one eighteenth of the frame height in pixels, using integer division;
            // 1800 px gives 100 px.
            posView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainHeight / 18);
            posView2.setText(walkoutCard.position);
            posView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainHeight / 18);
            posView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainHeight / 18);
            addOnEndListener(posAnimator, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cardPositionView.setAlpha(0);
                    cardPositionView.setText(walkoutCard.position);
                    createFadeInAnimator(cardPositionView, SHORT_FADE_IN_DURATION).start();
                }
            });

            AnimatorSet posAnimator2 = createFadeOutAnimator(posView, posView2);
            ObjectAnimator shakeAnimator = createShakeAnimator();
            Animator animator;
            // With a crest, the crest views fade in and out, and once they have appeared the crest
            // on the card fades in; without one, only the club code text fades in.
            if (walkoutCard.clubDrawable != null) {
                AnimatorSet herbAnimator = new AnimatorSet();
                AnimatorSet herbAppearAnimator = createFadeInAnimator(herbView, herbView2);
                AnimatorSet herbDisappearAnimator = createFadeOutAnimator(herbView, herbView2);
                addOnEndListener(herbAppearAnimator, new OnEndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Animator herbFadeInAnimator = createFadeInAnimator(cardClubView, SHORT_FADE_IN_DURATION);
                        herbFadeInAnimator.start();
                    }
                });
                herbAnimator.playSequentially(herbAppearAnimator, herbDisappearAnimator);
                animator = herbAnimator;
            } else {
                animator = createFadeInAnimator(cardClubTextView, SHORT_FADE_IN_DURATION);
            }

            // Building this also fills and hides the detail views, so it must be called before the
            // chain starts.
            Animator detailAnimator = createDetailAnimator();

            animatorSet = new AnimatorSet();
            // Steps run strictly one after another; each step's own end listener fills in the card
            // as the chain moves on.
            animatorSet.playSequentially(cardDownAnimator, doorAnimator, packMoveAnimator, screenMoveAnimator, shakeAnimator,
                    flagAnimator, flagAnimator2,
                    posAnimator, posAnimator2,
                    animator, detailAnimator
            );
            animatorSet.start();
            // Runs after the last step, or on cancel unless the listeners were removed first.
            addOnEndListener(animatorSet, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checked because the chain can finish after the fragment has been detached.
                    if (isAdded()) {
                        prepareToShowPack();
                        // The walk GIF is shown only for a card rated 90 or more, and only while
                        // the state service reports the DOGEOUT code as unused.
                        if(!mainActivity.getStateService().wasCodeUsed("DOGEOUT") && walkoutCard.overall >= 90) {
                            showPuppy();
                        }
                        showKonfetti();
                    }
                }
            });
            // Snow starts at once and runs alongside the chain rather than as one of its steps.
            emitSnow();
        } else {
            // Non-walkout cards skip the screens, flags and shake; nation, position and club
            // simply fade in on the card in turn.
            Animator detailAnimator = createDetailAnimator();
            cardNationView.setAlpha(0);
            cardNationView.setBackgroundDrawable(walkoutCard.smallFlagDrawable);
            Animator nationAnimator = createFadeInAnimator(cardNationView, SHORT_FADE_IN_DURATION);
            cardPositionView.setAlpha(0);
            cardPositionView.setText(walkoutCard.position);
            Animator posAnimator = createFadeInAnimator(cardPositionView, SHORT_FADE_IN_DURATION);
            cardClubTextView.setAlpha(0);
            cardClubTextView.setText(walkoutCard.clubCode);
            // The fade targets the crest view when a club image exists, otherwise the club code
            // text.
            Animator clubAnimator = createFadeInAnimator(walkoutCard.clubDrawable != null ? cardClubView : cardClubTextView, SHORT_FADE_IN_DURATION);

            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(
                    cardDownAnimator,
                    doorAnimator,
                    packMoveAnimator,
                    nationAnimator,
                    posAnimator,
                    clubAnimator,
                    detailAnimator
            );
            animatorSet.start();
            addOnEndListener(animatorSet, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isAdded()) {
                        prepareToShowPack();
                    }
                }
            });
            emitSnow();
        }
        // Final copy so the click listener can reach the set that was started.
        final AnimatorSet animatorSetMain = animatorSet;
        // Skip works only while the chain is still running. Android's cancel also fires end
        // callbacks, so the listeners are removed first to keep prepareToShowPack from running,
        // and showPackClicked is cleared so that showPack goes ahead.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animatorSetMain.isStarted()) {
                    endWalkoutAnimation();
                    animatorSetMain.removeAllListeners();
                    animatorSetMain.cancel();
                    canBeBackPressed = false;
                    showPackClicked = false;
                    skipButton.setVisibility(View.GONE);
                    showPack();
                }
            }
        });
    }

    /**
     * Shows the tap hint, hides skip and makes one click on the frame open the grid; back stays
     * blocked until showPack runs.
     */
    private void prepareToShowPack() {
        canBeBackPressed = false;
        infoView.setText(R.string.tap_card_to_show);
        infoView.setTextColor(Color.WHITE);
        infoView.setVisibility(View.VISIBLE);
        showPackClicked = false;
        skipButton.setVisibility(View.GONE);
        mainFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPack();
            }
        });
    }

    /**
     * Sets the pixel text size to the view height times the factor, truncated; a 40 px view with
     * factor 0.5 gets 20 px, and an unmeasured view of height 0 gets 0.
     */
    public static void autoTextSize(TextView textView, float factor) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textView.getHeight() * factor));
    }

    /**
     * Mirrors horizontally around the centre and returns a new bitmap of the same size.
     */
    private Bitmap flipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Fills and hides the face, rating, name and six stats, as well as the club view or club text,
     * and returns a sequence that fades them in: face, then (for walkouts only) the tilted rank,
     * crest and bottom-flag group, then name and rating, then the stats.
     */
    private Animator createDetailAnimator() {
        if (walkoutCard.clubDrawable != null) {
            cardClubView.setAlpha(0.0f);
            cardClubView.setBackgroundDrawable(walkoutCard.clubDrawable);
            cardClubTextView.setVisibility(View.GONE);
        } else {
            cardClubView.setVisibility(View.GONE);
            cardClubTextView.setAlpha(0.0f);
            cardClubTextView.setText(walkoutCard.clubCode);
        }

        cardFaceView.setAlpha(0.0f);
        cardFaceView.setBackgroundDrawable(walkoutCard.photoDrawable);

        rankView.setAlpha(0.0f);
        rankView2.setAlpha(0.0f);
        rankView.setText(String.valueOf(walkoutCard.overall));
        rankView2.setText(String.valueOf(walkoutCard.overall));
        cardRatingView.setAlpha(0.0f);
        cardRatingView.setText(String.valueOf(walkoutCard.overall));
        cardNameView.setAlpha(0.0f);
        cardNameView.setText(walkoutCard.name);

        cardPacView.setAlpha(0.0f);
        cardDriView.setAlpha(0.0f);
        cardDefView.setAlpha(0.0f);
        cardShoView.setAlpha(0.0f);
        cardPasView.setAlpha(0.0f);
        cardPhyView.setAlpha(0.0f);

        // Goalkeepers show DIV, REF, HAN, SPE, KIC and POS in the same six slots as PAC, DRI, DEF,
        // SHO, PAS and PHY.
        cardPacView.setText(walkoutCard.pac + " " + (walkoutCard.isGoalkeeper() ? "DIV" : "PAC"));
        cardDriView.setText(walkoutCard.dri + " " + (walkoutCard.isGoalkeeper() ? "REF" : "DRI"));
        cardDefView.setText(walkoutCard.def + " " + (walkoutCard.isGoalkeeper() ? "HAN" : "DEF"));
        cardShoView.setText(walkoutCard.sho + " " + (walkoutCard.isGoalkeeper() ? "SPE" : "SHO"));
        cardPasView.setText(walkoutCard.pas + " " + (walkoutCard.isGoalkeeper() ? "KIC" : "PAS"));
        cardPhyView.setText(walkoutCard.phy + " " + (walkoutCard.isGoalkeeper() ? "POS" : "PHY"));

        Animator faceAnimator = createFadeInAnimator(cardFaceView, FADE_IN_OUT_DURATION);

        AnimatorSet ratingAnimator = new AnimatorSet();
        // The two rank views tilt in opposite directions, with rotationY ±20 and rotation ±12.
        ratingAnimator.playTogether(createFadeInAnimator(rankView, MEDIUM_FADE_IN_DURATION, 20, 12),
                createFadeInAnimator(rankView2, MEDIUM_FADE_IN_DURATION, -20, -12),
                createFadeInAnimator(herbView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(herbView2, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(flagBottomView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(flagBottomView2, MEDIUM_FADE_IN_DURATION));
        // Setting the duration on the set applies it to every child, so all the group members fade
        // over 500 ms.
        ratingAnimator.setDuration(MEDIUM_FADE_IN_DURATION);

        AnimatorSet cardInfoAnimator = new AnimatorSet();
        cardInfoAnimator.playTogether(
                createFadeInAnimator(cardNameView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardRatingView, MEDIUM_FADE_IN_DURATION)
        );
        cardInfoAnimator.setDuration(MEDIUM_FADE_IN_DURATION);

        AnimatorSet attributesAnimator = new AnimatorSet();
        attributesAnimator.playTogether(
                createFadeInAnimator(cardPacView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardDriView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardDefView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardShoView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardPasView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardPhyView, MEDIUM_FADE_IN_DURATION)
        );
        attributesAnimator.setDuration(MEDIUM_FADE_IN_DURATION);

        final AnimatorSet detailAnimator = new AnimatorSet();
        if (walkoutCard.isWalkout()) {
            detailAnimator.playSequentially(
                    faceAnimator,
                    ratingAnimator,
                    cardInfoAnimator,
                    attributesAnimator);
        } else {
            detailAnimator.playSequentially(
                    faceAnimator,
                    cardInfoAnimator,
                    attributesAnimator);
        }
        return detailAnimator;
    }

    @NonNull
    private AnimatorSet createFadeInAnimator(View view1, View view2, int rotationY, int rotation) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                createFadeInAnimator(view1, FADE_IN_OUT_DURATION, rotationY, rotation),
                createFadeInAnimator(view2, FADE_IN_OUT_DURATION, -rotationY, -rotation)
        );
        return set;
    }

    /**
     * The rotation holders start and end on the same value, so they hold the tilt fixed while
     * alpha goes from 0 to 1.
     */
    private Animator createFadeInAnimator(View view1, int duration, int rotationY, int rotation) {
        PropertyValuesHolder attr1Holder = PropertyValuesHolder.ofFloat("rotation", rotation, rotation);
        PropertyValuesHolder attr2Holder = PropertyValuesHolder.ofFloat("rotationY", rotationY, rotationY);
        PropertyValuesHolder attr3Holder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view1, attr1Holder, attr2Holder, attr3Holder);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Plain alpha fade from 0 to 1 over the given duration.
     */
    private Animator createFadeInAnimator(View view, int duration) {
        ObjectAnimator posAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        posAnimator.setDuration(duration);
        return posAnimator;
    }

    @NonNull
    private AnimatorSet createFadeOutAnimator(View view1, View view2) {
        ObjectAnimator flagAnimator2View1 = ObjectAnimator.ofFloat(view1, "alpha", 1f, 0f);
        flagAnimator2View1.setDuration(FADE_IN_OUT_DURATION);
        ObjectAnimator flagAnimator2View2 = ObjectAnimator.ofFloat(view2, "alpha", 1f, 0f);
        flagAnimator2View2.setDuration(FADE_IN_OUT_DURATION);

        AnimatorSet flagAnimator2 = new AnimatorSet();
        flagAnimator2.playTogether(flagAnimator2View1, flagAnimator2View2);
        return flagAnimator2;
    }

    @NonNull
    private AnimatorSet createFadeInAnimator(View view1, View view2) {
        ObjectAnimator flagAnimatorView1 = ObjectAnimator.ofFloat(view1, "alpha", 0f, 1f);
        flagAnimatorView1.setDuration(FADE_IN_OUT_DURATION);
        ObjectAnimator flagAnimatorView2 = ObjectAnimator.ofFloat(view2, "alpha", 0f, 1f);
        flagAnimatorView2.setDuration(FADE_IN_OUT_DURATION);
        AnimatorSet flagAnimator = new AnimatorSet();
        flagAnimator.playTogether(flagAnimatorView1, flagAnimatorView2);
        return flagAnimator;
    }

    @NonNull
    private ObjectAnimator createShakeAnimator() {
        float diff1 = mainHeight * 0.012f;
        float diff2 = mainHeight * 0.0088f;
        float diff3 = mainHeight * 0.0032f;
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(mainFrame, "translationY", 0, diff1, -diff1, diff1, -diff1, diff2, -diff2, diff3, -diff3, 0f);
        shakeAnimator.setDuration(FADE_IN_OUT_DURATION);
        return shakeAnimator;
    }

    @NonNull
    private AnimatorSet createScreenMove(float x, float y) {
        PropertyValuesHolder screen1_1 = PropertyValuesHolder.ofFloat("translationX", -x);
        PropertyValuesHolder screen1_2 = PropertyValuesHolder.ofFloat("rotationY", -90, -180);
        PropertyValuesHolder screen1_3 = PropertyValuesHolder.ofFloat("translationY", y);
        PropertyValuesHolder screen1_4 = PropertyValuesHolder.ofFloat("alpha", 1, 1);

        final float factor = 0.2f;
        // Linear up to 0.2, then 0.2 + (t - 0.2)·t³; this is continuous at 0.2, gives 0.2375 at t
        // = 0.5 and reaches 1 at t = 1.
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                if(input < factor) {
                    return input;
                }

                return factor + (input - factor) * input * input * input;
            }
        };

        ObjectAnimator screen1Animator = ObjectAnimator.ofPropertyValuesHolder(screen1View, screen1_1, screen1_2, screen1_3, screen1_4);
        screen1Animator.setInterpolator(interpolator);

        PropertyValuesHolder screen2_1 = PropertyValuesHolder.ofFloat("translationX", x);
        PropertyValuesHolder screen2_2 = PropertyValuesHolder.ofFloat("rotationY", 90, 180);
        PropertyValuesHolder screen2_3 = screen1_3;
        PropertyValuesHolder screen2_4 = screen1_4;

        ObjectAnimator screen2Animator = ObjectAnimator.ofPropertyValuesHolder(screen2View, screen2_1, screen2_2, screen2_3, screen2_4);
        screen2Animator.setInterpolator(interpolator);

        AnimatorSet moveScreenAnimator = new AnimatorSet();
        moveScreenAnimator.playTogether(screen1Animator, screen2Animator);
        // The 500 ms applies to both screen animators.
        moveScreenAnimator.setDuration(500);
        return moveScreenAnimator;
    }

    @NonNull
    private AnimatorSet createPackMoveAnimator(float x) {
        PropertyValuesHolder card1_1 = PropertyValuesHolder.ofFloat("translationX", -x * 3);
        PropertyValuesHolder card1_2 = PropertyValuesHolder.ofFloat("rotationY", -90);
        ObjectAnimator card1Animator = ObjectAnimator.ofPropertyValuesHolder(card1View, card1_1, card1_2);

        PropertyValuesHolder card2_1 = PropertyValuesHolder.ofFloat("translationX", x * 3);
        PropertyValuesHolder card2_2 = PropertyValuesHolder.ofFloat("rotationY", 90);
        ObjectAnimator card2Animator = ObjectAnimator.ofPropertyValuesHolder(card2View, card2_1, card2_2);

        AnimatorSet cardsMoveAnimator = new AnimatorSet();
        cardsMoveAnimator.playTogether(card1Animator, card2Animator);
        cardsMoveAnimator.setDuration(500);
        // At the end the halves take the screen images as backgrounds, behind the pack bitmaps set
        // in startAnimation.
        addOnEndListener(cardsMoveAnimator, new OnEndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                card1View.setBackgroundDrawable(walkoutCard.screen1Drawable);
                card2View.setBackgroundDrawable(walkoutCard.screen2Drawable);
            }
        });
        return cardsMoveAnimator;
    }

    @NonNull
    private AnimatorSet createDoorAnimator(float x, float y) {
        PropertyValuesHolder doorAnim1_1 = PropertyValuesHolder.ofFloat("translationX", -x);
        PropertyValuesHolder doorAnim1_2 = PropertyValuesHolder.ofFloat("translationY", -y);
        PropertyValuesHolder doorAnim1_3 = PropertyValuesHolder.ofFloat("scaleY", 1.05f);
        PropertyValuesHolder doorAnim1_5 = PropertyValuesHolder.ofFloat("scaleX", 1.05f);
        ObjectAnimator card1Animator = ObjectAnimator.ofPropertyValuesHolder(card1View, doorAnim1_1, doorAnim1_2, doorAnim1_3, doorAnim1_5);

        PropertyValuesHolder doorAnim2_1 = PropertyValuesHolder.ofFloat("translationX", -y);
        PropertyValuesHolder doorAnim2_3 = doorAnim1_3;
        PropertyValuesHolder doorAnim2_5 = doorAnim1_5;

        ObjectAnimator card2Animator = ObjectAnimator.ofPropertyValuesHolder(card2View, doorAnim2_1, doorAnim1_2, doorAnim2_5, doorAnim2_3);

        AnimatorSet doorsAnimator = new AnimatorSet();
        doorsAnimator.playTogether(card1Animator, card2Animator);
        doorsAnimator.setDuration(200);
        doorsAnimator.setInterpolator(new AccelerateInterpolator(2.0f));
        return doorsAnimator;
    }

    @NonNull
    private ObjectAnimator createCardDownAnimator() {
        float y = mainHeight * 0.5f;
        ObjectAnimator cardDownAnimator = ObjectAnimator.ofFloat(packView, "translationY", y);
        cardDownAnimator.setInterpolator(new AccelerateInterpolator(2.0f));
        cardDownAnimator.setStartDelay(300);
        cardDownAnimator.setDuration(1000);
        // Swaps the whole pack for its two halves, shows the card layout and enables skip once the
        // drop ends.
        addOnEndListener(cardDownAnimator, new OnEndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                card1View.setVisibility(View.VISIBLE);
                card2View.setVisibility(View.VISIBLE);
                packView.setVisibility(View.GONE);
                cardLayout.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.VISIBLE);
            }
        });
        return cardDownAnimator;
    }

    /**
     * Leonids particles: at most 100 stars living 2400 ms, launched between 30 and 150 degrees
     * with a downward pull, emitted from the emiter view at 100 per second for 2 s.
     */
    private void emitSnow() {
        ParticleSystem particleSystem = new ParticleSystem(mainActivity, 100, R.drawable.star_white, 2400);
        particleSystem.setScaleRange(0.7f, 1.3f);
        particleSystem.setSpeedModuleAndAngleRange(0.07f, 0.16f, 30, 150);
        particleSystem.setRotationSpeedRange(90, 180);
        particleSystem.setAcceleration(0.00023f, 90);
        particleSystem.setFadeOut(200, new LinearInterpolator());
        particleSystem.emit(emiter, 100, 2000);
    }

    /**
     * Streams confetti in one of two colour values chosen by card type, in every direction, from a
     * strip along the top edge widened by 50 px on each side, at 150 per second for 3.5 s.
     */
    private void showKonfetti() {
        int colorRes;
        if (walkoutCard.cardType == CardType.SCREAM) {
            colorRes = 0xC5540F;
        } else {
            colorRes = 0xFFD700;
        }

        viewKonfetti.build()
                .addColors(colorRes)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT)
                .addSizes(new Size(12, 4f))
                .setPosition(-50f, viewKonfetti.getWidth() + 50f, -50f, -50f)
                .stream(150, 3500L);
    }

    private GifImageView playGifView;
    /**
     * Opens one of walk0.gif to walk4.gif from the assets and plays it in the GIF view; a failed
     * open is rethrown as a RuntimeException.
     */
    private void showPuppy() {
        playGifView = (GifImageView) mainView.findViewById(R.id.gif_view_draw);
        AssetManager assetManager = mainActivity.getAssets();
        final InputStream gifStream;
        try {
            gifStream = assetManager.open("walk" + (mainActivity.rand.nextInt(5) % 5) + ".gif");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        if(playGifView != null) {
            // Posted so the view width is known; the margins are one twelfth of the width and the
            // view is made square, so a 960 px width gives an 80 px margin, a 480 px top margin
            // and an 800 px square.
            playGifView.post(new Runnable() {
                @Override
                public void run() {
                    int width = playGifView.getWidth();
                    int margin = width/12;
                    Log.i("smok", "width" + width);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playGifView.getLayoutParams();
                    layoutParams.setMargins(margin, 6 * margin, margin, margin);
                    layoutParams.height = width - 2 * margin;
                    layoutParams.width = width - 2 * margin;

                    // Posted again so the GIF bytes are read and played after the size change has
                    // been queued.
                    playGifView.post(new Runnable() {
                        @Override
                        public void run() {
                            playGifView.setBytes(StringUtils.inputSteamToBytes(gifStream));
                            playGifView.startAnimation();
                        }
                    });
                }
            });
        }
    }

    /**
     * Binds the reveal views inside mainFrame, colours the text by card type, sets the card,
     * screen and pack images, and hides whatever the animation later fades or shows.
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

        // Applied to the views that later rotate around Y, so their 3D turns are drawn from a
        // farther camera.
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

        viewKonfetti = (KonfettiView) mainFrame.findViewById(R.id.viewKonfetti);
        flagView.setAlpha(0f);
        flagView2.setAlpha(0f);
        flagBottomView.setAlpha(0f);
        flagBottomView2.setAlpha(0f);
        herbView.setAlpha(0f);
        herbView2.setAlpha(0f);
        screen1View.setAlpha(0f);
        screen2View.setAlpha(0f);
        // Kept invisible rather than gone so it keeps its size; the drop animation's end listener
        // shows it.
        cardLayout.setVisibility(View.INVISIBLE);
        card1View.setVisibility(View.GONE);
        card2View.setVisibility(View.GONE);
        posView.setAlpha(0f);
        posView2.setAlpha(0f);
        screen1View.setBackgroundDrawable(walkoutCard.screen1Drawable);
        screen2View.setBackgroundDrawable(walkoutCard.screen2Drawable);

        // Posted so the height is known; a negative top margin equal to its own height places the
        // pack above its slot before it drops.
        packView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) packView.getLayoutParams();
                layoutParams.setMargins(0, -packView.getHeight(), 0, 0);
                packView.setLayoutParams(layoutParams);
                packView.setBackgroundDrawable(walkoutCard.packDrawable);
            }
        });

        // Nested posts wait for both the frame and the emiter to be laid out before placing the
        // emiter 10% of the frame height above its slot.
        mainFrame.post(new Runnable() {
            @Override
            public void run() {
                emiter.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emiter.getLayoutParams();
                        layoutParams.setMargins(0, (int)(-mainFrame.getHeight() * 0.1f), 0, 0);
                        emiter.setLayoutParams(layoutParams);
                    }
                });
            }
        });
    }

    /**
     * The distance is 8000 times the display density and is set only on SDK levels above 15.
     */
    private void setCameraDistanceForView(View view) {
        if (Build.VERSION.SDK_INT > 15) {
            float bestCameraDistance = 8000 * mainActivity.getResources().getDisplayMetrics().density;
            view.setCameraDistance(bestCameraDistance);
        }
    }

    ////    * rotate the image *
    private void showOnScreenClub(ImageView imageView, Bitmap srcBmp, boolean unflipped) {
        final int srcWidth = srcBmp.getWidth();
        final int srcHeight = srcBmp.getHeight();

        int width = (int) (srcWidth + srcWidth * 0.3f);
        int height = (int) (srcHeight + srcWidth * 0.3f);

        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        canvas.drawBitmap(srcBmp, null, new Rect((int) (srcWidth * 0.15f), (int) (srcWidth * 0.15f), srcWidth, srcHeight), null);

        final int srcWidth2 = source.getWidth();
        final int srcHeight2 = source.getHeight();

        Camera camera = new Camera();
        Matrix matrix = new Matrix();
        camera.save();
        camera.rotateY(7);
        camera.rotateZ(-2);

        camera.getMatrix(matrix);
        Canvas canvas2 = new Canvas();
        canvas2.drawBitmap(srcBmp, matrix, null);
        camera.restore();

        Log.i("smok", "srcWidth" + srcWidth2);
        Log.i("smok", "srcHeight" + srcHeight2);
        Bitmap bitmap2;
        if(unflipped) {
            bitmap2 = Bitmap.createBitmap(source, 0, 0, srcWidth2, srcHeight2, matrix, true);
        } else {
            Bitmap bitmap1 = flipBitmap(source);
            bitmap2 = Bitmap.createBitmap(bitmap1, 0, 0, srcWidth2, srcHeight2, matrix, true);
            bitmap2 = flipBitmap(bitmap2);
        }

        imageView.setImageBitmap(bitmap2);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Tilts the flag with a camera matrix (Y 30, Z -5, shifted by preTranslate), mirrors it for
     * the right-hand view, and draws it stretched into rows offset to offset2 of a width×height
     * bitmap. The mask is then drawn over it in DST_IN mode, which keeps the flag only where the
     * mask is opaque.
     */
    private void showOnScreen(int width, int height, Bitmap maskBitmap, ImageView imageView, Bitmap srcBmp, boolean unflipped, int offset, int offset2) {
        final int srcWidth = srcBmp.getWidth();
        final int srcHeight = srcBmp.getHeight();

        Camera camera = new Camera();
        Matrix matrix = new Matrix();
        camera.save();
        camera.rotateY(30);
        camera.rotateZ(-5);

        camera.getMatrix(matrix);
        matrix.preTranslate(srcWidth/2, srcHeight/2 * (-1.1f));
        Canvas canvas2 = new Canvas();
        canvas2.drawBitmap(srcBmp, matrix, null);
        camera.restore();

        Log.i("smok", "srcWidth" + srcWidth);
        Log.i("smok", "srcHeight" + srcHeight);
        Log.i("smok", "targetHeight" + height);
        Log.i("smok", "targetWidth" + width);

        Bitmap bitmap;
        if(unflipped) {
            bitmap = Bitmap.createBitmap(srcBmp, 0, 0, srcWidth, srcHeight, matrix, true);
        } else {
            bitmap = srcBmp;
            Bitmap bitmap1 = flipBitmap(bitmap);
            bitmap = Bitmap.createBitmap(bitmap1, 0, 0, srcWidth, srcHeight, matrix, true);
            bitmap = flipBitmap(bitmap);
        }

        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The mode is set before the flag is drawn, but only the mask draw passes this paint, so
        // only that draw uses DST_IN.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmap, null, new Rect(0, offset, width, offset2), null);
        canvas.drawBitmap(maskBitmap, null, new Rect(0, 0, width, height), paint);

        paint.setXfermode(null);

        imageView.setImageBitmap(target);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

    }

    /**
     * Adapts a full AnimatorListener to the one-method interface, passing on only end events;
     * since cancel also ends an animation, the callback runs on cancel too.
     */
    private void addOnEndListener(Animator animator, final OnEndAnimationListener animationListener) {
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationListener.onAnimationEnd(animation);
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
     * Single-method callback used with addOnEndListener.
     */
    public interface OnEndAnimationListener {
        void onAnimationEnd(Animator animation);
    }

    /**
     * Owned packs cost 0, so owned rounds charge nothing and show no price.
     */
    private int getCasePrice() {
        return myPack ? 0 : aCase.getPrice();
    }

    /**
     * Runs once per round: it clears the reveal drawables, submits the best-pack score to the
     * leaderboard, shows a red new-best message or a white points message, fills the grid and
     * offers sell-all, sell-duplicates (only when the pack has duplicates) and save.
     */
    private void showPack() {
        if (showPackClicked) {
            return;
        } else {
            showPackClicked = true;
        }
        canBeBackPressed = true;
        ActivityUtils.unbindDrawables(mainFrame);
        mainActivity.submitScore(mainActivity.getString(R.string.leaderboard_best_pack), cardService.getBestPackScore());

        if (packInfo.isBest) {
            infoView.setText(mainActivity.getString(R.string.new_best, ActivityUtils.formatPrice(cardService.calcNewPackScore(packInfo.cards))));
            infoView.setTextColor(getRedColor());
        } else {
            infoView.setText(mainActivity.getString(R.string.not_bad) + " " +
                    cardService.calcNewPackScore(packInfo.cards) + " "
                    + mainActivity.getString(R.string.points));
            infoView.setTextColor(Color.WHITE);
        }
        infoView.setVisibility(View.VISIBLE);

        cardGridFiller = new WCCardGridFiller(cardService, 4,
                3, 20, 20, packPanel, this);

        cardGridFiller.fillCardsGrid(packInfo.cards, true, true);

        sellAllButton.setVisibility(View.VISIBLE);
        addSellOnClickListener(sellAllButton, cardGridFiller, false);

        if (packInfo.hasDups()) {
            sellDupsButton.setVisibility(View.VISIBLE);

            addSellOnClickListener(sellDupsButton, cardGridFiller, true);
        }
        saveAllButton.setVisibility(View.VISIBLE);
        saveAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDecisionButtons();
                showNavigateButtons();
            }
        });
    }

    /**
     * Walks the pack in grid order, so index matches the grid position. A card is sold when the
     * mode allows it (sell-all, or the card is not new), it is not a favourite and the grid
     * removal succeeds; the && chain means the grid is touched only after the first two checks
     * pass. For example, in duplicates mode with a 500-coin old card, a favourite and a new card,
     * only the first is sold and 500 coins are added.
     */
    private void addSellOnClickListener(Button sellButton, final WCCardGridFiller cardGridFiller, final boolean removeOnlyDups) {
        sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = 0;
                int sum = 0;
                for (CardInfo cardInfo : packInfo.cards) {
                    if ((!removeOnlyDups || !cardInfo.isNew) && !cardInfo.isFavoirte() && cardGridFiller.removeCard(index)) {
                        sum += cardInfo.getPrice(cardService.getPriceDao());
                        if (cardInfo.isCard()) {
                            cardService.removeFromInventory(cardInfo.inventoryCard);
                        } else {
                            cardService.removeInventoryItem(cardInfo.inventoryItem);
                        }
                    }
                    index++;
                }
                // Coins are credited once with the total, after the loop.
                stateService.addCoins(sum);
                mainActivity.updateCoinsMenuItem();
                hideDecisionButtons();
                showNavigateButtons();
            }
        });
    }

    private boolean explodeClicked = false;

    private int getRedColor() {
        return Color.parseColor("#FF0000");
    }

    ////    * explode panel *
    private void initExplodePanel() {
        explodeClicked = false;
        mainFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.i("smok", "Touch down!!!");
                    // Second guard in case another down event arrives before the listener removal
                    // takes effect.
                    if (explodeClicked) return false;
                    canBeBackPressed = false;
                    mainFrame.setOnTouchListener(null);
                    explodeClicked = true;
                    packInfo = cardService.generatePack(aCase, true);
                    mainActivity.addCoins(-getCasePrice());
                    mainActivity.updateCoinsMenuItem();

                    if (myCaseId != null) {
                        mainActivity.getAppManager().getWCMyPacksDao(mainActivity).
                                removeCase(myCaseId);
                    }

                    Card bestCard = packInfo.getBestCard();
                    walkoutCard = new WalkoutCard();
                    walkoutCard.position = bestCard.position;
                    walkoutCard.name = bestCard.getShortName(cardService.hasTrueName(bestCard.playerId));
                    walkoutCard.clubCode = cardService.getClubForCard(bestCard.clubId);
                    Log.i("smok", "club code:" + walkoutCard.clubCode);
                    walkoutCard.overall = bestCard.overall;

                    // Stat slots come from Card.attributes by index: 0 pac, 1 dri, 2 sho, 3 def, 4
                    // pas, 5 phy.
                    walkoutCard.pac = bestCard.vals.get(Card.attributes.get(0));
                    walkoutCard.def = bestCard.vals.get(Card.attributes.get(3));
                    walkoutCard.dri = bestCard.vals.get(Card.attributes.get(1));
                    walkoutCard.phy = bestCard.vals.get(Card.attributes.get(5));
                    walkoutCard.pas = bestCard.vals.get(Card.attributes.get(4));
                    walkoutCard.sho = bestCard.vals.get(Card.attributes.get(2));
                    walkoutCard.cardType = bestCard.cardType;

                    walkoutCard.cardDrawable = activityUtils.getPngCard(bestCard.getCardFileName());
                    walkoutCard.photoDrawable = activityUtils.getPngPlayerImageFromAsset(bestCard.getResId(), bestCard.cardType);
                    walkoutCard.packBitmap = activityUtils.getPngBitmapFromAsset("packs", aCase.fileName);

                    walkoutCard.packDrawable = new BitmapDrawable(walkoutCard.packBitmap);
                    walkoutCard.smallFlagDrawable = activityUtils.getPngFlag(bestCard.getFlagFileName());
                    // Tries the large flag set first and falls back to the normal flags folder
                    // when it has no matching file.
                    walkoutCard.bigFlagBitmap = activityUtils.getPngBitmapFromAssetOrNull("flagsbig", bestCard.getFlagFileName());
                    if(walkoutCard.bigFlagBitmap == null) {
                        walkoutCard.bigFlagBitmap = activityUtils.getPngBitmapFromAsset("flags", bestCard.getFlagFileName());
                    }

                    walkoutCard.bigFlagDrawable = new BitmapDrawable(walkoutCard.bigFlagBitmap);
                    // May stay null; a null club bitmap leaves clubDrawable null, which switches
                    // the animation to the club code text.
                    walkoutCard.clubBitmap = activityUtils.getPngBitmapFromAssetOrNull("herb", String.valueOf(bestCard.clubId));

                    if (walkoutCard.clubBitmap != null) {
                        walkoutCard.clubDrawable = new BitmapDrawable(walkoutCard.clubBitmap);
                    }
                    ScreenWalkout screenWalkout = new ScreenWalkout().invoke(walkoutCard);
                    String screen1 = screenWalkout.getScreen1();
                    String screen2 = screenWalkout.getScreen2();

                    walkoutCard.screen1Drawable = activityUtils.getPngImageFromAsset("screens", screen1);
                    walkoutCard.screen2Drawable = activityUtils.getPngImageFromAsset("screens", screen2);

                    // Called only after walkoutCard is complete, since every builder in the
                    // animation reads it.
                    startAnimation();

                    // Local height shadows the field; the card is 80% of 80% of the frame height
                    // at a 2:3 ratio, so a 1000 px frame gives a card 640 px tall and 426 px wide.
                    int mainHeight = (int) (mainFrame.getHeight() * 0.8f);
                    float cardHeightF = mainHeight * 0.8f;
                    int cardHeight = (int) cardHeightF;
                    int cardWidth = (int) (cardHeightF * 0.6666667f);
                    ViewBounds cardBounds = new ViewBounds(0, 0, cardWidth, cardHeight);

                    cardContainer = viewFactory.newRelativeLayoutForCardContainer(cardBounds);
                    cardContainer.addView(viewFactory.newImageView(activityUtils.getPngCard(packInfo.getBestCard().getCardFileName()), cardBounds));

                    scoreView.setVisibility(View.INVISIBLE);

                    cardFiller = new CardFiller(cardContainer,
                            cardWidth, cardHeight, WCNewCollectionFragment.this, cardService.getClubDao());
                    boolean hasTrueName = cardService.hasTrueName(packInfo.getBestCard().playerId);
                    cardFiller.fillCardContainer(packInfo.getBestCard(), hasTrueName, null);
                    cardFiller.setAlphaForCardViews();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The next three callbacks find the card by indexOf in packInfo.cards, whose order matches the
     * grid filled in showPack; a card not in the pack (-1) is ignored.
     */
    public void changeCardName(CardInfo cardInfo) {
        int index = packInfo.cards.indexOf(cardInfo);
        if (index != -1) {
            cardGridFiller.setPlayerNameAtPosition(index, cardInfo.card.getShortName(true));
        }
    }

    public void updateCardStar(CardInfo cardInfo, boolean active) {
        int index = packInfo.cards.indexOf(cardInfo);
        if (index != -1) {
            cardGridFiller.showHideFavorite(index, active);
        }
    }

    public void removeCard(CardInfo cardInfo) {
        int index = packInfo.cards.indexOf(cardInfo);
        if (index != -1) {
            cardGridFiller.removeCard(index);
        }
    }

    /**
     * True before the pack is tapped and after showPack runs, false from the tap until the grid is
     * shown.
     */
    public boolean getCanBeBackPressed() {
        return canBeBackPressed;
    }

    private boolean canBeBackPressed = true;

    public boolean isMyPack() {
        return myPack;
    }

    /**
     * Clears the stadium background, stops the GIF and frees the drawables of the whole view when
     * the fragment stops.
     */
    @Override
    public void onStop() {
        container.setBackgroundResource(0);
        endWalkoutAnimation();
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    /**
     * Clears the GIF view only if showPuppy has bound it.
     */
    private void endWalkoutAnimation() {
        if(playGifView != null) {
            playGifView.clear();
        }
    }

    /**
     * Chooses the pair of screen image names for a card type; some types share a pair and any
     * other type gets screen1 and screen2. invoke returns this so the getters can be chained.
     */
    public static class ScreenWalkout {
        private String screen1;
        private String screen2;

        public String getScreen1() {
            return screen1;
        }

        public String getScreen2() {
            return screen2;
        }

        public ScreenWalkout invoke(WalkoutCard walkoutCard) {
            if(walkoutCard.cardType == CardType.SCREAM) {
                screen1 = "screen_orange1";
                screen2 = "screen_orange2";
            } else if (walkoutCard.cardType == CardType.OTW) {
                screen1 = "screen_otw1";
                screen2 = "screen_otw2";
            } else if (walkoutCard.cardType == CardType.PTG || walkoutCard.cardType == CardType.PTGS) {
                screen1 = "screen_hero1";
                screen2 = "screen_hero2";
            } else if (walkoutCard.cardType == CardType.LEGEND) {
                screen1 = "screen_icon1";
                screen2 = "screen_icon2";
            } else if (walkoutCard.cardType == CardType.HERO) {
                screen1 = "screen_hero1";
                screen2 = "screen_hero2";
            } else if (walkoutCard.cardType == CardType.PRO) {
                screen1 = "screen_otw1";
                screen2 = "screen_otw2";
            } else if (walkoutCard.cardType == CardType.BIR) {
                screen1 = "screen_bir1";
                screen2 = "screen_bir2";
            } else {
                screen1 = "screen1";
                screen2 = "screen2";
            }
            return this;
        }
    }
}
