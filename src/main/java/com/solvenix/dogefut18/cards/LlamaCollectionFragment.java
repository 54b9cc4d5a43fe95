/*
 * Runs one llama pack opening: it draws a card and a target level, charges the pack, stores the
 * card, and drops a swinging llama image. Each tap on the llama raises its image one level until
 * the drawn final level is reached. One more tap explodes it and spins the card into view,
 * followed by staggered zoom-ins of the card parts and then sell and save buttons. Control starts
 * in onViewCreated, waits for the first layout, then runs showDraw, startOver and start in that
 * order. Shared fields upgrade, finalUpgrade, actionInProgress and animated order the taps and
 * animation steps.
 */
package com.solvenix.dogefut18.cards;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.animation.Glider;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.LLamaDraw;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.OpenLlamaMission;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.List;

public class LlamaCollectionFragment extends Fragment {

    /**
     * The next-pack button refuses another pack once cardService.getPlayersCount() is at or above
     * this value, and the value is also formatted into the refusal toast.
     */
    public static final int CARD_LIMIT = 100000;
    protected ActivityUtils activityUtils;
    protected StateService stateService;
    /**
     * False from startOver until the landing animation ends with the fragment still added; callers
     * read it through getCanBeBackPressed.
     */
    private boolean canBeBackPressed = true;
    private ViewGroup mainView;
    private CardService cardService;
    private OpenPackApplication application;
    private MainActivity mainActivity;
    private Card card;
    private ViewGroup cardContainer;
    private Button sellButton;
    private Button saveButton;
    private Button nextPackButton;
    /**
     * Blocks repeated taps on the next-pack button; startOver resets it, and onClick sets it
     * before the coin and card-limit checks.
     */
    private boolean nextClicked;
    /**
     * Id returned by addToInventory for the drawn card; the sell handler passes it to
     * removeFromInventory.
     */
    private int inventoryId;
    /**
     * Non-null when the pack comes from the player's own packs; then myPack is true, the price is
     * 0 and the case is removed from the packs DAO after the draw.
     */
    private Integer myCaseId;
    private boolean myPack;
    private View emiter;
    private Case aCase;
    private CardFiller cardFiller;

    /**
     * Re-entry guard for landingAnimation; cleared when the landing set ends while the fragment is
     * added, or when it is cancelled.
     */
    private boolean animated;
    private View mPendulum;
    /**
     * Created once; startPendulumAnimation fills it with the swing sequence and starts it.
     */
    private AnimatorSet pendulumAnimation = new AnimatorSet();
    private Handler handlerParticle;
    /**
     * Current llama level, starting at 1; each upgrade tap raises it by one until it equals
     * finalUpgrade.
     */
    private int upgrade = 1;
    /**
     * Replaced in startOver by the level chosen in the draw; the 3 here is used only if no draw
     * has run.
     */
    private int finalUpgrade = 3;
    private ExplodeLlamaView explodeView;
    private ViewGroup container;
    /**
     * Ignores taps on the llama while a flip or the explosion runs; the explosion branch sets it
     * and never clears it.
     */
    private boolean actionInProgress = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Kept because showDraw, showParticle and emitter lookups search this parent rather than
        // mainView.
        this.container = container;
        mainView = (ViewGroup) inflater.inflate(R.layout.llama_collection_layout, container, false);
        // The cast requires the application context to be an OpenPackApplication.
        application = (OpenPackApplication) getContext().getApplicationContext();
        AppManager appManager = application.getAppManager();
        activityUtils = new ActivityUtils(getActivity());

        stateService = appManager.getStateService();
        cardService = appManager.getCardService();
        mainActivity = ((MainActivity) getActivity());


        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a fresh creation draws a card; with saved state no draw, charge or animation runs.
        if (savedInstanceState == null) {
            mainView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removing the listener first makes showDraw run only once; waiting
                            // for layout gives cardContainer, the pendulum and the explode view
                            // real sizes.
                            ActivityUtils.removeGlobalLayoutListener(mainView, this);
                            showDraw();
                        }
                    });
        }
    }

    private void showDraw() {
        myCaseId = mainActivity.myCaseId;
        // myPack drives the zero price in getCasePrice and hides the next-pack button in
        // showNavigateButtons.
        myPack = myCaseId != null;
        aCase = mainActivity.getCase();

        mPendulum = container.findViewById(R.id.pendulum);
        nextPackButton = (Button) container.findViewById(R.id.goto_next_pack);
        sellButton = (Button) container.findViewById(R.id.sell_button);
        explodeView = (ExplodeLlamaView) container.findViewById(R.id.explode_view);
        saveButton = (Button) container.findViewById(R.id.save_button);
        cardContainer = (ViewGroup) container.findViewById(R.id.card_container);
        emiter = container.findViewById(R.id.emiter);


        startOver();
    }

    /**
     * Own packs are free; otherwise the case's price is charged and compared with the coins.
     */
    private int getCasePrice() {
        if (myPack) {
            return 0;
        }
        return aCase.getPrice();
    }

    /**
     * Hides the buttons and the card, wires the next-pack button, then draws, stores and charges
     * before the card views are built and the llama drop begins.
     */
    public void startOver() {
        canBeBackPressed = false;
        hideDecisionButtons();
        nextPackButton.setVisibility(View.GONE);
        cardContainer.setVisibility(View.INVISIBLE);
        nextClicked = false;
        nextPackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (nextClicked) {
                    return;
                }
                nextClicked = true;
                // Compares current coins with getCasePrice, so a free own pack always passes this
                // check.
                if (mainActivity.getCoins() < getCasePrice()) {
                    Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (cardService.getPlayersCount() >= CARD_LIMIT) {
                    Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.card_limit_exceeded, CARD_LIMIT), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hands off to the activity to open another pack; nothing else in this fragment
                // runs after that.
                mainActivity.gotoOpenLlamaPack(null);
            }
        });

        // The draw fixes both the card and how many upgrade taps the llama allows before it
        // explodes.
        LLamaDraw lLamaDraw = cardService.generateLlamaDraw(aCase);
        this.card = lLamaDraw.card;
        finalUpgrade = lLamaDraw.finalUpgrade;
        // The card enters the inventory before the player decides; Save keeps it and Sell removes
        // it again by inventoryId.
        this.inventoryId = cardService.addToInventory(card);
        // Deducts by adding a negative amount, 0 for own packs, then refreshes the coin display.
        mainActivity.addCoins(-getCasePrice());
        mainActivity.updateCoinsMenuItem();

        MissionManager.increaseMissionCount(mainActivity.getStateService(), OpenLlamaMission.class);

        // An own pack is consumed as soon as it is opened, before any animation.
        if (myCaseId != null) {
            mainActivity.getAppManager().getMyPacksDao(mainActivity).removeCase(myCaseId);
        }

        // These sizes are non-zero only because startOver first runs after the global layout pass.
        int width = cardContainer.getWidth();
        int height = cardContainer.getHeight();

        Drawable drawable = activityUtils.getPngCard(card.getCardFileName());
        cardContainer.setBackgroundDrawable(drawable);

        this.cardFiller = new CardFiller(cardContainer, width, height, this, cardService.getClubDao());

        // The card parts are built now, hidden inside the invisible container, and revealed later
        // by the explosion and landing animation.
        cardFiller.fillCardContainer(card, cardService.hasTrueName(card.playerId), null);
        cardFiller.setAlphaForCardViews();
        start();
    }

    private void hideDecisionButtons() {
        sellButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
    }

    private void showNavigateButtons() {
        // Own packs never offer a next-pack button.
        if (!myPack) nextPackButton.setVisibility(View.VISIBLE);
    }

    /**
     * Example with emitParticles false, as the explosion calls it: position and flag start at 100
     * ms, club and photo at 1100, name at 2100, attributes and overall at 2300. Each lasts 800 ms,
     * so the set ends at 3100 ms. With true, delayMod adds 2000 to photo, name, attributes and
     * overall, and the two particle bursts fire at 3000 ms.
     */
    public void landingAnimation(boolean emitParticles, final int particleId, final int particleId2) {
        if (animated) {
            return;
        }
        animated = true;
        AnimatorSet mainAnimatorSet = new AnimatorSet();

        // Stored in a field so onStop can remove the delayed particle runnable.
        handlerParticle = new Handler();
        if (emitParticles) {
            handlerParticle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showParticle(R.id.emiter1, particleId);
                    showParticle(R.id.emiter2, particleId2);
                }
            }, 3000);
        }

        int delayMod = emitParticles ? 2000 : 0;

        AnimatorSet firstAnimatorSet = getAnimatorSet(800, cardFiller.positionView, 100);

        AnimatorSet secondAnimatorSet = getAnimatorSet(800, cardFiller.flagView, 100);

        AnimatorSet thirdAnimatorSet = getAnimatorSet(800, cardFiller.clubView, 1100);

        AnimatorSet fourthAnimatorSet = getAnimatorSet(800, cardFiller.photoView, 1100 + delayMod);

        AnimatorSet fifthAnimatorSet = getAnimatorSet(800, cardFiller.playerNameView, 1100 + 1000 + delayMod);

        AnimatorSet sixthAnimatorSet = getAnimatorSet(800, cardFiller.attContainer, 1100 + 1000 + 200 + delayMod);

        AnimatorSet seventhAnimatorSet = getAnimatorSet(800, cardFiller.overallView, 1100 + 1000 + 200 + delayMod);

        mainAnimatorSet.playTogether(
                firstAnimatorSet, secondAnimatorSet, thirdAnimatorSet, fourthAnimatorSet, fifthAnimatorSet, sixthAnimatorSet, seventhAnimatorSet
        );
        mainAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips view and resource work when the fragment has been detached before the
                // animation ended.
                if (isAdded()) {
                    canBeBackPressed = true;

                    sellButton.setVisibility(View.VISIBLE);
                    // The label shows the price at this moment; the click handler asks cardService
                    // for the price again when crediting.
                    int sellPrice = cardService.getCardPrice(card);
                    sellButton.setText(mainActivity.getString(R.string.sell) + " (" + ActivityUtils.formatPrice(sellPrice) + " SC)");

                    saveButton.setVisibility(View.VISIBLE);

                    // Selling credits the price, removes the inventory entry created in startOver
                    // and clears the card's views and background.
                    sellButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideDecisionButtons();
                            showNavigateButtons();
                            mainActivity.addCoins(cardService.getCardPrice(card));
                            mainActivity.updateCoinsMenuItem();

                            cardService.removeFromInventory(inventoryId);
                            cardContainer.removeAllViews();
                            cardContainer.setBackgroundDrawable(null);
                        }
                    });
                    // Saving only swaps the buttons, because the card is already in the inventory.
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideDecisionButtons();
                            showNavigateButtons();
                        }
                    });
                    animated = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animated = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mainAnimatorSet.start();
    }

    public boolean getCanBeBackPressed() {
        return canBeBackPressed;
    }

    public boolean isMyPack() {
        return myPack;
    }

    @Override
    public void onStop() {
        // Drops a pending particle burst so it cannot fire after the fragment stops.
        if (handlerParticle != null) {
            handlerParticle.removeCallbacksAndMessages(null);
        }
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    @NonNull
    private AnimatorSet getAnimatorSet(int duration, View view, int startDelay) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(Glider.glide(duration, ObjectAnimator.ofFloat(view, "scaleX", 3f, 1f)),
                Glider.glide(duration, ObjectAnimator.ofFloat(view, "scaleY", 3f, 1f)),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(startDelay);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        return animatorSet;
    }

    private ParticleSystem showParticle(int emiterId, int drawableId) {
        ParticleSystem ps;

        // Up to 100 particles of the given drawable, each living 4000 ms; oneShot releases 100 of
        // them at once from the emitter view found in container.
        ps = new ParticleSystem(mainActivity, 100, drawableId, 4000);
        ps.setScaleRange(0.7f, 1.3f);
        ps.setSpeedRange(0.1f, 0.25f);
        // Acceleration at angle 90 pulls the particles downward on screen.
        ps.setAcceleration(0.0001f, 90);
        ps.setRotationSpeedRange(90, 180);
        ps.setFadeOut(300, new AccelerateInterpolator());
        ps.oneShot(container.findViewById(emiterId), 100);

        return ps;
    }

    private void start() {
        // Places the llama one full height above its spot so the bounce animation drops it in from
        // above.
        mPendulum.setTranslationY(-mPendulum.getHeight());
        mPendulum.setVisibility(View.VISIBLE);

        Bitmap backgroundBitmap = activityUtils.getPngBitmapFromAsset("llamas", getLamaVersion(upgrade));
        mPendulum.setBackgroundDrawable(new BitmapDrawable(getResources(), backgroundBitmap));

        ViewTreeObserver observer = mPendulum.getViewTreeObserver();
        mPendulum.setPivotY(0f);
        // Pivot at top centre makes the later rotation swing like a pendulum hung from its top.
        mPendulum.setPivotX(mPendulum.getMeasuredWidth() / 2);


        PropertyValuesHolder pvhTranslated = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -mPendulum.getHeight(), 0);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mPendulum, pvhTranslated);
        // The drop lasts 1500 ms after a 500 ms delay and ends with a bounce.
        objectAnimator.setInterpolator(new BounceInterpolator());
        objectAnimator.setDuration(1500);
        objectAnimator.setStartDelay(500);
        objectAnimator.start();


        // The listener is added right after start() on the UI thread, before any frame runs, so
        // onAnimationEnd still fires.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only after the drop ends does the explode view get its final-level bitmap and
                // the llama become tappable.
                initOldExplodeView(explodeView.getWidth(), explodeView.getHeight());
                mPendulum.setOnClickListener(createExplodeClickListener());
                startPendulumAnimation();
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
     * Trace: 0 to -5, then -5 to 5 and 5 to -3, then -3 to 3 and 3 to -1.8, and so on. Each pass
     * scales the amplitude by 0.6, so after 10 passes it is about 0.03 degrees. The 21 animators
     * of 1000 ms each play in sequence for 21 seconds.
     */
    private void startPendulumAnimation() {
        float swing = 5f;
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(getPendulumAnimator(0f, -swing));

        // each swing back ends at a damped amplitude
        for (int i = 0; i < 10; i++) {
            float nextSwing = swing * 0.6f;
            animatorList.add(getPendulumAnimator(-swing, swing));
            animatorList.add(getPendulumAnimator(swing, -nextSwing));
            swing = nextSwing;
        }

        pendulumAnimation.playSequentially(animatorList);
        pendulumAnimation.start();
    }

    private void initOldExplodeView(int width, int height) {
        ActivityUtils activityUtils1 = new ActivityUtils(mainActivity);
        // Uses the final level, not the current one, so the explosion shows the last llama image
        // whatever upgrade has reached.
        Bitmap finalBackgroundBitmap = activityUtils1.getPngBitmapFromAsset("llamas", getLamaVersion(finalUpgrade));
        // Stretched to the explode view's measured size without filtering.
        finalBackgroundBitmap = Bitmap.createScaledBitmap(finalBackgroundBitmap, width, height, false);
        explodeView.init(0, 0, finalBackgroundBitmap);
    }

    @NonNull
    private ObjectAnimator getPendulumAnimator(float val1, float val2) {
        // Rotates the llama about its pivot from val1 to val2 degrees over one second, easing in
        // and out.
        PropertyValuesHolder pvhTranslated = PropertyValuesHolder.ofFloat(View.ROTATION, val1, val2);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mPendulum, pvhTranslated);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setDuration(1000);
        return objectAnimator;
    }

    private View.OnClickListener createExplodeClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                if (actionInProgress) return;
                // Example with finalUpgrade 3: taps one and two show levels 2 and 3, and tap three
                // explodes.
                if (upgrade < finalUpgrade) {
                    actionInProgress = true;
                    upgrade++;

                    Bitmap backgroundBitmap = activityUtils.getPngBitmapFromAsset("llamas", getLamaVersion(upgrade));
                    emitSnow();
                    // On API levels above 15 the image is swapped mid-flip, not instantly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        final float scale = mainActivity.getResources().getDisplayMetrics().density;
                        // Scaling the camera distance by screen density keeps the 3D flip's
                        // perspective similar across densities; the clicked view is the llama,
                        // since this listener is set only on it.
                        final float zDist = 8000 * scale;
                        view.setCameraDistance(zDist);

                        final Bitmap finalBackgroundBitmap = backgroundBitmap;
                        // First half turns the llama to 270 degrees, edge-on, in 900 ms, so the
                        // bitmap swap happens while it cannot be seen.
                        mPendulum.animate()
                                .withLayer()
                                .rotationY(270f)
                                .setDuration(900)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPendulum.setBackgroundDrawable(new BitmapDrawable(mainActivity.getResources(), finalBackgroundBitmap));

                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                            // -90 is the same edge-on angle as 270, so turning to
                                            // 0 in 300 ms completes the flip without a jump.
                                            mPendulum.setRotationY(-90f);
                                            ViewPropertyAnimator animate = mPendulum.animate()
                                                    .withLayer()
                                                    .rotationY(0f)
                                                    .setDuration(300);
                                            animate.setListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    // Taps are accepted again only after both halves of
                                                    // the flip have finished.
                                                    actionInProgress = false;
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            });
                                            animate.start();
                                        }
                                    }
                                })
                                .start();
                    } else {
                        // Older API levels swap the image at once and unlock taps immediately.
                        mPendulum.setBackgroundDrawable(new BitmapDrawable(mainActivity.getResources(), backgroundBitmap));
                        actionInProgress = false;
                    }
                    Toast.makeText(mainActivity, "Upgrade!", Toast.LENGTH_SHORT).show();
                } else {
                    // Nested posts order the steps: the explode view becomes visible, then the
                    // llama is hidden, then the card appears and the explosion starts.
                    actionInProgress = true;
                    explodeView.setVisibility(View.VISIBLE);
                    explodeView.post(new Runnable() {
                        @Override
                        public void run() {
                            mPendulum.setVisibility(View.GONE);
                            mPendulum.post(new Runnable() {
                                @Override
                                public void run() {
                                    cardContainer.setScaleX(0f);
                                    cardContainer.setScaleY(0f);
                                    cardContainer.setVisibility(View.VISIBLE);
                                    // The explosion is centred in the explode view.
                                    explodeView.explode(explodeView.getWidth() / 2, explodeView.getHeight() / 2);

                                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(cardContainer, "scaleX", 0f, 1f);
                                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(cardContainer, "scaleY", 0f, 1f);
                                    // The card grows from nothing to full size while turning two
                                    // full turns in one second.
                                    ObjectAnimator rotation = ObjectAnimator.ofFloat(cardContainer, "rotation", 0f, 720f);
                                    AnimatorSet animatorSet1 = new AnimatorSet();
                                    animatorSet1.setDuration(1000);
                                    animatorSet1.playTogether(scaleX, scaleY, rotation);
                                    animatorSet1.start();

                                    animatorSet1.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // The card parts then zoom in with no particle bursts,
                                            // so the 2000 ms delay shift is not applied.
                                            landingAnimation(false, 0, 0);

                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                }
                            });
                        }
                    });


                }
            }
        };
    }

    private void emitSnow() {
        ParticleSystem ps;

        // Up to 600 white stars living 2400 ms each, thrown in any direction from 0 to 360 degrees
        // and pulled downward.
        ps = new ParticleSystem(mainActivity, 600, R.drawable.star_white, 2400);
        ps.setScaleRange(0.7f, 1.3f);
        ps.setSpeedModuleAndAngleRange(0.07f, 0.36f, 0, 360);
        ps.setRotationSpeedRange(90, 180);
        ps.setAcceleration(0.00035f, 90);
        ps.setFadeOut(200, new LinearInterpolator());
        // Emits 500 particles per second for 2000 ms from the emitter view.
        ps.emit(emiter, 500, 2000);
    }

    // assets of cases other than "llama1" are numbered three higher
    private String getLamaVersion(int upgrade) {
        // Example: for "llama1", level 2 gives asset "llama2"; for any other case code, level 2
        // gives "llama5", loaded from the "llamas" asset folder.
        switch (aCase.code) {
            case "llama1":
                return "llama" + upgrade;
            default:
                return "llama" + (upgrade + 3);
        }
    }
}
