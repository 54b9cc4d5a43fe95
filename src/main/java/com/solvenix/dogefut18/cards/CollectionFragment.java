/*
 * Runs the pack-opening screen. After the first layout pass it builds a pack image in the explode
 * panel. The first touch on that image generates a pack, charges its price and reveals the best
 * card with a staged landing animation and optional confetti. When the animation ends, or skip is
 * tapped, a tap on the panel shows the whole pack in a grid with its score. Sell-all,
 * sell-duplicates and keep-all buttons then settle the cards before the navigation buttons appear.
 * Boolean flags guard each step against repeated taps, and the fragment shares coin, bonus-counter
 * and case-id state with MainActivity and CardService.
 */
package com.solvenix.dogefut18.cards;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.animation.Glider;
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
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.view.BoundsResizer;
import com.solvenix.dogefut18.view.ExplodeView;
import com.solvenix.dogefut18.view.ViewBounds;
import com.plattysoft.leonids.ParticleSystem;

public class CollectionFragment extends Fragment {
    /**
     * Upper bound on cardService.getPlayersCount(). The next-pack button refuses to start a new
     * round at or above it and shows a toast that includes this number.
     */
    public static final int CARD_LIMIT = 100000;
    /**
     * Coins granted by either button of the reward dialog, which appears when
     * mainActivity.nextBonus counts down to zero.
     */
    static final int PACK_BONUS = 5000;

    private Case aCase;
    private ViewGroup mainView;
    protected ActivityUtils activityUtils;
    protected StateService stateService;
    private RelativeLayout explodePanel;
    private ViewGroup cardContainer;
    private Button nextPackButton;
    private Button sellAllButton;
    private Button sellDupsButton;
    private Button saveAllButton;
    private Button gotoMyPacksButton;
    private Button gotoCardsButton;
    private TextView scoreView;
    private PackViewFactory viewFactory;
    private MainActivity mainActivity;
    /**
     * Raised while the landing animation runs so that a second landingAnimation call returns at
     * once. It is cleared on end, on cancel and on skip.
     */
    private boolean animated;
    /**
     * True when mainActivity.myCaseId is non-null. Such packs cost nothing and end with the
     * my-packs button instead of the next-pack button.
     */
    private boolean myPack;
    /**
     * Filled on the first touch of the explode view. showPack, the sell listeners and the card
     * lookup methods all read it, so they need a pack to have been generated first.
     */
    private PackInfo packInfo;
    private Handler handlerParticle;
    /**
     * One-shot guards for the next-pack button, the pack reveal and the explode touch; each is
     * reset at the point where its step may run again.
     */
    private boolean nextClicked;
    private boolean showPackClicked;
    private boolean explodeClicked;
    private OpenPackApplication application;
    private CardService cardService;
    /**
     * Copied from MainActivity in showDraw. A non-null id also makes the opening remove that case
     * from the player's stored packs.
     */
    private Integer myCaseId;
    private ExplodeView explodeView;
    private CardGridFiller cardGridFiller;
    private ViewGroup container;
    private CardFiller cardFiller;
    /**
     * Read by the host through getCanBeBackPressed. It turns false from the moment the pack is
     * paid for until the reveal starts.
     */
    private boolean canBeBackPressed = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mainView = (ViewGroup) inflater.inflate(R.layout.collection_layout, container, false);

        // The application context is cast to OpenPackApplication to reach AppManager, which
        // supplies the state and card services used throughout.
        application = (OpenPackApplication) getContext().getApplicationContext();
        AppManager appManager = application.getAppManager();

        activityUtils = new ActivityUtils(getActivity());
        stateService = appManager.getStateService();
        cardService = appManager.getCardService();
        viewFactory = new PackViewFactory(getActivity());
        mainActivity = (MainActivity) getActivity();

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only on a fresh creation. The listener waits for a layout pass and removes itself
        // on its first callback, so showDraw runs once.
        if (savedInstanceState == null) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);
                    showDraw(mainView);
                }
            });
        }
    }

    private void showDraw(View view) {
        myCaseId = mainActivity.myCaseId;
        myPack = myCaseId != null;

        aCase = mainActivity.getCase();

        // The panel is looked up in the parent container, not in this fragment's view; the skip
        // button and particle emitters are found there as well.
        explodePanel = (RelativeLayout) container.findViewById(R.id.explode_panel);

        scoreView = (TextView) view.findViewById(R.id.pack_info);

        gotoCardsButton = (Button) view.findViewById(R.id.goto_cards);
        gotoMyPacksButton = (Button) view.findViewById(R.id.goto_my_packs);

        gotoMyPacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoMyPacks();
            }
        });

        gotoCardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoMyCardsNoPopup();
            }
        });

        nextPackButton = (Button) view.findViewById(R.id.goto_next_pack);

        sellAllButton = (Button) view.findViewById(R.id.sell_all);

        sellDupsButton = (Button) view.findViewById(R.id.sell_dups);

        saveAllButton = (Button) view.findViewById(R.id.save_all);

        // Posting to the panel's queue lets initViews run after the current layout work.
        // createAndAddExplodeView needs the panel's measured width and height.
        explodePanel.post(new Runnable() {
            @Override
            public void run() {
                initViews(container);
            }
        });
    }

    /**
     * The view argument is not read; this simply begins the first round.
     */
    public void initViews(View view) {
        startOver();
    }

    /**
     * Owned packs are free; otherwise the case price applies. The same value drives the price
     * label, the affordability check and the charge on opening.
     */
    private int getCasePrice() {
        return myPack ? 0 : aCase.getPrice();
    }

    /**
     * Resets the screen for a new round. Each call decrements nextBonus, so with nextBonus at 1
     * this call brings it to 0, shows the reward dialog and resets the counter through
     * MainActivity.
     */
    public void startOver() {
        canBeBackPressed = true;
        mainActivity.nextBonus--;
        if (mainActivity.nextBonus == 0) {
            showRewardDialog(mainActivity);
            mainActivity.resetNextBonusValue();
        }
        hideDecisionButtons();

        nextPackButton.setVisibility(View.GONE);
        gotoCardsButton.setVisibility(View.GONE);
        gotoMyPacksButton.setVisibility(View.GONE);

        scoreView.setVisibility(View.VISIBLE);
        // Integer division drops the remainder. A price of 2500 shows "2k SC", while a price under
        // 1000, including a free owned pack, shows only the tap text.
        int priceK = getCasePrice() / 1000;
        String tapText = mainActivity.getString(R.string.tap_on_pack_to_open);
        if (priceK == 0) {
            scoreView.setText(tapText);
        } else {
            scoreView.setText(tapText + " (" + priceK + "k SC)");
        }

        createAndAddExplodeView();
        // Cleared here so the next-pack listener set below handles one tap per round.
        nextClicked = false;

        nextPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextClicked) {
                    return;
                }
                nextClicked = true;
                // Checks coins before the card limit; either failure shows a toast and leaves the
                // current round on screen.
                if (mainActivity.getCoins() < getCasePrice()) {
                    Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (cardService.getPlayersCount() >= CARD_LIMIT) {
                    Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.card_limit_exceeded, CARD_LIMIT), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Releases drawables held by the previous round's panel views before startOver
                // builds a fresh explode view.
                ActivityUtils.unbindDrawables(explodePanel);
                startOver();
            }
        });
    }

    private void hideDecisionButtons() {
        sellDupsButton.setVisibility(View.GONE);
        sellAllButton.setVisibility(View.GONE);
        saveAllButton.setVisibility(View.GONE);
    }

    /**
     * Owned packs lead back to the pack list; bought packs offer another pack. The cards button is
     * shown in both cases.
     */
    private void showNavigateButtons() {
        if (myPack) {
            gotoMyPacksButton.setVisibility(View.VISIBLE);
        } else {
            nextPackButton.setVisibility(View.VISIBLE);
        }
        gotoCardsButton.setVisibility(View.VISIBLE);
    }

    public void attachOnClickShowPack() {
        explodePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPack();
            }
        });
    }

    /**
     * Reveals the full pack. It drops the panel's click listener, checks achievements, submits the
     * best-pack and top-12 scores, writes the score line and fills the grid. Then it offers the
     * sell and keep choices.
     */
    private void showPack() {
        if (showPackClicked) {
            return;
        }
        showPackClicked = true;
        canBeBackPressed = true;
        explodePanel.setOnClickListener(null);

        AchivementsManager.checkAchivements(mainActivity, stateService, packInfo);

        mainActivity.submitScore(mainActivity.getString(R.string.leaderboard_best_pack), cardService.getBestPackScore());
        mainActivity.submitScoreTop12();

        ActivityUtils.unbindDrawables(explodePanel);

        // A new best pack gets red text with a formatted score; otherwise the raw score appears in
        // the standard text colour.
        if (packInfo.isBest) {
            scoreView.setText(mainActivity.getString(R.string.new_best, ActivityUtils.formatPrice(cardService.calcNewPackScore(packInfo.cards))));
            scoreView.setTextColor(getRedColor());
        } else {
            scoreView.setText(mainActivity.getString(R.string.not_bad) + " " + cardService.calcNewPackScore(packInfo.cards) + " " + mainActivity.getString(R.string.points));
            scoreView.setTextColor(getStdColor());
        }
        scoreView.setVisibility(View.VISIBLE);

        cardGridFiller = new CardGridFiller(cardService, 4, 3, 20, 20, explodePanel, this);

        cardGridFiller.fillCardsGrid(packInfo.cards, true, true);

        sellAllButton.setVisibility(View.VISIBLE);
        addSellOnClickListener(sellAllButton, cardGridFiller, false);
        // The duplicates button is offered only when packInfo reports duplicates.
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
     * Sells cards and credits their total price. position follows the order of packInfo.cards,
     * which is the order given to fillCardsGrid. With dupsOnly, cards whose isNew is true are
     * kept. Favourite cards are never sold. A card counts only when
     * cardGridFiller.removeCard(position) returns true. For example, with three cards where the
     * second is a favourite, only the first and third are priced and removed from inventory.
     */
    private void addSellOnClickListener(Button sellBtn, final CardGridFiller cardGridFiller, final boolean dupsOnly) {
        sellBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ratingSum = 0;
                int position = 0;
                for (CardInfo cardInfo : packInfo.cards) {
                    if (dupsOnly && cardInfo.isNew) {
                        //skip
                    } else if (!cardInfo.inventoryCard.favorite && cardGridFiller.removeCard(position)) {
                        ratingSum += cardService.getCardPrice(cardInfo.card);
                        cardService.removeFromInventory(cardInfo.inventoryCard);
                    }
                    // Advanced for every card, skipped or not, so it stays equal to the card's
                    // grid index.
                    position++;
                }

                // The total is credited once after the loop, then the coin display is refreshed
                // and the buttons switch to navigation.
                stateService.addCoins(ratingSum);
                mainActivity.updateCoinsMenuItem();
                hideDecisionButtons();
                showNavigateButtons();
            }
        });
    }

    /**
     * Builds the tappable pack image and an empty card container behind it. The panel must already
     * be laid out, because its size sets every dimension here.
     */
    public void createAndAddExplodeView() {
        explodeView = new ExplodeView(mainActivity);

        Log.i("smok", "" + explodePanel.getHeight());
        Log.i("smok", "" + explodePanel.getWidth());

        int explodeViewWidth = explodePanel.getWidth();
        int explodeViewHeight = explodePanel.getHeight();

        Bitmap bitmap = ActivityUtils.drawableToBitmap(activityUtils.getPngImageFromAsset("packs", aCase.fileName));

        // The pack art is treated as 310 by 480. BoundsResizer maps it into 80% of the panel's
        // width and height, and the same scale call is applied to both sides.
        int packWidth = 310;
        int packHeight = 480;
        float sliceRatio = 0.8f;

        int maxHeight = (int) (explodeViewHeight * sliceRatio);
        int maxWidth = (int) (explodeViewWidth * sliceRatio);

        BoundsResizer boundsResizer = new BoundsResizer(packWidth, packHeight, maxWidth, maxHeight);

        Bitmap resizedBitmap = activityUtils.getResizedBitmap(bitmap, boundsResizer.scale(packWidth), boundsResizer.scale(packHeight));

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(explodeViewWidth, explodeViewHeight);
        explodeView.setLayoutParams(layoutParams);

        int posImageWidth = resizedBitmap.getWidth();
        int posImageHeight = resizedBitmap.getHeight();

        // Centres the image. For a 1000-pixel-wide panel and a 600-pixel-wide image, posX is 200.
        int posX = ((explodeViewWidth - posImageWidth) / 2);
        int posY = (explodeViewHeight - posImageHeight) / 2;

        explodeView.init(posX, posY, resizedBitmap);

        bitmap.recycle();
        resizedBitmap.recycle();

        float scale = 0.8f;
        // Card height is 80% of maxHeight, which is 64% of the panel height, and width is two
        // thirds of that. A 1500-pixel panel gives maxHeight 1200, cardHeight 960 and cardWidth
        // 640.
        float cardHeightFloat = maxHeight * scale;
        float cardWidthFloat = cardHeightFloat * (2f / 3);
        int cardHeight = (int) cardHeightFloat;
        int cardWidth = (int) cardWidthFloat;

        ViewBounds bounds = new ViewBounds(0, 0, cardWidth, cardHeight);
        cardContainer = viewFactory.newRelativeLayoutForCardContainer(bounds);
        // The card container is added before explodeView, so the pack image is drawn above it
        // until it explodes.
        explodePanel.addView(cardContainer);

        explodePanel.addView(explodeView);

        explodeClicked = false;
        explodeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN acts. The listener returns false, so it never consumes the
                // event.
                if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
                    if (explodeClicked) {
                        return false;
                    }
                    // From here on the round is committed. Back is blocked, the listener is
                    // dropped, the pack is generated and charged, and an owned case is removed
                    // from storage.
                    canBeBackPressed = false;
                    explodeView.setOnTouchListener(null);
                    explodeClicked = true;
                    packInfo = cardService.generatePack(aCase, true);

                    // The price is passed as a negative amount; owned packs pass 0.
                    mainActivity.addCoins(-getCasePrice());
                    mainActivity.updateCoinsMenuItem();
                    if (myCaseId != null) {
                        mainActivity.getAppManager().getMyPacksDao(mainActivity).removeCase(myCaseId);
                    }

                    Card bestCard = packInfo.getBestCard();
                    cardContainer.addView(viewFactory.newImageView(activityUtils.getPngCard(bestCard.getCardFileName()), bounds));

                    scoreView.setVisibility(View.INVISIBLE);

                    cardFiller = new CardFiller(cardContainer, cardWidth, cardHeight, CollectionFragment.this, cardService.getClubDao());
                    // hasTrueName is looked up by player id and passed to fillCardContainer.
                    boolean hasTrueName = cardService.hasTrueName(packInfo.getBestCard().playerId);
                    cardFiller.fillCardContainer(packInfo.getBestCard(), hasTrueName, null);
                    // The landing animators later fade each card part from alpha 0 to 1.
                    cardFiller.setAlphaForCardViews();

                    // Posted so the best-card views are attached before the explosion and
                    // animation start.
                    cardContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            explodeView.explode(0, 0);
                            Card bestCard = packInfo.getBestCard();
                            // Confetti is shown only when the best card has overall 88 or more, or
                            // is TOTS_GOLD or LEGEND. An 85-rated MOTM card still selects
                            // pomconfetti, but no particles are shown. Only MOTM keeps the default
                            // second resource.
                            boolean withParticles = bestCard.overall >= 88 || bestCard.cardType == CardType.TOTS_GOLD || bestCard.cardType == CardType.LEGEND;
                            int particleRes1 = R.drawable.redconfetti;
                            int particleRes2 = R.drawable.totyconfetti;
                            if (bestCard.cardType == CardType.MOTM) {
                                particleRes1 = R.drawable.pomconfetti;

                            } else if (bestCard.cardType == CardType.RED_GOLD) {
                                particleRes1 = R.drawable.redconfetti;
                                particleRes2 = R.drawable.confeti2;
                            } else if (bestCard.cardType == CardType.TOTY) {
                                particleRes1 = R.drawable.totyconfetti;
                                particleRes2 = R.drawable.confeti2;
                            } else if (bestCard.cardType == CardType.HERO) {
                                particleRes1 = R.drawable.bialeconfetti;
                                particleRes2 = R.drawable.fioletconfetti;
                            } else if (bestCard.cardType == CardType.BIR) {
                                particleRes1 = R.drawable.redconfetti;
                                particleRes2 = R.drawable.jasnoniebieskieconfetti;
                            } else {
                                particleRes1 = R.drawable.confeti2;
                                particleRes2 = R.drawable.confeti2;
                            }
                            landingAnimation(withParticles, particleRes1, particleRes2);
                        }
                    });
                }
                return false;
            }
        });
    }

    /**
     * Lands the best card part by part. Each view scales from 3 to 1 and fades in over 800 ms.
     * Position and flag start at 2000 ms, club at 3000 ms, and photo, name, attributes and overall
     * at 3000, 4000, 4200 and 4200 ms. With particles, those last four get 2000 ms more, so the
     * photo starts at 5000 ms, while confetti fires at 3000 ms.
     */
    public void landingAnimation(final boolean withParticles, final int particleRes1, final int particleRes2) {
        if (animated) {
            return;
        }
        animated = true;
        final AnimatorSet packAnimator = new AnimatorSet();

        handlerParticle = new Handler();
        if (withParticles) {
            handlerParticle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showParticle(R.id.emiter1, particleRes1);
                    showParticle(R.id.emiter2, particleRes2);
                }
            }, 3000);
        }

        int delay = withParticles ? 2000 : 0;

        AnimatorSet positionAnimator = getAnimatorSet(800, cardFiller.positionView, 2000);
        AnimatorSet flagAnimator = getAnimatorSet(800, cardFiller.flagView, 2000);
        AnimatorSet clubAnimator = getAnimatorSet(800, cardFiller.clubView, 3000);
        AnimatorSet photoAnimator = getAnimatorSet(800, cardFiller.photoView, 3000 + delay);
        AnimatorSet playerNameAnimator = getAnimatorSet(800, cardFiller.playerNameView, 4000 + delay);
        AnimatorSet attContainerAnimator = getAnimatorSet(800, cardFiller.attContainer, 4200 + delay);
        AnimatorSet overallAnimator = getAnimatorSet(800, cardFiller.overallView, 4200 + delay);

        packAnimator.playTogether(positionAnimator, flagAnimator, clubAnimator, photoAnimator, playerNameAnimator, attContainerAnimator, overallAnimator);

        // The skip button may be absent, so every use below is behind a null check.
        final Button skipButton = (Button) container.findViewById(R.id.skip_button);

        packAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The end callback can arrive after the fragment is detached, and getStdColor
                // needs its resources; without isAdded that call could fail.
                if (isAdded()) {
                    canBeBackPressed = false;

                    container.removeView(explodeView);

                    scoreView.setText(R.string.tap_card_to_show);
                    scoreView.setTextColor(getStdColor());
                    scoreView.setVisibility(View.VISIBLE);

                    showPackClicked = false;
                    // After landing, a tap anywhere on the panel reveals the whole pack.
                    attachOnClickShowPack();
                    animated = false;
                    skipButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                container.removeView(explodeView);
                animated = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Skip works only while the set is running. It drops pending confetti and removes
        // listeners before cancel, so neither the cancel nor the end callback runs, and it resets
        // the guards so showPack can go ahead.
        if (skipButton != null) {
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (packAnimator.isStarted()) {
                        handlerParticle.removeCallbacksAndMessages(null);
                        packAnimator.removeAllListeners();
                        packAnimator.cancel();
                        animated = false;
                        canBeBackPressed = false;
                        showPackClicked = false;
                        skipButton.setVisibility(View.GONE);
                        showPack();
                    }
                }
            });
            skipButton.setVisibility(View.VISIBLE);
        }

        packAnimator.start();
    }

    private int getRedColor() {
        return Color.parseColor("#FF0000");
    }

    private int getStdColor() {
        // Standard text colour for the score line, read from the platform's light primary text
        // colour.
        return getResources().getColor(android.R.color.primary_text_light);
    }

    /**
     * Finds the card with List.indexOf, which relies on equals. An unknown card gives -1 and
     * nothing happens. changeCardName and updateCardStar below use the same lookup.
     */
    public void removeCard(CardInfo cardInfo) {
        int position = packInfo.cards.indexOf(cardInfo);
        if (position != -1) {
            cardGridFiller.removeCard(position);
        }
    }

    public void changeCardName(CardInfo cardInfo) {
        int position = packInfo.cards.indexOf(cardInfo);
        if (position != -1) {
            cardGridFiller.setPlayerNameAtPosition(position, cardInfo.card.getShortName(true));
        }
    }

    public void updateCardStar(CardInfo cardInfo, boolean addStar) {
        int position = packInfo.cards.indexOf(cardInfo);
        if (position != -1) {
            cardGridFiller.showHideFavorite(position, addStar);
        }
    }

    public boolean getCanBeBackPressed() {
        return canBeBackPressed;
    }

    public boolean isMyPack() {
        return myPack;
    }

    /**
     * Cancels pending confetti posts and releases drawables of the whole layout when the fragment
     * stops.
     */
    @Override
    public void onStop() {
        if (handlerParticle != null) {
            handlerParticle.removeCallbacksAndMessages(null);
        }
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    @NonNull
    private AnimatorSet getAnimatorSet(int duration, View v, int startDelay) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                Glider.glide(duration, ObjectAnimator.ofFloat(v, "scaleX", 3f, 1f)),
                Glider.glide(duration, ObjectAnimator.ofFloat(v, "scaleY", 3f, 1f)),
                ObjectAnimator.ofFloat(v, "alpha", 0f, 1f)

        );
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(startDelay);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        return animatorSet;
    }

    private ParticleSystem showParticle(final int emitterRes, final int particleRes) {
        // The arguments are the activity, up to 100 particles, the drawable and a 4000 ms
        // lifetime. oneShot emits 100 particles at once from the emitter view found in the
        // container.
        ParticleSystem particleSystem = new ParticleSystem(mainActivity, 100, particleRes, 4000);
        particleSystem.setScaleRange(0.7f, 1.3f);
        particleSystem.setSpeedRange(0.1f, 0.25f);
        // Tiny acceleration at angle 90 pulls particles slowly downward on screen.
        particleSystem.setAcceleration(0.0001f, 90);
        particleSystem.setRotationSpeedRange(90, 180);
        particleSystem.setFadeOut(300, new AccelerateInterpolator());
        particleSystem.oneShot(container.findViewById(emitterRes), 100);
        return particleSystem;
    }

    /**
     * Static, so it can be shown from startOver. The dialog cannot be dismissed without a button.
     * Both buttons grant PACK_BONUS, and the packs button also navigates to the pack list.
     */
    public static void showRewardDialog(final MainActivity mainActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setIcon(R.drawable.ic_action_about);
        builder.setTitle(R.string.bonus);
        builder.setMessage(mainActivity.getString(R.string.reward_bonus, ActivityUtils.formatPrice(PACK_BONUS)));
        builder.setCancelable(false);

        // Randomly swap which side the plain "OK" button is on
        if (mainActivity.rand.nextInt(2) == 0) {
            // Both branches bind the same two actions; only the positive and negative sides are
            // swapped.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mainActivity.addCoins(PACK_BONUS);
                    mainActivity.updateCoinsMenuItem();
                }
            });
            builder.setNegativeButton(R.string.packs_navigate_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mainActivity.addCoins(PACK_BONUS);
                    mainActivity.updateCoinsMenuItem();
                    mainActivity.gotoPacks();
                }
            });
        } else {
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mainActivity.addCoins(PACK_BONUS);
                    mainActivity.updateCoinsMenuItem();
                }
            });
            builder.setPositiveButton(R.string.packs_navigate_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mainActivity.addCoins(PACK_BONUS);
                    mainActivity.updateCoinsMenuItem();
                    mainActivity.gotoPacks();
                }
            });
        }

        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
