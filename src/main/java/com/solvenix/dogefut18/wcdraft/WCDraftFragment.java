/*
 * Runs a seeded player draft on one screen: a random seed kept in StateService drives a formation
 * drawer that offers five formations and then a draw drawer that offers five candidate cards per
 * slot. onViewCreated waits for the first layout and then show() picks one of three paths:
 * read-only display, resuming a saved draft, or starting a new one. Choosing a formation draws the
 * cards, offers the captain options and builds the squad board through showFormation. After that,
 * tapping an empty slot offers its five options, and tapping filled slots selects or swaps cards.
 * Every change to the squad is persisted, and once the squad is full the finish button opens a
 * scoring summary.
 */
package com.solvenix.dogefut18.wcdraft;

import android.animation.Animator;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.League;
import com.solvenix.dogefut18.game.Nation;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.Make195DraftMission;
import com.solvenix.dogefut18.squadbuilder.DraftDrawer;
import com.solvenix.dogefut18.squadbuilder.DraftDrawersFactory;
import com.solvenix.dogefut18.squadbuilder.FormationDao;
import com.solvenix.dogefut18.squadbuilder.FormationInfo;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SBFormation;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;
import com.solvenix.dogefut18.squadbuilder.SquadBuilderHelper;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.utils.DialogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class WCDraftFragment extends Fragment {
    private MainActivity mainActivity;
    private FormationDao formationDao;
    private DraftDrawersFactory draftDrawersFactory;
    private WCSquadBuilderHelper squadBuilderHelper;
    private LayoutInflater inflater;
    private ViewGroup container;
    private ViewGroup mainView;
    private StateService stateService;
    private AppManager appManager;
    private View formationView;
    private LinkedHashMap<String, FormationInfo> formationMap = new LinkedHashMap<>();
    /**
     * Index of the card currently selected and blinking, waiting for a second tap to swap; -1
     * means nothing is selected.
     */
    private int prevIndex = -1;
    /**
     * True while the bench slide animation runs, so repeated taps cannot stack translations;
     * benchHidden records which way the next slide goes.
     */
    private boolean benchSliding = false;
    private boolean benchHidden = true;
    /**
     * The same seed reproduces the same formation offers and card draws, which is why it is stored
     * in StateService and reused when a draft resumes.
     */
    private int draftSeed;
    private DraftDrawer draftDrawer;
    /**
     * True while the five candidate cards are on screen; click handlers check it so only one pick
     * per offer is accepted and slot taps are ignored meanwhile.
     */
    private boolean isShowingCards = false;
    private View finishButton;
    private SquadBuilder squadBuilder;
    /**
     * Fade animations of the current offer, kept so that picking a card can cancel the ones still
     * running.
     */
    private List<Animation> animationList = new ArrayList<>();

    private boolean readOnlyDraft;
    private List<Integer> draftSquad;
    private String draftFormation;

    /**
     * Sets the mode before the view is shown; when readOnlyDraft is true, show() displays
     * draftFormation with draftSquad and never touches the saved draft state.
     */
    public void init(boolean readOnlyDraft, List<Integer> draftSquad, String draftFormation) {
        this.readOnlyDraft = readOnlyDraft;
        this.draftSquad = draftSquad;
        this.draftFormation = draftFormation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // container is kept because later lookups by id search the whole screen through it, not
        // only this fragment's layout; it must be non-null here since its context reaches the
        // application.
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.draft_layout, container, false);
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        stateService = appManager.getStateService();
        mainActivity = (MainActivity) getActivity();
        formationDao = appManager.getFormationDao();
        // The factory draws from the WC card list and uses the formation DAO, so every drawer it
        // makes works on the same card pool.
        draftDrawersFactory = new WCDraftDrawersFactoryImpl(appManager.getWCCardDao().getList(), formationDao);
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);
        return mainView;
    }

    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // show() runs only on a fresh creation; when the fragment is restored with saved state
        // this listener is not installed.
        if (savedInstanceState == null) {
            // Waits for the first layout pass so that view heights are known, which show() needs
            // to push the bench off screen by its measured height.
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed before show() is called, so show() runs once even
                    // though later layouts fire this callback again.
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);
                    show();
                }
            });
        }
    }

    private void show() {
        squadBuilderHelper = new WCSquadBuilderHelper(mainActivity, container, appManager, inflater, true);
        formationMap = WCSquadBuilderHelper.getFormationMap();
        finishButton = container.findViewById(R.id.draft_menu_finish);
        // mainView is re-pointed at the R.id.main view found through container; showFormation adds
        // and removes formation layouts there.
        mainView = (ViewGroup) container.findViewById(R.id.main);

        // The finish button stays hidden until the squad builder reports all cards present.
        finishButton.setVisibility(View.GONE);
        if (!isReadOnly()) {
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogSummary();
                }
            });
        }

        final View view = container.findViewById(R.id.sub_and_res_scrollview);
        // Moves the bench down by its own measured height so it starts out of view; slideBench
        // later moves it by the same height.
        view.setTranslationY(view.getTranslationY() + view.getHeight());

        if (isReadOnly()) {
            showFormation(draftFormation, draftSquad);
        } else {
            // A stored seed of -1 means no draft is in progress, so a new seed is drawn.
            if (stateService.getWCDraftSeed() != -1) {
                ((TextView) container.findViewById(R.id.choose_player)).setText("CHOOSE A PLAYER");
                draftSeed = stateService.getWCDraftSeed();
                String draftSquadFormation = stateService.getWCDraftSquadFormation();

                // A saved formation means the user had already chosen one: the cards are redrawn
                // from the same seed and the saved squad is laid out again.
                if (draftSquadFormation != null) {
                    drawDraft(formationDao.get(draftSquadFormation));
                    showFormation(stateService.getWCDraftSquadFormation(), stateService.getWCDraftSquad());
                } else {
                    // The seed exists but no formation was chosen yet, so the same five formations
                    // are offered again.
                    container.findViewById(R.id.choose_formation_layout).setVisibility(View.VISIBLE);
                    startDraftWithSeed();
                }
            } else {
                container.findViewById(R.id.choose_formation_layout).setVisibility(View.VISIBLE);
                startNewDraft();
            }
        }
    }

    /**
     * Called after every add, remove and swap, so the stored squad always matches the board and a
     * resumed draft shows the same cards.
     */
    private void saveMySquad() {
        stateService.setWCDraftSquad(squadBuilder.getDraftCards());
    }

    private void startNewDraft() {
        // The seed is persisted before anything is drawn, so leaving the screen right away still
        // resumes the same offers.
        draftSeed = mainActivity.rand.nextInt();
        stateService.setWCDraftSeed(draftSeed);

        startDraftWithSeed();
    }

    private void startDraftWithSeed() {
        // Needs at least five formations from the drawer, since indexes 0 to 4 are read one per
        // option window.
        List<SBFormation> sbFormationList = draftDrawersFactory.createFormationDrawer(draftSeed).drawFormations();

        initDraftWindow(0, sbFormationList.get(0), R.id.draft_window_1, R.id.draft_window_formation_1, R.id.draft_option1);
        initDraftWindow(1, sbFormationList.get(1), R.id.draft_window_2, R.id.draft_window_formation_2, R.id.draft_option2);
        initDraftWindow(2, sbFormationList.get(2), R.id.draft_window_3, R.id.draft_window_formation_3, R.id.draft_option3);
        initDraftWindow(3, sbFormationList.get(3), R.id.draft_window_4, R.id.draft_window_formation_4, R.id.draft_option4);
        initDraftWindow(4, sbFormationList.get(4), R.id.draft_window_5, R.id.draft_window_formation_5, R.id.draft_option5);
    }

    private void initDraftWindow(int index, final SBFormation formation, int containerId, int textId, int buttonId) {
        // The formation name keys formationMap; its entry supplies the preview image for this
        // window.
        container.findViewById(containerId).setBackgroundResource(formationMap.get(formation.name).getFormationPngId());
        ((TextView) container.findViewById(textId)).setText(formation.name);

        // Picking a formation hides the chooser, stores the choice, draws the cards, offers the
        // captains and builds an empty board. drawDraft must run before show5PlayersForDraft
        // because the offer reads draftDrawer.
        container.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.findViewById(R.id.choose_formation_layout).setVisibility(View.GONE);
                stateService.setWCDraftSquadFormation(formation.name);
                drawDraft(formation);
                show5PlayersForDraft(-1);
                Toast.makeText(mainActivity.getApplicationContext(), R.string.press_and_hold, Toast.LENGTH_LONG).show();
                showFormation(formation.name, new ArrayList<Integer>());
            }
        });
    }

    /**
     * A new drawer is made from the seed and the chosen formation each time, so the same pair
     * always gives the same draws.
     */
    private void drawDraft(SBFormation formation) {
        draftDrawer = draftDrawersFactory.createDrawDrawer(draftSeed, formation);
        draftDrawer.draw();
    }

    /**
     * index -1 asks for the captain choices, whose slots come from the drawer; any other value is
     * the board slot whose five draws are shown.
     */
    private void show5PlayersForDraft(final int index) {
        isShowingCards = true;
        List<Animation> toAnimations = new ArrayList<>();

        toAnimations.add(createAndAddCardView(R.id.draft_player_option1, R.id.draft_card1, R.id.draft_club1,
                R.id.draft_league1, R.id.draft_country1, 1, index));
        toAnimations.add(createAndAddCardView(R.id.draft_player_option2, R.id.draft_card2, R.id.draft_club2,
                R.id.draft_league2, R.id.draft_country2, 2, index));
        toAnimations.add(createAndAddCardView(R.id.draft_player_option3, R.id.draft_card3, R.id.draft_club3,
                R.id.draft_league3, R.id.draft_country3, 3, index));
        toAnimations.add(createAndAddCardView(R.id.draft_player_option4, R.id.draft_card4, R.id.draft_club4,
                R.id.draft_league4, R.id.draft_country4, 4, index));
        toAnimations.add(createAndAddCardView(R.id.draft_player_option5, R.id.draft_card5, R.id.draft_club5,
                R.id.draft_league5, R.id.draft_country5, 5, index));

        // Replaces the previous list, so only this offer's animations are cancelled when a card is
        // picked.
        animationList = toAnimations;
        container.findViewById(R.id.choose_player_layout).setVisibility(View.VISIBLE);
    }

    /**
     * i is the 1-based option number and index the target slot. Example: with index -1 and i = 3,
     * the card is captains[2] and the slot becomes getCaptainIndex(2).
     */
    private Animation createAndAddCardView(int optionView, int cardView, int clubTextId, int leagueTextId,
                                           int countryTextId, int i, int index) {
        Card card;
        if (index == -1) {
            card = draftDrawer.getCapitans().get(i - 1);
            index = draftDrawer.getCaptainIndex(i - 1);
        } else {
            card = draftDrawer.getDrawAtIndex(index).get(i - 1);
        }
        ViewGroup cardContainer = (ViewGroup) container.findViewById(cardView);
        // This card view is built with slot 0 only for display in the option box;
        // addCardAtPosition converts the card again with its real slot.
        View triggerCardView = squadBuilderHelper.createCardView(WCSquadBuilderHelper.cardToSBCard(appManager, card, 0,
                true, null), null, inflater, cardContainer);
        Club club = appManager.getClubDao().findById(card.clubId);
        League league = appManager.getLeagueDao().findById(card.leagueId);

        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        TextView clubTextView = (TextView) container.findViewById(clubTextId);
        // Missing clubs or leagues show an empty code; the three labels stay hidden until the fade
        // ends.
        clubTextView.setText(club == null ? "" : club.code);
        clubTextView.setVisibility(View.GONE);
        TextView leagueTextView = (TextView) container.findViewById(leagueTextId);
        leagueTextView.setText(league == null ? "" : league.code);
        leagueTextView.setVisibility(View.GONE);
        Nation nation = appManager.getNationDao().findByKey(String.valueOf(card.nationId));
        String nationName = activityUtils.getStringResourceByName(nation.name);
        TextView countryTextView = (TextView) container.findViewById(countryTextId);
        countryTextView.setText(nationName);
        countryTextView.setVisibility(View.GONE);

        cardContainer.addView(triggerCardView);
        AlphaAnimation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(300);
        // Staggers the options: option 1 starts at 0 ms and option 5 at 1200 ms, each fading for
        // 300 ms, so the fifth is fully shown at 1500 ms.
        fadeAnimation.setStartOffset((i - 1) * 300);
        // fillAfter keeps the views at full opacity after the fade instead of reverting to
        // transparent.
        fadeAnimation.setFillAfter(true);
        triggerCardView.startAnimation(fadeAnimation);
        countryTextView.startAnimation(fadeAnimation);
        leagueTextView.startAnimation(fadeAnimation);
        clubTextView.startAnimation(fadeAnimation);

        // Final copies are needed because the listeners below capture them; finalIndex already
        // holds the resolved captain slot.
        final Card finalCard = card;
        final int finalIndex = index;
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            // Set by a long-press and read by the following finger-up, linking the two events of
            // one option.
            boolean onLongClickStarted = false;

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clubTextView.setVisibility(View.VISIBLE);
                countryTextView.setVisibility(View.VISIBLE);
                leagueTextView.setVisibility(View.VISIBLE);
                View optionViewObject = container.findViewById(optionView);
                // When a pick has already been made (isShowingCards false), no listeners are
                // attached to this option.
                if (optionViewObject == null || !isShowingCards) {
                    return;
                }
                // A normal tap commits the pick: it places the card, saves, hides and empties the
                // offer, shows finish if the squad is now full, and cancels the other fades.
                optionViewObject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("smok", "onClickListener");
                        // Only the first tap across the five options counts, because it clears
                        // isShowingCards before doing anything else.
                        if (isShowingCards) {
                            isShowingCards = false;
                            ((TextView) container.findViewById(R.id.choose_player)).setText("CHOOSE A PLAYER");
                            addCardAtPosition(finalCard, finalIndex);
                            saveMySquad();
                            container.findViewById(R.id.choose_player_layout).setVisibility(View.GONE);
                            clearPlayerListLayout();
                            if (squadBuilder.hasAllCards() && !isReadOnly()) {
                                container.findViewById(R.id.draft_menu_finish).setVisibility(View.VISIBLE);
                            }
                            for (final Animation anim : animationList) {
                                anim.cancel();
                            }
                        }
                    }
                });
                // A long-press only previews the card on the board and hides the offer;
                // isShowingCards stays true and nothing is saved.
                optionViewObject.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onLongClickStarted = true;
                        Log.i("smok", "onLongClick");
                        addCardAtPosition(finalCard, finalIndex);
                        container.findViewById(R.id.choose_player_layout).setVisibility(View.GONE);
                        return true;
                    }
                });
                // When the finger lifts after a long-press, the preview card is removed and the
                // offer shown again; other touches return false so taps and long-presses still
                // reach their listeners.
                optionViewObject.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Log.i("smok", "onTouch");
                        if (onLongClickStarted && event.getAction() == MotionEvent.ACTION_UP) {
                            onLongClickStarted = false;
                            if (isShowingCards) {
                                removeCardAtIndex(finalIndex);
                                container.findViewById(R.id.choose_player_layout).setVisibility(View.VISIBLE);
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return fadeAnimation;
    }

    /**
     * Undoes one placed card: removes its view, clears the slot in the model, saves, and puts an
     * empty placeholder back. If no card view exists at index, nothing changes.
     */
    private void removeCardAtIndex(int index) {
        ViewGroup viewGroup = squadBuilderHelper.getCardViewAtIndex(index, container);
        if (viewGroup != null) {
            // Clearing the animation first stops a blink or fade still attached to the view being
            // removed.
            viewGroup.clearAnimation();
            ViewGroup parent = (ViewGroup) viewGroup.getParent();
            parent.removeView(viewGroup);

            squadBuilder.removeCard(index);
            saveMySquad();
            squadBuilderHelper.createEmptyCard(index, container);
            squadBuilderHelper.updateSquadViews(container);
        }
    }

    /**
     * The model is updated before the view is created, then the squad views are refreshed.
     */
    private void addCardAtPosition(Card card, int index) {
        SBCard sbCard = SquadBuilderHelper.cardToSBCard(appManager, card, index, true, null);
        squadBuilder.putCard(index, sbCard);
        squadBuilderHelper.addAndCreateCard(index, container, sbCard);
        squadBuilderHelper.updateSquadViews(container);
    }

    /**
     * Empties all five option boxes once a pick is made, so the next offer starts from bare
     * containers.
     */
    private void clearPlayerListLayout() {
        clearCardView(R.id.draft_player_option1, R.id.draft_card1, R.id.draft_club1,
                R.id.draft_league1, R.id.draft_country1);
        clearCardView(R.id.draft_player_option2, R.id.draft_card2, R.id.draft_club2,
                R.id.draft_league2, R.id.draft_country2);
        clearCardView(R.id.draft_player_option3, R.id.draft_card3, R.id.draft_club3,
                R.id.draft_league3, R.id.draft_country3);
        clearCardView(R.id.draft_player_option4, R.id.draft_card4, R.id.draft_club4,
                R.id.draft_league4, R.id.draft_country4);
        clearCardView(R.id.draft_player_option5, R.id.draft_card5, R.id.draft_club5,
                R.id.draft_league5, R.id.draft_country5);
    }

    private void clearCardView(int optionView, int cardView, int clubTextId, int leagueTextId,
                               int countryTextId) {
        ViewGroup cardContainer = (ViewGroup) container.findViewById(cardView);

        TextView clubTextView = (TextView) container.findViewById(clubTextId);
        clubTextView.setText("");
        clubTextView.clearAnimation();
        TextView leagueTextView = (TextView) container.findViewById(leagueTextId);
        leagueTextView.setText("");
        leagueTextView.clearAnimation();
        TextView countryTextView = (TextView) container.findViewById(countryTextId);
        countryTextView.setText("");
        countryTextView.clearAnimation();

        // Only the click listener is detached; long-press and touch listeners remain until a later
        // offer replaces them.
        container.findViewById(optionView).setOnClickListener(null);

        cardContainer.removeAllViews();
    }

    /**
     * Taps on the board are ignored while an offer is open or the draft is read-only. An empty
     * slot first clears any selection and then opens that slot's offer; a filled slot goes to the
     * select and swap logic.
     */
    private synchronized void onCardClicked(int index) {
        if (!isShowingCards && !isReadOnly()) {
            if (!squadBuilder.hasCardAtIndex(index)) {
                if (prevIndex != -1) {
                    // Passing prevIndex itself hits the prevIndex == index branch, which stops the
                    // blink and resets prevIndex to -1.
                    notEmptyCardClicked(prevIndex);
                }
                show5PlayersForDraft(index);
            } else {
                notEmptyCardClicked(index);
            }
        }
    }

    /**
     * Three cases: tapping the selected card deselects it, tapping with nothing selected selects
     * and blinks it, and tapping another card swaps the two. Example: tap slot 4 so prevIndex
     * becomes 4, then tap slot 7 so the cards of 7 and 4 trade places and prevIndex returns to -1.
     */
    private synchronized void notEmptyCardClicked(int index) {
        ViewGroup cardView1 = squadBuilderHelper.getCardViewAtIndex(index, container);
        if (prevIndex == index) {
            if (cardView1 != null) {
                cardView1.clearAnimation();
            }
            prevIndex = -1;
        } else if (prevIndex == -1) {
            // Only a slot that really holds a card can become the selection.
            boolean hasCardAtIndex = squadBuilder.hasCardAtIndex(index);
            if (hasCardAtIndex) {
                prevIndex = index;
                cardView1.startAnimation(squadBuilderHelper.createBlinkAnimation());
            }
        } else {
            ViewGroup cardView2 = squadBuilderHelper.getCardViewAtIndex(prevIndex, container);
            if (cardView2 != null) {
                cardView2.clearAnimation();
            }

            // The two card views are exchanged between their parent slots instead of being
            // rebuilt, then the model is swapped to match and the result saved.
            ViewGroup parent1 = (ViewGroup) cardView1.getParent();
            ViewGroup parent2 = (ViewGroup) cardView2.getParent();
            parent1.removeView(cardView1);
            parent2.removeView(cardView2);
            parent1.addView(cardView2);
            parent2.addView(cardView1);

            squadBuilder.swapCards(index, prevIndex);
            saveMySquad();
            squadBuilderHelper.updateSquadViews(container);

            prevIndex = -1;
        }
    }


    /**
     * Replaces any formation layout already shown with the layout for this formation and builds
     * the squad builder over it with the given card ids.
     */
    public void showFormation(final String formation, final List<Integer> squad) {
        if (formationView != null) {
            mainView.removeView(formationView);
        }
        formationView = inflater.inflate(formationMap.get(formation).getLayoutId(), null);
        mainView.addView(formationView);
        // Deferred with post so the squad is built after the new layout has been added;
        // squadBuilder stays at its previous value until this runs.
        mainView.post(new Runnable() {

            @Override
            public void run() {
                // Eleven null names are passed to changeFormation.
                List<String> names = new ArrayList<String>();
                for (int i = 0; i < 11; i++) {
                    names.add(null);
                }
                // Board taps are routed to onCardClicked, and the returned builder becomes the
                // model that every later add, remove, swap and save uses.
                squadBuilder = squadBuilderHelper.changeFormation(formation, container,
                        new WCSquadBuilderHelper.CardOnClickListener() {
                            @Override
                            public void cardClicked(int index) {
                                onCardClicked(index);
                            }

                        }, squad, names, true);
                // Covers a resumed draft whose saved squad is already complete, so finish appears
                // without another pick.
                if (!isReadOnly() && squadBuilder.hasAllCards()) {
                    finishButton.setVisibility(View.VISIBLE);
                }

            }
        });

        // The bench button works in every mode, including read-only.
        container.findViewById(R.id.show_sub_and_res_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideBench();
            }
        });
    }

    /**
     * Returns early if the fragment is not attached or a slide is still running.
     */
    private void slideBench() {
        if (!isAdded()) {
            return;
        }
        final View subAndResView = container.findViewById(R.id.sub_and_res_scrollview);
        if (benchSliding) {
            return;
        }
        benchSliding = true;

        // A hidden bench moves up by its height and a shown one moves down. Example: height 600
        // gives deltaY -600 when hidden and +600 when shown.
        int multiplier = benchHidden ? -1 : 1;
        int deltaY = multiplier * subAndResView.getHeight();
        subAndResView.animate()
                .translationYBy(deltaY)
                .setDuration(500)
                .start();

        // The toggle button moves by the same delta over the same 500 ms, so it stays attached to
        // the bench edge.
        container.findViewById(R.id.show_sub_and_res).animate().translationYBy(deltaY).setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The bench becomes visible as the slide starts.
                        subAndResView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // State flips only at the end, so the direction and the expand or collapse
                        // icon match the finished position.
                        benchSliding = false;
                        benchHidden = !benchHidden;

                        if (container.findViewById(R.id.collapse_expand_image) != null) {
                            ((ImageView) container.findViewById(R.id.collapse_expand_image)).setImageResource(benchHidden ? R.drawable.ic_expand
                                    : R.drawable.ic_collapse);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
    }

    /**
     * Without a full squad only an info message is shown. Otherwise the score is chemistry plus
     * rating; it is submitted to the leaderboard and, at 195 or more, counts toward
     * Make195DraftMission. Example: chemistry 100 and rating 96 give 196, and the total bar is set
     * to 98.
     */
    private void showDialogSummary() {
        if (!squadBuilder.hasAllCards()) {
            showDialogInfo(getString(R.string.need_23_players_to_finish_draft));
        } else {
            final int teamChemistry = squadBuilder.getTeamChemistry();
            int teamRating = squadBuilder.getTeamRating();
            mainActivity.submitScore(mainActivity.getString(R.string.leaderboard_wc_best_draft), teamChemistry + teamRating);
            if (teamChemistry + teamRating >= 195) {
                MissionManager.increaseMissionCount(mainActivity.getStateService(), Make195DraftMission.class);
            }
            View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_summary, null);
            final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
            scoreDialog.setView(dialogView);
            scoreDialog.show();

            ((TextView) dialogView.findViewById(R.id.team_chemistry_num)).setText(String.valueOf(teamChemistry));
            ((TextView) dialogView.findViewById(R.id.team_rating_num)).setText(String.valueOf(teamRating));
            ((TextView) dialogView.findViewById(R.id.total_rating_num)).setText(String.valueOf(teamChemistry + teamRating));
            ((ProgressBar) dialogView.findViewById(R.id.chemistry_progress_bar)).setProgress(teamChemistry);
            ((ProgressBar) dialogView.findViewById(R.id.total_rating_progress_bar)).setProgress((teamChemistry + teamRating) / 2);

            // Each star is updated from the team rating along with its own number.
            WCSquadBuilderHelper.updateStar(dialogView.findViewById(R.id.star_2), 2, teamRating);
            WCSquadBuilderHelper.updateStar(dialogView.findViewById(R.id.star_3), 3, teamRating);
            WCSquadBuilderHelper.updateStar(dialogView.findViewById(R.id.star_4), 4, teamRating);
            WCSquadBuilderHelper.updateStar(dialogView.findViewById(R.id.star_5), 5, teamRating);

            dialogView.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The draft state value is stored before the dialog closes and the prize
                    // progress screen opens.
                    stateService.setWCDraftState(2);
                    scoreDialog.dismiss();
                    mainActivity.gotoWCDraftPrizeProgress();
                }
            });
            // The save button of the shared summary layout is hidden here.
            dialogView.findViewById(R.id.save_button).setVisibility(View.GONE);
        }
    }

    private void showDialogInfo(String message) {
        DialogUtils.showDialogInfo(mainActivity, message);
    }

    /**
     * Reflects the flag given to init.
     */
    public boolean isReadOnly() {
        return readOnlyDraft;
    }


}
