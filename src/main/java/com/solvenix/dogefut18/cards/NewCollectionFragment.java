/*
 * Runs one pack-opening round per inflated layout and then lets the player sell or keep the cards.
 * Once the fragment's first layout pass is done, it binds the buttons and adds a pack layout to
 * the main frame. The first touch on that frame generates the pack, charges its price and builds a
 * WalkoutCard from the best card. It then plays one long chained animation: the pack drops, splits
 * into doors, screens and flags appear, and the card's details fade in. When the chain ends or is
 * skipped, showPack lays the pack out in a grid with sell and save buttons, then shows the
 * navigation buttons. The shared fields packInfo and walkoutCard carry the round between steps,
 * and the flags showPackClicked, explodeClicked and nextClicked each stop a step from running
 * twice.
 */
package com.solvenix.dogefut18.cards;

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
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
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

/**
 * The fragment must be hosted by MainActivity, because it casts getActivity() and reads and writes
 * that activity's pack, coin and bonus state throughout.
 */
public class NewCollectionFragment extends Fragment {

    /**
     * The services are taken from the application's AppManager in onCreateView, so they are
     * non-null from then on.
     */
    private OpenPackApplication application;
    private CardService cardService;
    private StateService stateService;

    /**
     * Durations here are in milliseconds, since they are passed straight to Animator.setDuration.
     */
    private static final int MEDIUM_FADE_IN_DURATION = 500;
    private static final int FADE_IN_OUT_DURATION = 1000;

    /**
     * Supplies text colours per card type and builds the container and image views for the best
     * card.
     */
    private PackViewFactory viewFactory;

    /**
     * Each round's pack layout is added to this frame, and its size drives most animation offsets.
     * The same frame takes the opening touch and later the tap that reveals the pack.
     */
    private ViewGroup mainFrame;
    private ViewGroup packPanel;

    /**
     * Set by the opening touch in initExplodePanel and null before it. showPack, the sell
     * listeners and the index-based callbacks near the end all read it.
     */
    private PackInfo packInfo;

    private LayoutInflater inflater;
    private ActivityUtils activityUtils;

    private Button nextPackButton;
    private Button gotoCardsButton;
    private Button sellAllButton;
    private Button sellDupsButton;
    private Button saveAllButton;
    private Button gotoMyPacksButton;

    private MainActivity mainActivity;
    /**
     * Created in showPack, so changeCardName, updateCardStar and removeCard only reach a grid
     * after the pack has been shown.
     */
    private CardGridFiller cardGridFiller;
    private TextView infoView;
    private Case aCase;
    /**
     * A non-null id means the player is opening a pack they already own. That pack costs nothing,
     * is removed from the stored packs when opened, and navigation afterwards leads back to the
     * owned packs.
     */
    private Integer myCaseId;

    /**
     * Lets showPack run once per round even though a tap, the skip button and an animation end can
     * all lead to it. Callers that want it to run reset the flag to false first.
     */
    private boolean showPackClicked;
    /**
     * Set by the first ACTION_DOWN, so one touch opens exactly one pack.
     */
    private boolean explodeClicked = false;
    private static final int SHORT_FADE_IN_DURATION = 200;

    /**
     * The rank text pair is shown on the left and right screens and faded in with opposite tilt
     * angles.
     */
    private TextView rankView;
    private TextView rankView2;

    private TextView scoreView;

    /**
     * Looked up in the host container, not in this fragment's layout. It stays hidden until the
     * pack has dropped.
     */
    private Button skipButton;
    /**
     * False between paying for the pack and revealing it. The activity reads it through
     * getCanBeBackPressed.
     */
    private boolean canBeBackPressed = true;

    private KonfettiView viewKonfetti;

    /**
     * The two halves of the pack art act as doors that slide apart. The halves later show the
     * card-type screen images.
     */
    private ImageView card1View;
    private ImageView card2View;
    private RelativeLayout screen1View;
    private ImageView packView;
    /**
     * The screen pair turns into view behind the doors during a walkout.
     */
    private RelativeLayout screen2View;
    /**
     * The card face whose parts fade in one by one. It stays INVISIBLE until the pack has dropped.
     */
    private View cardLayout;

    private TextView cardClubTextView;
    private View cardNationView;
    /**
     * The anchor view from which emitSnow sends its particles.
     */
    private View emiter;
    private TextView cardPositionView;
    private View cardClubView;
    private View cardFaceView;
    private TextView cardRatingView;
    private TextView cardNameView;
    private TextView cardPacView;
    private TextView cardDriView;
    private TextView cardDefView;
    private TextView cardPhyView;
    private TextView cardPasView;
    private TextView cardShoView;

    /**
     * Rebuilt from the best card on every opening. It holds the texts, numbers, bitmaps and
     * drawables that the animation helpers read.
     */
    private WalkoutCard walkoutCard;
    private TextView posView;
    private ImageView flagView;
    private ImageView flagBottomView;
    private ImageView herbView;

    /**
     * Derived from myCaseId in showDraw. It decides the price and which navigation button appears.
     */
    private boolean myPack;
    /**
     * Blocks repeated taps on the next-pack button within a round. It is reset only when
     * initAfterInflate runs for a new layout.
     */
    private boolean nextClicked;
    private TextView posView2;
    private ImageView herbView2;
    private ImageView flagBottomView2;
    private ImageView flagView2;

    private View mainView;
    /**
     * The parent passed to onCreateView. It gets the stadium background during the show, which
     * onStop clears.
     */
    private ViewGroup container;

    /**
     * Assigned only by showPuppy. endWalkoutAnimation clears it whenever it is set.
     */
    private GifImageView playGifView;

    /**
     * Built on the opening touch at a size derived from the frame height, then filled by
     * cardFiller.
     */
    private ViewGroup cardContainer;

    private CardFiller cardFiller;


    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned view. It
     * also wires the services and reports the screen name to Firebase Analytics.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        View mainView = (ViewGroup) inflater.inflate(R.layout.new_collection_layout, container, false);
        this.mainView = mainView;
        // The application context is cast to OpenPackApplication to reach the AppManager that owns
        // the services.
        application = (OpenPackApplication) getContext().getApplicationContext();
        AppManager appManager = application.getAppManager();
        this.activityUtils = new ActivityUtils(getActivity());
        this.stateService = appManager.getStateService();
        this.cardService = appManager.getCardService();
        this.viewFactory = new PackViewFactory(getActivity());
        mainActivity = ((MainActivity) getActivity());
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null /* class override */);
        return mainView;
    }

    /**
     * The round is started from the first global layout, because the later steps size text and
     * animations from measured view heights. With a saved state present, no new round is started.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        if (savedInstanceState == null) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Global layout fires on every layout pass, so the listener removes itself
                    // first and showDraw runs only once.
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);
                    showDraw(view);
                }
            });
        }
    }

    /**
     * Reads which pack is being opened, binds the result texts and buttons, and wires the two
     * navigation buttons. It then hands off to startOver.
     */
    private void showDraw(View view) {
        myCaseId = mainActivity.myCaseId;
        // myPack is fixed here for the fragment's lifetime. It is later read by getCasePrice,
        // showNavigateButtons and isMyPack.
        myPack = myCaseId != null;
        aCase = mainActivity.getCase();
        mainFrame = ((ViewGroup) view.findViewById(R.id.main_panel_frame));

        scoreView = (TextView) view.findViewById(R.id.tap_pack_info);
        infoView = ((TextView) view.findViewById(R.id.pack_info));

        gotoCardsButton = (Button) view.findViewById(R.id.goto_cards);
        gotoMyPacksButton = (Button) view.findViewById(R.id.goto_my_packs);
        gotoMyPacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.gotoMyPacks();
            }
        });

        gotoCardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.gotoMyCardsNoPopup();
            }
        });

        nextPackButton = (Button) view.findViewById(R.id.goto_next_pack);
        sellAllButton = (Button) view.findViewById(R.id.sell_all);
        sellDupsButton = (Button) view.findViewById(R.id.sell_dups);
        saveAllButton = (Button) view.findViewById(R.id.save_all);
        // The skip button lives in the host container, so it is searched for there rather than in
        // view.
        skipButton = container.findViewById(R.id.skip_button);
        packPanel = ((ViewGroup) view.findViewById(R.id.pack_panel));

        startOver();

    }

    /**
     * Adds a fresh pack layout to mainFrame for each round. It waits for that layout's first pass
     * before initAfterInflate, which needs the measured sizes.
     */
    public void startOver() {
        View layout = inflater.inflate(R.layout.pack_open_layout, null);
        mainFrame.addView(layout);
        final View finalLayout = layout;
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ActivityUtils.removeGlobalLayoutListener(finalLayout, this);

                initAfterInflate();
            }
        });
    }

    /**
     * Resets the round's state and arms the opening touch. It then shows the tap prompt with the
     * price and rewires the next-pack button.
     */
    public void initAfterInflate() {
        canBeBackPressed = true;
        // nextBonus counts down once per round, this first round included. When it reaches 0, the
        // reward dialog shows and the counter is reset. For example, an entry value of 1 becomes 0
        // and triggers the dialog.
        mainActivity.nextBonus--;
        if(mainActivity.nextBonus == 0){
            CollectionFragment.showRewardDialog(mainActivity);
            mainActivity.resetNextBonusValue();
        }
        hideDecisionButtons();
        // Frees the previous round's grid images before a new pack is shown in packPanel.
        ActivityUtils.unbindDrawables(packPanel);
        initExplodePanel();
        nextPackButton.setVisibility(View.GONE);
        gotoCardsButton.setVisibility(View.GONE);
        gotoMyPacksButton.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        scoreView.setVisibility(View.VISIBLE);
        // Integer division to thousands, so a price of 25000 shows "(25k SC)". A price under 1000,
        // or the 0 of an owned pack, adds no suffix.
        final int priceForInfo = getCasePrice() / 1000;
        String tapInfoText = mainActivity.getString(R.string.tap_to_open);
        if (priceForInfo != 0) {
            tapInfoText += " (" + priceForInfo + "k SC)";
        }

        scoreView.setText(tapInfoText);

        nextClicked = false;
        // Coins and the card limit are checked before another layout is added. The coins
        // themselves are only deducted later, on the opening touch.
        nextPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextClicked) {
                    return;
                }
                nextClicked = true;
                // A failed check shows a toast, and nextClicked stays true, so further taps in
                // this round are ignored.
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

    /**
     * Hides the sell-all, sell-duplicates and save buttons shown by showPack, once any of them has
     * been used or a new round begins.
     */
    private void hideDecisionButtons() {
        sellDupsButton.setVisibility(View.GONE);
        sellAllButton.setVisibility(View.GONE);
        saveAllButton.setVisibility(View.GONE);
    }

    /**
     * An owned pack leads back to the owned packs. A bought pack offers the next pack. The cards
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
     * Requires walkoutCard to be fully built, which initExplodePanel does just before calling
     * this. It binds and resets the views, then builds and starts the walkout or plain animation
     * chain and wires the skip button to it.
     */
    private void startAnimation() {
        container.setBackgroundResource(R.drawable.stadium);
        initViews();

        // Cached in fields because createShakeAnimator and createCardDownAnimator read them, so
        // they must be set before those helpers run.
        mainHeight = mainFrame.getHeight();
        mainWidth = mainFrame.getWidth();


        // The flags and position text are shifted left by 7% of the frame width; a 1080 px frame
        // gives −75.6 px.
        final float flagTransXVal = -mainWidth * 0.07f;
        flagView.setX(flagTransXVal);
        posView.setTranslationX(flagTransXVal);
        flagBottomView.setTranslationX(flagTransXVal);

        final float herbTransXVal = -mainWidth * 0.04f;
        herbView.setTranslationX(herbTransXVal);


        // Text sizes are fractions of each view's measured height, so they scale with the layout.
        autoTextSize(cardNameView, 0.6f);

        // A rating above 99 has three digits, so it gets a smaller fraction of the view height.
        if (walkoutCard.overall > 99) {
            autoTextSize(cardRatingView, 0.5f);
        } else {
            autoTextSize(cardRatingView, 0.8f);
        }

        autoTextSize(cardClubTextView, 0.7f);
        autoTextSize(cardPositionView, 0.7f);

        autoTextSize(cardPacView, 0.5f);
        autoTextSize(cardShoView, 0.5f);
        autoTextSize(cardDriView, 0.5f);
        autoTextSize(cardDefView, 0.5f);
        autoTextSize(cardPhyView, 0.5f);
        autoTextSize(cardPasView, 0.5f);

        ObjectAnimator animation = createCardDownAnimator();


        // The doors lift by 1.5% of the width and 0.5% of the height, for example 16.2 and 5 px on
        // a 1080×1000 frame.
        float xDoors1 = mainWidth * 0.015f;
        float yDoors1 = mainHeight * 0.005f;

        AnimatorSet doorAnimation = createDoorAnimator(xDoors1, yDoors1);

        Bitmap sourceBitmap = walkoutCard.packBitmap;
        // The pack bitmap is split into left and right halves by integer division. For a width of
        // 301, both halves are 150 px wide, starting at x 0 and x 150.
        Bitmap doorsBitmap1 = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight());
        Bitmap doorsBitmap2 = Bitmap.createBitmap(sourceBitmap, sourceBitmap.getWidth() / 2, 0, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight());

        card1View.setImageBitmap(doorsBitmap1);
        card2View.setImageBitmap(doorsBitmap2);

        // Without a walkout, the doors move by width/24 in integer pixels, for example 45 on a
        // 1080 px frame, against 16.2 for a walkout. createPackMoveAnimator then triples whichever
        // value it gets.
        float xDoors2 = xDoors1;
        if (!walkoutCard.isWalkout()) {
            xDoors2 = mainWidth / 24;
        }
        AnimatorSet packMoveAnimation = createPackMoveAnimator(xDoors2);
        AnimatorSet mainAnimation;

        // The walkout chain adds the turning screens, a shake, the big flags, the position text
        // and the club crest before the card details.
        if (walkoutCard.isWalkout()) {
            // Each screen slides out by 13% of the width and down by 5% of the height while it
            // turns.
            float x = mainWidth * 0.13f;
            float y = mainHeight * 0.05f;
            AnimatorSet screenMoveAnimation = createScreenMove(x, y);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled false keeps the mask at its file's pixel size instead of scaling it for
            // screen density.
            options.inScaled = false;
            Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask, options);

            int screenWidth = screen1View.getWidth();
            int screenHeight = screen1View.getHeight();
            Bitmap clubBitmap = walkoutCard.clubBitmap;
            Bitmap bigFlagBitmap = walkoutCard.bigFlagBitmap;
            // The right side uses a mirrored mask so both screens are cut symmetrically.
            Bitmap maskBitmap2 = flipBitmap(maskBitmap);

            // The top flags fill a band from 15% to 85% of the screen height, so a 1000 px screen
            // gives rows 150 to 850.
            int target1Top = (int) (screenHeight * 0.15f);
            showOnScreen(screenWidth, screenHeight, maskBitmap, flagView, bigFlagBitmap, true, target1Top, screenHeight - target1Top);
            showOnScreen(screenWidth, screenHeight, maskBitmap2, flagView2, bigFlagBitmap, false, target1Top, screenHeight - target1Top);


            // With no crest bitmap, the crest image views stay empty and the club code text is
            // shown on the card instead.
            if (clubBitmap != null) {
                showOnScreenClub(herbView, clubBitmap, true);
                showOnScreenClub(herbView2, clubBitmap, false);
            }

            // The bottom flags fill the band from 70% of the screen height to its bottom edge.
            int target2Top = (int) (0.7F * screenHeight);
            showOnScreen(screenWidth, screenHeight, maskBitmap, flagBottomView, bigFlagBitmap, true, target2Top, screenHeight);
            showOnScreen(screenWidth, screenHeight, maskBitmap2, flagBottomView2, bigFlagBitmap, false, target2Top, screenHeight);

            AnimatorSet flagAnimation = createFadeInAnimator(flagView, flagView2);

            // Once the big flags are visible, the small flag on the card fades in over 200 ms.
            addOnEndListener(flagAnimation, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cardNationView.setAlpha(0);
                    cardNationView.setBackgroundDrawable(walkoutCard.smallFlagDrawable);
                    createFadeInAnimator(cardNationView, 200).start();
                }
            });

            AnimatorSet flagAnimation2 = createFadeOutAnimator(flagView, flagView2);

            // The position texts fade in with a fixed tilt of rotationY 20 and rotation 6,
            // mirrored on the second view.
            AnimatorSet positionAnimation = createFadeInAnimator(posView, posView2, 20, 6);
            posView.setText(walkoutCard.position);
            // The text size is one eighteenth of the frame height in integer pixels, so an 1800 px
            // frame gives 100 px.
            posView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mainHeight / 18));
            posView2.setText(walkoutCard.position);
            posView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mainHeight / 18));
            posView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mainHeight / 18));
            addOnEndListener(positionAnimation, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cardPositionView.setAlpha(0);
                    cardPositionView.setText(walkoutCard.position);
                    createFadeInAnimator(cardPositionView, 200).start();
                }
            });
            AnimatorSet positionAnimation2 = createFadeOutAnimator(posView, posView2);

            Animator shakeAnimation = createShakeAnimator();

            Animator flag3Animation;
            // With a crest, the pair of crests fades in and out and then the card's crest appears.
            // Without one, only the club code text on the card fades in.
            if (walkoutCard.clubDrawable != null) {
                flag3Animation = new AnimatorSet();
                AnimatorSet flag3Animation1 = createFadeInAnimator(herbView, herbView2);
                AnimatorSet flag3Animation2 = createFadeOutAnimator(herbView, herbView2);
                addOnEndListener(flag3Animation1, new OnEndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        createFadeInAnimator(cardClubView, 200).start();
                    }
                });

                ((AnimatorSet) flag3Animation).playSequentially(
                        flag3Animation1,
                        flag3Animation2
                );

            } else {
                flag3Animation = createFadeInAnimator(cardClubTextView, 200);
            }


            Animator detailAnimation = createDetailAnimator();

            mainAnimation = new AnimatorSet();
            // playSequentially starts each step only when the previous one ends, so this list is
            // the order of the whole show.
            mainAnimation.playSequentially(
                    animation,
                    doorAnimation,
                    packMoveAnimation,
                    screenMoveAnimation,
                    shakeAnimation,
                    flagAnimation,
                    flagAnimation2,
                    positionAnimation,
                    positionAnimation2,
                    flag3Animation,
                    detailAnimation
            );

            mainAnimation.start();

            final AnimatorSet finalAnimatorSet = mainAnimation;

            addOnEndListener(finalAnimatorSet, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The chain can end after the fragment has been removed, so the result steps
                    // run only while it is still added.
                    if (isAdded()) {
                        prepareToShowPack();
                        // The dog animation plays only for an overall of 90 or more, and only
                        // while the state service reports that code "DOGEOUT" has not been used.
                        if (!mainActivity.getStateService().wasCodeUsed("DOGEOUT") && walkoutCard.overall >= 90) {
                            showPuppy();
                        }

                        showKonfetti();
                    }
                }
            });
            emitSnow();
        } else {

            // The plain chain skips the screens, flags and shake. It fades in the small flag, the
            // position and the club on the card right after the doors open.
            Animator detailAnimation = createDetailAnimator();

            cardNationView.setAlpha(0);
            cardNationView.setBackgroundDrawable(walkoutCard.smallFlagDrawable);
            Animator flag3Animation = createFadeInAnimator(cardNationView, 200);
            cardPositionView.setAlpha(0);
            cardPositionView.setText(walkoutCard.position);
            Animator positionAnimation = createFadeInAnimator(cardPositionView, 200);

            cardClubTextView.setAlpha(0);
            cardClubTextView.setText(walkoutCard.clubCode);
            // The crest view is used when a crest drawable exists. Otherwise the club code text is
            // used, matching what createDetailAnimator prepares.
            Animator flag3Animation2 = createFadeInAnimator(walkoutCard.clubDrawable != null ? cardClubView : cardClubTextView, 200);

            mainAnimation = new AnimatorSet();
            mainAnimation.playSequentially(
                    animation,
                    doorAnimation,
                    packMoveAnimation,
                    flag3Animation,
                    positionAnimation,
                    flag3Animation2,
                    detailAnimation
            );
            mainAnimation.start();

            final AnimatorSet finalAnimatorSet = mainAnimation;
            addOnEndListener(finalAnimatorSet, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isAdded()) {
                        prepareToShowPack();
                    }
                }
            });
            emitSnow();
        }

        // Skip acts only while the chain is running. Listeners are removed before cancel because
        // cancel also delivers onAnimationEnd, which would otherwise call prepareToShowPack.
        final AnimatorSet animatorSetMain = mainAnimation;
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animatorSetMain.isStarted()) {
                    endWalkoutAnimation();
                    animatorSetMain.removeAllListeners();
                    animatorSetMain.cancel();
                    canBeBackPressed = false;
                    // Resetting the guard lets the following showPack call go ahead.
                    showPackClicked = false;
                    skipButton.setVisibility(View.GONE);
                    showPack();
                }
            }
        });

    }

    /**
     * Reached only when the chain ends on its own. It puts up the tap prompt and arms a click on
     * mainFrame that reveals the pack.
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
            public void onClick(View v) {
                showPack();
            }
        });
    }

    /**
     * Sets the text size in pixels to a fraction of the view's current height, truncated. A 40 px
     * view at 0.5 gets 20 px, and a view not yet measured gets 0.
     */
    public static void autoTextSize(TextView textView, float percent) {
        int textSizeValue = (int) (textView.getHeight() * percent);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
    }

    /**
     * Mirrors the bitmap horizontally about its centre into a new filtered bitmap. The source is
     * left unchanged.
     */
    private Bitmap flipBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1, source.getWidth() / 2, source.getHeight() / 2);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Hides every card detail at alpha 0, fills in its text and drawables, and returns the fade
     * sequence that reveals them. A walkout also fades in the rank pair, the crests and the bottom
     * flags.
     */
    private Animator createDetailAnimator() {
        // Only one of the crest view and the club text stays in the layout, and the other is set
        // to GONE.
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

        // Goalkeepers use their own six attribute labels in place of the outfield ones.
        cardPacView.setText(walkoutCard.pac + " " + (walkoutCard.isGoalkeeper() ? "DIV" : "PAC"));
        cardDriView.setText(walkoutCard.dri + " " + (walkoutCard.isGoalkeeper() ? "REF" : "DRI"));
        cardDefView.setText(walkoutCard.def + " " + (walkoutCard.isGoalkeeper() ? "HAN" : "DEF"));
        cardShoView.setText(walkoutCard.sho + " " + (walkoutCard.isGoalkeeper() ? "SPE" : "SHO"));
        cardPasView.setText(walkoutCard.pas + " " + (walkoutCard.isGoalkeeper() ? "KIC" : "PAS"));
        cardPhyView.setText(walkoutCard.phy + " " + (walkoutCard.isGoalkeeper() ? "POS" : "PHY"));


        Animator faceAnimation = createFadeInAnimator(cardFaceView, FADE_IN_OUT_DURATION);

        AnimatorSet rankAnimation = new AnimatorSet();
        rankAnimation.playTogether(
                createFadeInAnimator(rankView, MEDIUM_FADE_IN_DURATION, 20, 12),
                createFadeInAnimator(rankView2, MEDIUM_FADE_IN_DURATION, -20, -12),
                createFadeInAnimator(herbView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(herbView2, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(flagBottomView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(flagBottomView2, MEDIUM_FADE_IN_DURATION)

        );
        // An AnimatorSet's setDuration overrides the durations of its children, so every fade in
        // this group lasts the same time.
        rankAnimation.setDuration(MEDIUM_FADE_IN_DURATION);

        AnimatorSet ratingAnimation = new AnimatorSet();
        ratingAnimation.playTogether(
                createFadeInAnimator(cardNameView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardRatingView, MEDIUM_FADE_IN_DURATION)
        );
        ratingAnimation.setDuration(MEDIUM_FADE_IN_DURATION);

        final AnimatorSet attributesAnimation = new AnimatorSet();
        attributesAnimation.playTogether(
                createFadeInAnimator(cardPacView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardDriView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardDefView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardShoView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardPasView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardPhyView, MEDIUM_FADE_IN_DURATION)
        );
        attributesAnimation.setDuration(MEDIUM_FADE_IN_DURATION);

        AnimatorSet detailAnimation = new AnimatorSet();
        if (walkoutCard.isWalkout()) {
            detailAnimation.playSequentially(
                    faceAnimation,
                    rankAnimation,
                    ratingAnimation,
                    attributesAnimation
            );
        } else {
            detailAnimation.playSequentially(
                    faceAnimation,
                    ratingAnimation,
                    attributesAnimation
            );
        }
        return detailAnimation;
    }

    /**
     * Fades two views in together. The second gets the negated angles, so the pair tilts in mirror
     * image.
     */
    @NonNull
    private AnimatorSet createFadeInAnimator(View view1, View view2, int rotationY, int rotation) {
        AnimatorSet detailAnimation;
        detailAnimation = new AnimatorSet();
        detailAnimation.playTogether(
                createFadeInAnimator(view1, FADE_IN_OUT_DURATION, rotationY, rotation),
                createFadeInAnimator(view2, FADE_IN_OUT_DURATION, -rotationY, -rotation)
        );
        return detailAnimation;
    }

    /**
     * The rotation holders start and end on the same value, so they only fix the tilt while alpha
     * goes from 0 to 1.
     */
    private Animator createFadeInAnimator(View view1, int duration, int rotationY, int rotation) {
        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofFloat("rotation", rotation, rotation);
        PropertyValuesHolder rotationYHolder = PropertyValuesHolder.ofFloat("rotationY", rotationY, rotationY);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);

        ObjectAnimator faceAnimation = ObjectAnimator.ofPropertyValuesHolder(view1, rotationHolder, rotationYHolder, alphaHolder)
                .setDuration(duration);
        return faceAnimation;
    }

    private Animator createFadeInAnimator(View view1, int duration) {
        return ObjectAnimator.ofFloat(view1, "alpha", 0, 1).setDuration(duration);
    }

    @NonNull
    private AnimatorSet createFadeOutAnimator(View view1, View view2) {
        ObjectAnimator fadeOutAnimator1 = ObjectAnimator.ofFloat(view1, "alpha", 1f, 0f).setDuration(FADE_IN_OUT_DURATION);
        ObjectAnimator fadeOutAnimator2 = ObjectAnimator.ofFloat(view2, "alpha", 1f, 0f).setDuration(FADE_IN_OUT_DURATION);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeOutAnimator1, fadeOutAnimator2);
        return set;
    }

    @NonNull
    private AnimatorSet createFadeInAnimator(View view1, View view2) {
        ObjectAnimator fadeInAnimator1 = ObjectAnimator.ofFloat(view1, "alpha", 0f, 1f).setDuration(FADE_IN_OUT_DURATION);
        ObjectAnimator fadeInAnimator2 = ObjectAnimator.ofFloat(view2, "alpha", 0f, 1f).setDuration(FADE_IN_OUT_DURATION);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeInAnimator1, fadeInAnimator2);
        return set;
    }

    /**
     * Shakes the whole frame vertically with swings that shrink from 1.2% to 0.88% to 0.32% of the
     * frame height, then settles at 0. A 1000 px frame gives 12, 8.8 and 3.2 px over one second.
     */
    @NonNull
    private ObjectAnimator createShakeAnimator() {
        final float rot1value = mainHeight * 0.012f;
        final float rot2value = mainHeight * 0.0088f;
        final float rot3value = mainHeight * 0.0032f;
        return ObjectAnimator.ofFloat(mainFrame, "translationY", 0, rot1value, -rot1value, rot1value, -rot1value, rot2value, -rot2value, rot3value, -rot3value, 0).setDuration(1000);
    }

    /**
     * Turns the two screens into view from edge-on, rotating from ±90 to ±180 degrees, while
     * sliding them apart and down. The alpha holder keeps them at 1 for the whole run, overriding
     * the 0 set in initViews.
     */
    @NonNull
    private AnimatorSet createScreenMove(float x, float y) {
        PropertyValuesHolder screen1TranslationX = PropertyValuesHolder.ofFloat("translationX", -x);
        PropertyValuesHolder screen1RotationY = PropertyValuesHolder.ofFloat("rotationY", -90, -180);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", y);

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.000f, 1.000f);


        // The curve is linear up to 0.2, then follows input³·(input−0.2)+0.2. At 0.5 it gives
        // 0.2375, and at 1.0 it gives exactly 1.0, so the motion runs fast at first, slows, then
        // catches up.
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                if (input < 0.2f) {
                    return input;
                } else {
                    return input * input * input * (input - 0.2f) + 0.2f;
                }
            }
        };

        ObjectAnimator screen1Animation = ObjectAnimator.ofPropertyValuesHolder(screen1View, screen1TranslationX, screen1RotationY, translationY, alpha);
        screen1Animation.setInterpolator(interpolator);

        PropertyValuesHolder screen2TranslationX = PropertyValuesHolder.ofFloat("translationX", x);
        PropertyValuesHolder screen2RotationY = PropertyValuesHolder.ofFloat("rotationY", 90, 180);


        ObjectAnimator screen2Animation = ObjectAnimator.ofPropertyValuesHolder(screen2View, screen2TranslationX, screen2RotationY, translationY, alpha);
        screen2Animation.setInterpolator(interpolator);

        AnimatorSet screenMoveAnimation = new AnimatorSet();
        screenMoveAnimation.playTogether(screen1Animation, screen2Animation);
        screenMoveAnimation.setDuration(500);
        return screenMoveAnimation;
    }

    /**
     * Moves the door halves apart by three times x and turns them edge-on at ∓90 degrees. When
     * that ends, the halves take the screen drawables as their backgrounds.
     */
    @NonNull
    private AnimatorSet createPackMoveAnimator(float x) {
        PropertyValuesHolder card1TranslationX = PropertyValuesHolder.ofFloat("translationX", -x * 3);
        PropertyValuesHolder card1RotationY = PropertyValuesHolder.ofFloat("rotationY", -90);
        ObjectAnimator packMoveAnimation = ObjectAnimator.ofPropertyValuesHolder(card1View, card1TranslationX, card1RotationY);

        PropertyValuesHolder card2TranslationX = PropertyValuesHolder.ofFloat("translationX", x * 3);
        PropertyValuesHolder card2RotationY = PropertyValuesHolder.ofFloat("rotationY", 90);

        ObjectAnimator packMoveAnimation2 = ObjectAnimator.ofPropertyValuesHolder(card2View, card2TranslationX, card2RotationY);

        AnimatorSet packMoveAnimator = new AnimatorSet();
        packMoveAnimator.playTogether(packMoveAnimation, packMoveAnimation2);
        packMoveAnimator.setDuration(500);
        addOnEndListener(packMoveAnimator, new OnEndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                card1View.setBackgroundDrawable(walkoutCard.screen1Drawable);
                card2View.setBackgroundDrawable(walkoutCard.screen2Drawable);
            }
        });
        return packMoveAnimator;
    }

    /**
     * The short 200 ms step that pops the doors: they scale by 1.05 and shift slightly,
     * accelerating into the split.
     */
    @NonNull
    private AnimatorSet createDoorAnimator(float x, float y) {
        PropertyValuesHolder card1TranslationX = PropertyValuesHolder.ofFloat("translationX", -x);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", -y);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.05f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.05f);

        ObjectAnimator packMoveAnimation = ObjectAnimator.ofPropertyValuesHolder(card1View, card1TranslationX, translationY, scaleY, scaleX);

        PropertyValuesHolder card2TranslationX = PropertyValuesHolder.ofFloat("translationX", -y);

        ObjectAnimator packMoveAnimation2 = ObjectAnimator.ofPropertyValuesHolder(card2View, card2TranslationX, translationY, scaleX, scaleY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(packMoveAnimation, packMoveAnimation2);
        animatorSet.setDuration((long) 200);
        animatorSet.setInterpolator(new AccelerateInterpolator(2.0f));
        return animatorSet;
    }

    /**
     * Drops the pack by half the frame height after a 300 ms delay. When it lands, the pack is
     * swapped for the two halves, and the card layout and skip button appear.
     */
    @NonNull
    private ObjectAnimator createCardDownAnimator() {
        final float target = mainHeight * 0.5f;

        ObjectAnimator animation = ObjectAnimator.ofFloat(packView, "translationY", target);
        animation.setInterpolator(new AccelerateInterpolator(2.0f));
        animation.setStartDelay(300);
        animation.setDuration(1000);
        addOnEndListener(animation, new OnEndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                card1View.setVisibility(View.VISIBLE);
                card2View.setVisibility(View.VISIBLE);
                packView.setVisibility(View.GONE);
                cardLayout.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.VISIBLE);
            }
        });
        return animation;
    }

    /**
     * Lets callers react to an animation's end only, through addOnEndListener.
     */
    public interface OnEndAnimationListener {
        void onAnimationEnd(Animator animation);
    }

    /**
     * A Leonids particle system with at most 100 star particles, each living 2400 ms. It emits 100
     * per second for 2 s from the emiter view, at angles between 30 and 150 degrees, with a slight
     * acceleration toward 90 degrees.
     */
    private void emitSnow() {
        final ParticleSystem ps = new ParticleSystem(mainActivity, 100, R.drawable.star_white, 2400);
        ps.setScaleRange(0.7f, 1.3f);
        ps.setSpeedModuleAndAngleRange(0.07f, 0.16f, 30, 150);
        ps.setRotationSpeedRange(90, 180);
        ps.setAcceleration(0.00023f, 90);
        ps.setFadeOut(200, new LinearInterpolator());
        ps.emit(emiter, 100, 2000);
    }

    /**
     * Streams 150 pieces per second for 3.5 s from a line just above the view that reaches 50 px
     * past each side. The colour depends on whether the card type is SCREAM.
     */
    private void showKonfetti() {
        viewKonfetti.build()
                .addColors(walkoutCard.cardType == CardType.SCREAM? 0xC5540F: 0xFFD700)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT)
                .addSizes(new Size(12, 4f))
                .setPosition(-50f, viewKonfetti.getWidth() + 50f, -50f, -50f)
                .stream(150, 3500L);
    }

    /**
     * Plays one of the assets walk0.gif to walk4.gif, chosen at random, in the overlay view. A
     * missing asset becomes a RuntimeException.
     */
    private void showPuppy() {
        View overlay = mainView.findViewById(R.id.gif_view_draw);
        this.playGifView = (GifImageView) overlay;
        AssetManager assets = mainActivity.getAssets();
        final InputStream gifStream;

        try {
            gifStream = assets.open("walk" + (mainActivity.rand.nextInt(5) % 5) + ".gif");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (playGifView != null) {
            // Posted so the overlay's width is known. The margin is width/12, with six margins on
            // top, and the view is sized as a square of width minus two margins. A 1080 px view
            // gives 90, 540 and 900.
            playGifView.post(new Runnable() {
                @Override
                public void run() {
                    final GifImageView finalPlayGifView = NewCollectionFragment.this.playGifView;
                    int width = finalPlayGifView.getWidth();
                    final int margin = width / 12;
                    Log.i("smok", "width" + width);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) finalPlayGifView.getLayoutParams();
                    layoutParams.setMargins(margin, margin * 6, margin, margin);
                    layoutParams.width = layoutParams.height = width - margin * 2;

                    // The GIF bytes are loaded and started in a later pass of the message queue,
                    // after the new margins and size have been set.
                    finalPlayGifView.post(new Runnable() {
                        @Override
                        public void run() {
                            finalPlayGifView.setBytes(StringUtils.inputSteamToBytes(gifStream));
                            finalPlayGifView.startAnimation();
                        }
                    });
                }
            });
        }
    }

    /**
     * Frame size in pixels, captured at the start of startAnimation.
     */
    private int mainWidth;
    private int mainHeight;

    /**
     * Binds the pieces of the newest pack layout and colours the card texts by card type. It also
     * puts the screen and pack drawables in place and hides everything that the animation chain
     * fades or slides in.
     */
    private void initViews() {
        card1View = ((ImageView) mainFrame.findViewById(R.id.card1));
        card2View = ((ImageView) mainFrame.findViewById(R.id.card2));
        screen1View = ((RelativeLayout) mainFrame.findViewById(R.id.screen1));
        screen2View = ((RelativeLayout) mainFrame.findViewById(R.id.screen2));
        packView = ((ImageView) mainFrame.findViewById(R.id.card));
        cardLayout = mainFrame.findViewById(R.id.card_layout);
        emiter = mainFrame.findViewById(R.id.emiter);

        rankView = ((TextView) mainFrame.findViewById(R.id.rank_view));
        rankView2 = ((TextView) mainFrame.findViewById(R.id.rank_view2));
        posView = ((TextView) mainFrame.findViewById(R.id.pos_view));
        posView2 = ((TextView) mainFrame.findViewById(R.id.pos_view2));

        flagView = ((ImageView) mainFrame.findViewById(R.id.flag));
        flagView2 = ((ImageView) mainFrame.findViewById(R.id.flag2));

        flagBottomView = ((ImageView) mainFrame.findViewById(R.id.flag_bottom));
        flagBottomView2 = ((ImageView) mainFrame.findViewById(R.id.flag_bottom2));
        herbView = ((ImageView) mainFrame.findViewById(R.id.herb));
        herbView2 = ((ImageView) mainFrame.findViewById(R.id.herb2));

        final RelativeLayout finalScreen1View = screen1View;
        final RelativeLayout finalScreen2View = screen2View;
        final TextView finalPos1View = posView;
        final TextView finalPos2View = posView2;
        final TextView finalRank1View = rankView;
        final TextView finalRank2View = rankView2;

        // A larger camera distance flattens the perspective of the 3D rotations applied to the
        // screens and the position and rank texts.
        setCameraDistanceForView(finalScreen1View);
        setCameraDistanceForView(finalScreen2View);
        setCameraDistanceForView(finalPos1View);
        setCameraDistanceForView(finalPos2View);
        setCameraDistanceForView(finalRank1View);
        setCameraDistanceForView(finalRank2View);

        cardClubTextView = ((TextView) cardLayout.findViewById(R.id.club_text));
        cardNationView = cardLayout.findViewById(R.id.nation);
        cardPositionView = ((TextView) cardLayout.findViewById(R.id.position));

        cardClubView = cardLayout.findViewById(R.id.club);
        cardFaceView = cardLayout.findViewById(R.id.face);
        cardRatingView = ((TextView) cardLayout.findViewById(R.id.rating));
        cardNameView = ((TextView) cardLayout.findViewById(R.id.name));
        cardPacView = ((TextView) cardLayout.findViewById(R.id.att_pac));
        cardShoView = ((TextView) cardLayout.findViewById(R.id.att_sho));
        cardDriView = ((TextView) cardLayout.findViewById(R.id.att_dri));
        cardDefView = ((TextView) cardLayout.findViewById(R.id.att_def));
        cardPhyView = ((TextView) cardLayout.findViewById(R.id.att_phy));
        cardPasView = ((TextView) cardLayout.findViewById(R.id.att_pas));

        cardNameView.setTextColor(viewFactory.getColorForCardName(walkoutCard.cardType));
        cardRatingView.setTextColor(viewFactory.getColorForCardOverallAndPostion(walkoutCard.cardType));
        cardPositionView.setTextColor(viewFactory.getColorForCardOverallAndPostion(walkoutCard.cardType));
        cardClubTextView.setTextColor(viewFactory.getColorForCardOverallAndPostion(walkoutCard.cardType));

        cardPacView.setTextColor(viewFactory.getColorForCardType(walkoutCard.cardType));
        cardShoView.setTextColor(viewFactory.getColorForCardType(walkoutCard.cardType));
        cardDriView.setTextColor(viewFactory.getColorForCardType(walkoutCard.cardType));
        cardDefView.setTextColor(viewFactory.getColorForCardType(walkoutCard.cardType));
        cardPhyView.setTextColor(viewFactory.getColorForCardType(walkoutCard.cardType));
        cardPasView.setTextColor(viewFactory.getColorForCardType(walkoutCard.cardType));

        mainFrame.findViewById(R.id.card_image).setBackgroundDrawable(walkoutCard.cardDrawable);

        viewKonfetti = mainFrame.findViewById(R.id.viewKonfetti);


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

        // Posted so the pack's height is known. A top margin of minus that height places the pack
        // above its spot before createCardDownAnimator drops it.
        packView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) packView.getLayoutParams();

                layoutParams.setMargins(0, -packView.getHeight(), 0, 0);
                packView.setLayoutParams(layoutParams);
                packView.setBackgroundDrawable(walkoutCard.packDrawable);
            }
        });

        // The nested posts wait for the frame and the emitter to be laid out before the emitter is
        // moved up by 10% of the frame height.
        mainFrame.post(new Runnable() {
            @Override
            public void run() {
                emiter.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emiter.getLayoutParams();

                        layoutParams.setMargins(0, (int) (-mainFrame.getHeight() * 0.1f), 0, 0);
                        emiter.setLayoutParams(layoutParams);
                    }
                });
            }
        });

    }

    /**
     * The camera distance is 8000 scaled by screen density, applied only on API levels above 15.
     */
    private void setCameraDistanceForView(View cardContainer) {
        int newDistance = 8000;
        if (Build.VERSION.SDK_INT > 15) {
            cardContainer.setCameraDistance(newDistance * mainActivity.getResources().getDisplayMetrics().density);
        }
    }


    /**
     * Pads the crest into a larger bitmap, 30% of its width added to each dimension, then tilts it
     * with a Camera matrix of rotateY 7 and rotateZ −2. The mirrored side is flipped, transformed
     * and flipped back, so its tilt is the mirror image. A 100×120 crest gives a 130×150 bitmap,
     * with the crest drawn in (15,15)-(100,120).
     */
    private void showOnScreenClub(ImageView imageView, Bitmap bmpSource, boolean normal) {
        int srcWidth = bmpSource.getWidth();
        int srcHeight = bmpSource.getHeight();

        int targetWidth = srcWidth + (int) (srcWidth * 0.3f);
        int targetHeight = srcHeight + (int) (srcWidth * 0.3f);

        Bitmap clubBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas3 = new Canvas(clubBitmap);
        int halfSize = (int) (srcWidth * 0.15f);
        int w = srcWidth;
        int h = srcHeight;
        canvas3.drawBitmap(bmpSource,
                null,
                new Rect(halfSize, halfSize,
                        w, h),
                null);
        srcWidth = clubBitmap.getWidth();
        srcHeight = clubBitmap.getHeight();

        Camera matCam = new Camera();
        final Matrix dstMatrix = new Matrix();
        matCam.save();
        matCam.rotateY(7);
        matCam.rotateZ(-2);
        matCam.getMatrix(dstMatrix);
        Canvas matCanvas = new Canvas();
        matCanvas.drawBitmap(bmpSource, dstMatrix, null);
        matCam.restore();

        Log.i("smok", "srcWidth" + srcWidth);
        Log.i("smok", "srcHeight" + srcHeight);

        int x = 0, y = 0;
        Bitmap returnBitmap;
        if (normal) {
            returnBitmap = Bitmap.createBitmap(clubBitmap, x, y, srcWidth, srcHeight, dstMatrix, true);
        } else {
            Bitmap flipped = flipBitmap(clubBitmap);
            returnBitmap = Bitmap.createBitmap(flipped, x, y, srcWidth, srcHeight, dstMatrix, true);
            returnBitmap = flipBitmap(returnBitmap);
        }


        imageView.setImageBitmap(returnBitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

    }

    /**
     * Tilts the flag with a Camera matrix of rotateY 30 and rotateZ −5, mirrored when normal is
     * false. It stretches the result into the row band from target1Top to target1Bottom of a
     * screen-sized bitmap. The mask is then drawn over it with DST_IN, which keeps the flag only
     * where the mask is opaque.
     */
    private void showOnScreen(int targetWidth, int targetHeight, Bitmap maskBitmap, ImageView imageView, Bitmap toShow, boolean normal, int target1Top, int target1Bottom) {
        int w = toShow.getWidth();
        int h = toShow.getHeight();
        final Matrix dstMatrix;

        int srcWidth;
        int srcHeight;
        Camera matCam = new Camera();
        dstMatrix = new Matrix();
        matCam.save();

        matCam.rotateY(30);
        matCam.rotateZ(-5);
        matCam.getMatrix(dstMatrix);
        dstMatrix.preTranslate(w / 2, h / 2 * -1.1f);

        Canvas matCanvas = new Canvas();
        matCanvas.drawBitmap(toShow, dstMatrix, null);

        matCam.restore();

        srcWidth = w;
        srcHeight = h;


        Log.i("smok", "srcWidth" + srcWidth);
        Log.i("smok", "srcHeight" + srcHeight);
        Log.i("smok", "targetHeight" + targetHeight);
        Log.i("smok", "targetWidth" + targetWidth);


        int x = 0, y = 0;
        if (normal) {

            toShow = Bitmap.createBitmap(toShow, x, y, srcWidth, srcHeight, dstMatrix, true);
        } else {
            Bitmap flipped = flipBitmap(toShow);
            toShow = Bitmap.createBitmap(flipped, x, y, srcWidth, srcHeight, dstMatrix, true);
            toShow = flipBitmap(toShow);
        }


        Bitmap flagBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(flagBitmap);


        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));


        canvas2.drawBitmap(toShow,
                null,
                new Rect(0, target1Top,
                        targetWidth, target1Bottom),
                null);
        // DST_IN multiplies the drawn flag's alpha by the mask's alpha, so the transparent parts
        // of the mask cut the flag away.
        canvas2.drawBitmap(maskBitmap, null, new Rect(0, 0, targetWidth, targetHeight), paint);
        paint.setXfermode(null);

        imageView.setImageBitmap(flagBitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Adapts the single-method interface to a full AnimatorListener, forwarding only
     * onAnimationEnd. Android also delivers onAnimationEnd after cancel, which is why the skip
     * handler removes the listeners first.
     */
    private void addOnEndListener(final Animator animator, final OnEndAnimationListener listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {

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
     * Owned packs are free. Any other pack costs the price of the current case.
     */
    private int getCasePrice() {
        if (myPack) {
            return 0;
        }
        return aCase.getPrice();
    }


    /**
     * Runs once per round because of showPackClicked. It frees the animation's drawables, checks
     * achievements, submits leaderboard scores and reports the pack's score. It then fills the
     * grid with the pack's cards and shows the sell and save choices.
     */
    private void showPack() {
        if (showPackClicked) {
            return;
        }
        showPackClicked = true;
        canBeBackPressed = true;
        ActivityUtils.unbindDrawables(mainFrame);
        AchivementsManager.checkAchivements(mainActivity, stateService, packInfo);
        mainActivity.submitScore(mainActivity.getString(R.string.leaderboard_best_pack), cardService.getBestPackScore());
        mainActivity.submitScoreTop12();
        // The text for a new best pack is shown in red. Any other result shows its points in
        // white.
        if (packInfo.isBest) {
            infoView.setText(mainActivity.getString(R.string.new_best, ActivityUtils.formatPrice(cardService.calcNewPackScore(packInfo.cards))));
            infoView.setTextColor(getRedColor());
        } else {
            infoView.setText(mainActivity.getString(R.string.not_bad) + " " + cardService.calcNewPackScore(packInfo.cards) + " " + mainActivity.getString(R.string.points));
            infoView.setTextColor(Color.WHITE);
        }
        infoView.setVisibility(View.VISIBLE);

        cardGridFiller = new CardGridFiller(cardService, 4, 3, 20, 20, packPanel, this);
        cardGridFiller.fillCardsGrid(packInfo.cards, true, true);

        sellAllButton.setVisibility(View.VISIBLE);
        addSellOnClickListener(sellAllButton, cardGridFiller, false);

        // Sell-duplicates is offered only when the pack contains a card the player already had.
        if (packInfo.hasDups()) {
            sellDupsButton.setVisibility(View.VISIBLE);
            addSellOnClickListener(sellDupsButton, cardGridFiller, true);
        }

        saveAllButton.setVisibility(View.VISIBLE);
        saveAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDecisionButtons();
                showNavigateButtons();
            }
        });
    }

    /**
     * pos follows each card's index in packInfo.cards, so skipped cards still advance it. In
     * duplicate mode, new cards are kept, and favourites are always kept. Only cards the grid
     * actually removed are credited and taken out of the inventory. For new A, owned B and
     * favourite C, the duplicate mode sells only B.
     */
    private void addSellOnClickListener(Button button, final CardGridFiller cardGridFiller, final boolean dups) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int howMuch = 0;

                int pos = 0;
                for (CardInfo cardInfo : packInfo.cards) {
                    if (dups && cardInfo.isNew) {
                        pos++;
                        continue;
                    }

                    if (cardInfo.isFavoirte()) {
                        pos++;
                        continue;
                    }

                    boolean removed = cardGridFiller.removeCard(pos);
                    if (removed) {
                        howMuch += cardInfo.getPrice(cardService.getPriceDao());


                        if (cardInfo.isCard()) {
                            cardService.removeFromInventory(cardInfo.inventoryCard);
                        } else {
                            cardService.removeInventoryItem(cardInfo.inventoryItem);
                        }
                    }

                    pos++;
                }

                // Coins are credited once, after the loop, with the total of the removed cards.
                stateService.addCoins(howMuch);
                mainActivity.updateCoinsMenuItem();

                hideDecisionButtons();
                showNavigateButtons();
            }
        });

    }

    private int getRedColor() {
        return Color.parseColor("#FF0000");
    }

    /**
     * Arms a one-shot touch handler on mainFrame. The first ACTION_DOWN disarms it, generates and
     * pays for the pack, builds walkoutCard from the best card, starts the animation and prepares
     * the best card's container. Other touch actions return false.
     */
    private void initExplodePanel() {
        explodeClicked = false;
        mainFrame.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.i("smok", "Touch down!!!");

                    if (explodeClicked) {
                        return false;
                    }
                    canBeBackPressed = false;
                    mainFrame.setOnTouchListener(null);
                    explodeClicked = true;
                    packInfo = cardService.generatePack(aCase, true);

                    // The price is deducted here, when the pack is opened, not when the next-pack
                    // button is pressed.
                    mainActivity.addCoins(-getCasePrice());
                    mainActivity.updateCoinsMenuItem();
                    if (myCaseId != null) {
                        mainActivity.getAppManager().getMyPacksDao(mainActivity).removeCase(myCaseId);
                    }

                    Card bestCard = packInfo.getBestCard();

                    walkoutCard = new WalkoutCard();

                    walkoutCard.position = bestCard.position;
                    boolean useTrueName = cardService.hasTrueName(bestCard.playerId);
                    walkoutCard.name = bestCard.getShortName(useTrueName);
                    walkoutCard.clubCode = cardService.getClubForCard(bestCard.clubId);
                    Log.i("smok", "club code:" + walkoutCard.clubCode);
                    walkoutCard.overall = bestCard.overall;
                    // Card.attributes is read by index: 0 is pac, 1 is dri, 2 is sho, 3 is def, 4
                    // is pas and 5 is phy.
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
                    // A big flag from "flagsbig" is preferred, with the regular flag from "flags"
                    // used when it is missing.
                    walkoutCard.bigFlagBitmap = activityUtils.getPngBitmapFromAssetOrNull("flagsbig", bestCard.getFlagFileName());
                    if (walkoutCard.bigFlagBitmap == null) {
                        walkoutCard.bigFlagBitmap = activityUtils.getPngBitmapFromAsset("flags", bestCard.getFlagFileName());
                    }
                    walkoutCard.bigFlagDrawable = new BitmapDrawable(walkoutCard.bigFlagBitmap);

                    // A missing crest leaves clubDrawable null, which makes the animation use the
                    // club code text instead.
                    walkoutCard.clubBitmap = activityUtils.getPngBitmapFromAssetOrNull("herb", String.valueOf(bestCard.clubId));
                    if (walkoutCard.clubBitmap != null) {
                        walkoutCard.clubDrawable = new BitmapDrawable(walkoutCard.clubBitmap);
                    }

                    final ScreenWalkout screenWalkout = new ScreenWalkout().invoke(walkoutCard);
                    String screen1Filename = screenWalkout.getScreen1();
                    String screen2Filename = screenWalkout.getScreen2();

                    walkoutCard.screen1Drawable = activityUtils.getPngImageFromAsset("screens", screen1Filename);
                    walkoutCard.screen2Drawable = activityUtils.getPngImageFromAsset("screens", screen2Filename);

                    startAnimation();

                    // The card image is 80% of 80% of the frame height, with a 2:3 width ratio. A
                    // 1000 px frame gives an 800 px base and an image of 426×640.
                    int height = (int) (mainFrame.getHeight() * 0.8f);
                    int wantedHeightImage = (int) (height * 0.8f);
                    int wantedWidthImage = (int) (height * 0.8f * 0.66666666667f);

                    final ViewBounds cardBounds = new ViewBounds(0, 0, wantedWidthImage, wantedHeightImage);

                    cardContainer = viewFactory.newRelativeLayoutForCardContainer(cardBounds);
                    cardContainer.addView(viewFactory.newImageView(activityUtils.getPngCard(packInfo.getBestCard().getCardFileName()), cardBounds));

                    scoreView.setVisibility(View.INVISIBLE);

                    cardFiller = new CardFiller(cardContainer, wantedWidthImage, wantedHeightImage, NewCollectionFragment.this, cardService.getClubDao());
                    cardFiller.fillCardContainer(packInfo.getBestCard(), cardService.hasTrueName(packInfo.getBestCard().playerId), null);
                    cardFiller.setAlphaForCardViews();

                    // Returning true consumes the down event, so the touch is not passed on.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The grid is indexed by each card's position in packInfo.cards. Cards not in the pack, where
     * indexOf returns −1, are ignored.
     */
    public void changeCardName(CardInfo cardInfo) {
        int index = packInfo.cards.indexOf(cardInfo);
        if (index != -1) {
            cardGridFiller.setPlayerNameAtPosition(index, cardInfo.card.getShortName(true));
        }
    }

    public void updateCardStar(CardInfo cardInfo, boolean isFavorite) {
        int index = packInfo.cards.indexOf(cardInfo);
        if (index != -1) {
            cardGridFiller.showHideFavorite(index,isFavorite);
        }
    }

    public void removeCard(CardInfo cardInfo) {
        int index = packInfo.cards.indexOf(cardInfo);
        if (index != -1) {
            cardGridFiller.removeCard(index);
        }
    }

    /**
     * Read by the activity to decide whether back navigation is allowed right now.
     */
    public boolean getCanBeBackPressed() {
        return canBeBackPressed;
    }

    public boolean isMyPack() {
        return myPack;
    }

    /**
     * Removes the stadium background from the shared container, stops any dog GIF and frees the
     * drawables of the whole fragment view.
     */
    @Override
    public void onStop() {
        container.setBackgroundResource(0);
        endWalkoutAnimation();
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    private void endWalkoutAnimation() {
        if(playGifView != null) {
            playGifView.clear();
        }
    }

    /**
     * Maps the best card's type to the asset names of the two screen images. Several types share a
     * pair, and any other type gets "screen1" and "screen2". invoke returns this so the getters
     * can be chained.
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
            if (walkoutCard.cardType == CardType.SCREAM) {
                screen1 = "screen_orange1";
                screen2 = "screen_orange2";
            } else if (walkoutCard.cardType == CardType.OTW) {
                screen1 = "screen_otw1";
                screen2 = "screen_otw2";
            } else if (walkoutCard.cardType == CardType.PTG) {
                screen1 = "screen_hero1";
                screen2 = "screen_hero2";
            } else if (walkoutCard.cardType == CardType.PTGS) {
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
