/*
 * Runs a seeded squad draft: the user picks one of five drawn formations, then fills each squad
 * slot by choosing among five drawn cards, and progress is written to StateService so a draft can
 * be resumed. onCreateView collects the services, onViewCreated waits for the first layout, and
 * show() then takes one of three paths: read-only display, resume, or a new draft. Card picks flow
 * from the listeners built in createAndAddCardView into addCardAtPosition and saveMySquad. Taps on
 * squad slots go through onCardClicked, which either opens options for an empty slot or selects
 * and swaps filled ones. Finishing scores the squad, offers to save it, then leaves for the prize
 * screen.
 */
package com.solvenix.dogefut18.squadbuilder;

import android.animation.Animator;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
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
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class DraftFragment extends Fragment {
    private MainActivity mainActivity;
    private SquadBuilderHelper squadBuilderHelper;
    private StateService stateService;
    private SquadBuilder squadBuilder;

    private DraftDrawer draftDrawer;
    private DraftDrawersFactory draftDrawersFactory;

    /**
     * Seed handed to both the formation drawer and the card drawer; show() treats a stored seed of
     * -1 as no draft in progress.
     */
    private int draftSeed;

    private View formationView;
    private View finishButton;
    /**
     * benchSliding blocks a second slide while one runs; benchHidden starts true because show()
     * pushes the bench below the screen by its own height.
     */
    private boolean benchSliding = false;
    private boolean benchHidden = true;

    /**
     * True while the five options are on screen: squad taps are ignored, and option listeners use
     * it so only the first pick counts.
     */
    private boolean isShowingCards = false;
    /**
     * Fades of the options currently shown, kept so a pick can cancel the ones still running.
     */
    private List<Animation> animationList = new ArrayList<>();

    /**
     * These three are set by init before the view is shown; in read-only mode the given squad is
     * displayed and no pick or finish is accepted.
     */
    private boolean readOnlyDraft;
    private List<Integer> draftSquad;
    private String draftFormation;

    /**
     * Maps a formation name to its layout and image; show() replaces it with the helper's map.
     */
    private LinkedHashMap<String, FormationInfo> formationMap = new LinkedHashMap<>();

    private AppManager appManager;

    /**
     * Slot picked as the first half of a swap, or -1 when nothing is selected.
     */
    private int prevIndex = -1;
    private ViewGroup container;
    private LayoutInflater inflater;

    private ViewGroup mainView;
    private FormationDao formationDao;

    public DraftFragment() {
    }

    /**
     * Must run before the fragment is displayed, because show() reads these fields; without it
     * readOnlyDraft stays false and the stored draft is used.
     */
    public void init(boolean readOnlyDraft, List<Integer> draftSquad, String draftFormation) {
        this.readOnlyDraft = readOnlyDraft;
        this.draftSquad = draftSquad;
        this.draftFormation = draftFormation;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // container and inflater are kept because show() and showFormation inflate and look up
        // views later, after this method has returned.
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.draft_layout, container, false);
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        stateService = appManager.getStateService();
        mainActivity = ((MainActivity) getActivity());
        formationDao = appManager.getFormationDao();

        // One factory serves both drawing steps, so formations and cards come from the same DAOs
        // and seed.
        draftDrawersFactory = new DraftDrawersFactoryImpl(appManager.getCardDao(), formationDao);

        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only on first creation; show() waits for a global layout so that the bench height read
        // in show() is already measured. The listener removes itself first so show() runs just
        // once.
        if (savedInstanceState == null) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);
                    show();
                }
            });
        }

    }

    private void show() {

        // Built here rather than in onCreateView because it needs the laid-out container.
        squadBuilderHelper = new SquadBuilderHelper(mainActivity, container, appManager, inflater, true);
        formationMap = squadBuilderHelper.getFormationMap();

        finishButton = container.findViewById(R.id.draft_menu_finish);
        // mainView now points at the R.id.main view inside the container; showFormation adds
        // formation layouts to it.
        mainView = container.findViewById(R.id.main);
        // The finish button stays hidden until the squad is full.
        finishButton.setVisibility(View.GONE);
        if (!isReadOnly()) {
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DraftFragment.this.showDialogSummary();
                }
            });
        }

        View benchLayout = this.container.findViewById(R.id.sub_and_res_scrollview);
        // Moves the bench down by its full height so it starts off screen; slideBench later moves
        // it back by the same amount.
        benchLayout.setTranslationY(benchLayout.getTranslationY() + benchLayout.getHeight());

        if (isReadOnly()) {
            showFormation(draftFormation, draftSquad);
        } else if (stateService.getDraftSeed() != -1) {
            TextView choosePlayerTextView = container.findViewById(R.id.choose_player);
            choosePlayerTextView.setText("CHOOSE A PLAYER");
            this.draftSeed = stateService.getDraftSeed();
            // A null formation means the seed was stored but no formation was picked yet, so the
            // formation choice is drawn again from that seed.
            String draftSquadFormation = stateService.getDraftSquadFormation();
            if (draftSquadFormation != null) {
                SBFormation currentDrawFormation = formationDao.get(draftSquadFormation);
                // The card drawer is rebuilt before the squad is shown so that taps on empty slots
                // can fetch their options from it.
                drawDraft(currentDrawFormation);
                showFormation(stateService.getDraftSquadFormation(), stateService.getDraftSquad());
            } else {
                container.findViewById(R.id.choose_formation_layout).setVisibility(View.VISIBLE);
                startDraftWithSeed();
            }
        } else {
            container.findViewById(R.id.choose_formation_layout).setVisibility(View.VISIBLE);

            startNewDraft();
        }
    }

    private void saveMySquad() {
        stateService.setDraftSquad(squadBuilder.getDraftCards());
    }

    private void startNewDraft() {
        // The seed is stored before drawing, so leaving the screen now resumes this draft rather
        // than starting another.
        draftSeed = mainActivity.rand.nextInt();
        stateService.setDraftSeed(this.draftSeed);
        startDraftWithSeed();
    }

    private void startDraftWithSeed() {
        FormationDrawer formationsDrawer = draftDrawersFactory.createFormationDrawer(this.draftSeed);
        // The drawer must return at least five formations, since indices 0 through 4 are read
        // below.
        List<SBFormation> formationsToChoose = formationsDrawer.drawFormations();

        initDraftWindow(0, formationsToChoose.get(0),
                R.id.draft_window_1, R.id.draft_window_formation_1, R.id.draft_option1);
        initDraftWindow(1, formationsToChoose.get(1),
                R.id.draft_window_2, R.id.draft_window_formation_2, R.id.draft_option2);
        initDraftWindow(2, formationsToChoose.get(2),
                R.id.draft_window_3, R.id.draft_window_formation_3, R.id.draft_option3);
        initDraftWindow(3, formationsToChoose.get(3),
                R.id.draft_window_4, R.id.draft_window_formation_4, R.id.draft_option4);
        initDraftWindow(4, formationsToChoose.get(4),
                R.id.draft_window_5, R.id.draft_window_formation_5, R.id.draft_option5);

    }

    /**
     * Fills one of the five formation choices with its image and name and wires its click;
     * formationMap.get(...) is dereferenced, so each drawn formation name needs an entry in the
     * map.
     */
    private void initDraftWindow(int index, SBFormation formation, int windowId, int formationTextViewId, int optionViewId) {

        container.findViewById(windowId)
                .setBackgroundResource(formationMap.get(formation.name).getFormationPngId());
        TextView formationText = container.findViewById(formationTextViewId);
        formationText.setText(formation.name);
        container.findViewById(optionViewId)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Order matters: the formation is stored, the card drawer is built for it,
                        // captain options are shown with index -1, and the empty squad is laid out
                        // for the chosen formation.
                        container.findViewById(R.id.choose_formation_layout)
                                .setVisibility(View.GONE);
                        stateService.setDraftSquadFormation(formation.name);
                        drawDraft(formation);
                        show5PlayersForDraft(-1);
                        Toast.makeText(mainActivity.getApplicationContext(), R.string.press_and_hold, Toast.LENGTH_LONG).show();
                        showFormation(formation.name, new ArrayList<Integer>());

                    }
                });
    }

    /**
     * Replaces draftDrawer; every later option lookup in createAndAddCardView reads from this
     * instance.
     */
    private void drawDraft(SBFormation formation) {
        draftDrawer = draftDrawersFactory.createDrawDrawer(this.draftSeed, formation);
        draftDrawer.draw();
    }

    /**
     * index -1 shows the captain round; any other value is the squad slot whose five drawn cards
     * are offered.
     */
    private void show5PlayersForDraft(int index) {
        this.isShowingCards = true;

        List<Animation> animations = new ArrayList<>();
        animations.add(
                createAndAddCardView(R.id.draft_player_option1, R.id.draft_card1, R.id.draft_club1,
                        R.id.draft_league1, R.id.draft_country1, 1, index));
        animations.add(
                createAndAddCardView(R.id.draft_player_option2, R.id.draft_card2, R.id.draft_club2,
                        R.id.draft_league2, R.id.draft_country2, 2, index));
        animations.add(
                createAndAddCardView(R.id.draft_player_option3, R.id.draft_card3, R.id.draft_club3,
                        R.id.draft_league3, R.id.draft_country3, 3, index));
        animations.add(
                createAndAddCardView(R.id.draft_player_option4, R.id.draft_card4, R.id.draft_club4,
                        R.id.draft_league4, R.id.draft_country4, 4, index));
        animations.add(
                createAndAddCardView(R.id.draft_player_option5, R.id.draft_card5, R.id.draft_club5,
                        R.id.draft_league5, R.id.draft_country5, 5, index));

        // Replacing the list means a pick cancels only the fades of this set of options.
        this.animationList = animations;

        container.findViewById(R.id.choose_player_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Fills one of the five option slots and returns its fade; cardIndex is 1-based, so cardIndex
     * 3 reads list position 2. In the captain round the slot is looked up with getCaptainIndex;
     * otherwise it is the tapped slot.
     */
    private Animation createAndAddCardView(final int optionViewId, final int cardId, final int clubId,
                                           final int leagueViewId, final int countryId, int cardIndex, final int choosePlayerIndex) {
        final Card card;
        final int index;
        if (choosePlayerIndex == -1) {
            card = draftDrawer.getCapitans().get(cardIndex - 1);
            index = draftDrawer.getCaptainIndex(cardIndex - 1);
        } else {
            List<Card> choosePlayes = draftDrawer.getDrawAtIndex(choosePlayerIndex);
            card = choosePlayes.get(cardIndex - 1);
            index = choosePlayerIndex;

        }
        ViewGroup cardById = (ViewGroup) container.findViewById(cardId);
        View cardView = this.squadBuilderHelper.createCardView(
                squadBuilderHelper.cardToSBCard(appManager, card, 0, true, null), null, inflater, cardById);

        final Club clubById = appManager.getClubDao().findById(card.clubId);
        final League leagueById = appManager.getLeagueDao().findById(card.leagueId);
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);

        final TextView clubViewById = container.findViewById(clubId);
        // A club or league missing from its DAO shows an empty code instead of failing.
        clubViewById.setText(clubById == null ? "" : clubById.code);
        clubViewById.setVisibility(View.GONE);

        final TextView leagueView = container.findViewById(leagueViewId);
        leagueView.setText(leagueById == null ? "" : leagueById.code);
        leagueView.setVisibility(View.GONE);

        // The nation is found by the string form of its id, and its name is used as a string
        // resource name.
        Nation nation = appManager.getNationDao().findByKey(String.valueOf(card.nationId));
        String countryName = activityUtils.getStringResourceByName(nation.name);
        final TextView countryView = container.findViewById(countryId);
        countryView.setText(countryName);
        countryView.setVisibility(View.GONE);

        cardById.addView(cardView);

        // The fades are staggered: option n starts after (n-1)*300 ms, so option 5 starts at 1200
        // ms and is visible at 1500 ms. fillAfter keeps each faded-in view opaque.
        final AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        animation.setStartOffset((cardIndex - 1) * 300);
        animation.setFillAfter(true);

        // The same animation is shared by the card and its three labels, so they fade in together
        // and share one end callback.
        cardView.startAnimation(animation);
        countryView.startAnimation(animation);
        leagueView.startAnimation(animation);
        clubViewById.startAnimation(animation);

        final Card clickedCard = card;
        final int finalIndex = index;
        animation.setAnimationListener(new Animation.AnimationListener() {
            // Shared by this option's long-click and touch listeners; it marks a preview that is
            // still being held.
            boolean onLongClickStarted = false;

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The labels were GONE during the fade and become visible only once it ends.
                clubViewById.setVisibility(View.VISIBLE);
                countryView.setVisibility(View.VISIBLE);
                leagueView.setVisibility(View.VISIBLE);

                View viewById = DraftFragment.this.container.findViewById(optionViewId);
                // The option view can be gone if the layout changed before the delayed fade
                // finished, and a fade cancelled by a pick ends after the pick was made.
                if (viewById == null || !DraftFragment.this.isShowingCards) {
                    return;
                }
                // Listeners are attached only after the fade ends, so an option cannot be picked
                // before it appears.
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("smok", "onClickListener");

                        if (DraftFragment.this.isShowingCards) {
                            // Cleared first so that a second tap, or a fade ending later, does
                            // nothing.
                            DraftFragment.this.isShowingCards = false;

                            TextView choosePlayerTextView = container.findViewById(R.id.choose_player);
                            choosePlayerTextView.setText("CHOOSE A PLAYER");
                            // The card is placed and the squad saved before the option views are
                            // cleared.
                            addCardAtPosition(clickedCard, finalIndex);
                            saveMySquad();
                            container.findViewById(R.id.choose_player_layout).setVisibility(View.GONE);
                            clearPlayerListLayout();
                            // Once every slot is filled, the finish button appears.
                            if (squadBuilder.hasAllCards() && !isReadOnly()) {
                                container.findViewById(R.id.draft_menu_finish).setVisibility(View.VISIBLE);
                            }

                            // Stops fades of options that had not appeared yet, because their
                            // views have already been cleared.
                            for (Animation animation : DraftFragment.this.animationList) {
                                animation.cancel();
                            }

                        }
                    }
                });
                // Long press previews the card in the squad until the finger is lifted
                viewById.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        // A long press places the card in its slot without saving and hides the
                        // options so the squad can be seen. Returning true consumes the press, so
                        // no click follows.
                        onLongClickStarted = true;
                        Log.i("smok", "onLongClick");
                        addCardAtPosition(clickedCard, finalIndex);
                        container.findViewById(R.id.choose_player_layout).setVisibility(View.GONE);
                        return true;
                    }
                });
                viewById.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        Log.i("smok", "onTouch");
                        // Lifting the finger after a preview removes the card and shows the
                        // options again. Every other event returns false, so normal click and
                        // long-press detection still run.
                        if (onLongClickStarted && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            onLongClickStarted = false;
                            if (DraftFragment.this.isShowingCards) {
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
        return animation;
    }

    /**
     * Does nothing if the slot has no card view; otherwise it removes the view and the model
     * entry, saves the squad, and puts an empty placeholder back in the slot.
     */
    private void removeCardAtIndex(int index) {
        View cardView = this.squadBuilderHelper.getCardViewAtIndex(index, container);
        if (cardView != null) {
            cardView.clearAnimation();
        } else {
            return;
        }
        ViewGroup cardParentView = (ViewGroup) cardView.getParent();
        cardParentView.removeView(cardView);
        squadBuilder.removeCard(index);
        saveMySquad();

        this.squadBuilderHelper.createEmptyCard(index, container);
        this.squadBuilderHelper.updateSquadViews(container);
    }

    /**
     * The card is converted into a squad card for this slot, stored in the model, given a view,
     * and then all squad views are refreshed.
     */
    private void addCardAtPosition(Card card, int index) {
        SBCard sbCard = squadBuilderHelper.cardToSBCard(appManager, card, index, true, null);
        squadBuilder.putCard(index, sbCard);
        this.squadBuilderHelper.addAndCreateCard(index, container, sbCard);
        this.squadBuilderHelper.updateSquadViews(container);
    }

    /**
     * Resets all five option slots after a pick so the next round starts empty.
     */
    private void clearPlayerListLayout() {
        clearCardView(R.id.draft_player_option1, R.id.draft_card1, R.id.draft_club1, R.id.draft_league1, R.id.draft_country1);
        clearCardView(R.id.draft_player_option2, R.id.draft_card2, R.id.draft_club2, R.id.draft_league2, R.id.draft_country2);
        clearCardView(R.id.draft_player_option3, R.id.draft_card3, R.id.draft_club3, R.id.draft_league3, R.id.draft_country3);
        clearCardView(R.id.draft_player_option4, R.id.draft_card4, R.id.draft_club4, R.id.draft_league4, R.id.draft_country4);
        clearCardView(R.id.draft_player_option5, R.id.draft_card5, R.id.draft_club5, R.id.draft_league5, R.id.draft_country5);
    }

    /**
     * Clears one option slot: labels are blanked, their fill-after fades are dropped, the pick
     * listener is removed, and the card view is taken out.
     */
    private void clearCardView(final int optionId, final int cardId, final int clubId, final int leagueViewId, final int countryId) {
        ViewGroup viewById = (ViewGroup) container.findViewById(cardId);
        TextView clubViewById = container.findViewById(clubId);
        clubViewById.setText("");
        clubViewById.clearAnimation();

        TextView leagueText = container.findViewById(leagueViewId);
        leagueText.setText("");
        leagueText.clearAnimation();

        TextView countryText = container.findViewById(countryId);
        countryText.setText("");
        countryText.clearAnimation();
        container.findViewById(optionId).setOnClickListener(null);
        viewById.removeAllViews();
    }

    /**
     * Ignored while options are shown or in read-only mode. A filled slot joins the
     * select-and-swap flow. For an empty slot, any pending selection is first cleared through
     * notEmptyCardClicked(prevIndex), which takes its same-index branch, and then that slot's
     * options are shown.
     */
    private synchronized void onCardClicked(int index) {
        if (isShowingCards || isReadOnly()) {
            return;
        }
        if (squadBuilder.hasCardAtIndex(index)) {
            notEmptyCardClicked(index);
        } else {
            if (prevIndex != -1) {
                notEmptyCardClicked(prevIndex);
            }

            show5PlayersForDraft(index);
        }

    }

    /**
     * Two-tap swap. Example: tapping filled slot 3 sets prevIndex to 3 and makes it blink. Tapping
     * slot 7 then swaps the two views and cards, saves, and resets prevIndex to -1. Tapping slot 3
     * again only stops the blink and deselects.
     */
    private synchronized void notEmptyCardClicked(int index) {
        View cardBounds = this.squadBuilderHelper.getCardViewAtIndex(index, container);
        if (prevIndex == index) {
            if (cardBounds != null) {
                cardBounds.clearAnimation();
            }

            prevIndex = -1;
        } else if (prevIndex == -1) {
            if (squadBuilder.hasCardAtIndex(index)) {
                prevIndex = index;
                cardBounds.startAnimation(squadBuilderHelper.createBlinkAnimation());
            }
        } else {
            View prevCardBounds = this.squadBuilderHelper.getCardViewAtIndex(prevIndex, container);

            if (prevCardBounds != null) {
                prevCardBounds.clearAnimation();
            }

            // Both views are detached before either is re-added, because a view can have only one
            // parent.
            ViewGroup currentParentView = (ViewGroup) cardBounds.getParent();
            ViewGroup prevParentView = (ViewGroup) prevCardBounds.getParent();
            currentParentView.removeView(cardBounds);
            prevParentView.removeView(prevCardBounds);
            currentParentView.addView(prevCardBounds);
            prevParentView.addView(cardBounds);

            // The model swap follows the view swap, and saving keeps the stored squad in the new
            // order.
            squadBuilder.swapCards(index, prevIndex);
            saveMySquad();
            this.squadBuilderHelper.updateSquadViews(container);

            prevIndex = -1;
        }
    }

    /**
     * Replaces the formation layout, then builds squadBuilder in a posted runnable so the new
     * layout's slot views exist when the helper binds them. Until that runnable runs, squadBuilder
     * still holds its previous value.
     */
    public void showFormation(final String formation, final List<Integer> squad) {
        if (formationView != null) {
            mainView.removeView(formationView);
        }
        formationView = inflater.inflate(formationMap.get(formation).getLayoutId(), null);
        mainView.addView(formationView);
        mainView.post(new Runnable() {

            @Override
            public void run() {
                // One entry per starting slot, 11 in all, each null.
                List<String> chemistryErrors = new ArrayList<>();
                for (int i = 0; i < 11; i++) {
                    chemistryErrors.add(null);
                }
                squadBuilder = squadBuilderHelper.changeFormation(formation,
                        container, new SquadBuilderHelper.CardOnClickListener() {
                            @Override
                            public void cardClicked(int index) {
                                onCardClicked(index);
                            }
                        }, squad, chemistryErrors, true);

                // A resumed or read-only squad can already be full, so the finish check is
                // repeated here.
                if (!isReadOnly() && squadBuilder.hasAllCards()) {
                    finishButton.setVisibility(View.VISIBLE);
                }

            }
        });

        // Rebound on every formation change; slideBench guards against overlapping slides.
        container.findViewById(R.id.show_sub_and_res_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideBench();
            }
        });
    }

    /**
     * Toggles the bench. When it is hidden, the bench and its handle move up by the bench height;
     * otherwise they move down. Example: with a height of 400 and the bench hidden, both move by
     * -400. The flag, the direction and the icon change only when the handle animation ends.
     */
    private void slideBench() {
        if (!isAdded()) {
            return;
        }

        final View benchLayout = this.container.findViewById(R.id.sub_and_res_scrollview);
        if (benchSliding) {
            return;
        }
        benchSliding = true;

        int heightMoveBy = benchLayout.getHeight();

        if (benchHidden) {
            heightMoveBy *= -1;
        }
        benchLayout.animate().translationYBy(heightMoveBy).setDuration(500).start();
        View view = this.container.findViewById(R.id.show_sub_and_res);
        view.animate().translationYBy(heightMoveBy).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                benchLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                benchSliding = false;
                benchHidden = !benchHidden;
                if (container.findViewById(R.id.collapse_expand_image) != null) {
                    ImageView collapse_expand_image = (ImageView) container.findViewById(R.id.collapse_expand_image);
                    collapse_expand_image.setImageResource(benchHidden ? R.drawable.ic_expand : R.drawable.ic_collapse);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).start();
    }

    private void showDialogSummary() {
        // Scoring needs a full squad; otherwise an info dialog is shown and nothing is submitted.
        if (!squadBuilder.hasAllCards()) {
            showDialogInfo(getString(R.string.need_23_players_to_finish_draft));
            return;
        }
        final int teamChemistry = squadBuilder.getTeamChemistry();
        final int teamRating = squadBuilder.getTeamRating();

        // The leaderboard score is chemistry plus rating, submitted before the dialog opens.
        // Example: 100 + 95 = 195, which also counts toward the 195 mission below.
        mainActivity.submitScore(mainActivity.getString(R.string.leaderboard_best_draft), teamChemistry + teamRating);

        if (teamChemistry + teamRating >= 195) {
            MissionManager.increaseMissionCount(mainActivity.getStateService(), Make195DraftMission.class);
        }
        LayoutInflater li = LayoutInflater.from(mainActivity);
        View promptsView = li.inflate(R.layout.dialog_summary, null);

        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity)
                .create();
        scoreDialog.setView(promptsView);
        scoreDialog.show();
        TextView teamChemistryTextView = ((TextView) promptsView.findViewById(R.id.team_chemistry_num));
        teamChemistryTextView.setText(String.valueOf(teamChemistry));
        TextView teamRatingTextView = ((TextView) promptsView.findViewById(R.id.team_rating_num));
        teamRatingTextView.setText(String.valueOf(teamRating));
        final TextView totalRatingTextView = ((TextView) promptsView.findViewById(R.id.total_rating_num));
        totalRatingTextView.setText(String.valueOf(teamChemistry + teamRating));
        ProgressBar progressBar = ((ProgressBar) promptsView.findViewById(R.id.chemistry_progress_bar));
        progressBar.setProgress(teamChemistry);
        ProgressBar rating_progressBar = ((ProgressBar) promptsView.findViewById(R.id.total_rating_progress_bar));
        // Integer division halves the total, so 195 shows as 97.
        rating_progressBar.setProgress((teamChemistry + teamRating) / 2);

        squadBuilderHelper.updateStar(promptsView.findViewById(R.id.star_2), 2, teamRating);
        squadBuilderHelper.updateStar(promptsView.findViewById(R.id.star_3), 3, teamRating);
        squadBuilderHelper.updateStar(promptsView.findViewById(R.id.star_4), 4, teamRating);
        squadBuilderHelper.updateStar(promptsView.findViewById(R.id.star_5), 5, teamRating);

        promptsView.findViewById(R.id.ok_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons set draft state 2 before leaving; OK goes straight to the
                        // prize screen, while Save asks for a name first.
                        stateService.setDraftState(2);
                        scoreDialog.dismiss();
                        mainActivity.gotoDraftPrizeProgress();
                    }
                });

        promptsView.findViewById(R.id.save_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stateService.setDraftState(2);
                        scoreDialog.dismiss();
                        showDialogSquadName();
                    }
                });
    }

    /**
     * Not cancelable, so the user must choose save or cancel, and both lead to the prize screen.
     * The name field is pre-filled with the current date and time without the year.
     */
    private void showDialogSquadName() {
        LayoutInflater li = LayoutInflater.from(mainActivity);
        View promptsView = li.inflate(R.layout.dialog_squad_name, null);

        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity)
                .create();
        scoreDialog.setCancelable(false);
        scoreDialog.setView(promptsView);

        final EditText editText = promptsView.findViewById(R.id.edit_text_field);
        Date now = new Date();
        String nowDate = DateUtils.formatDateTime(mainActivity, now.getTime(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_ALL);
        editText.setText(nowDate);

        promptsView.findViewById(R.id.ok_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the entered name, the score, the card ids and the formation name
                        // of the current squad.
                        SavedDraftDao savedDraftDao = new SavedDraftDao(mainActivity, appManager.getCardDao());
                        savedDraftDao.saveDraft(editText.getText().toString(),
                                squadBuilder.getScore(),
                                squadBuilder.getDraftCards(),
                                squadBuilder.getFormation().name);
                        scoreDialog.dismiss();
                        mainActivity.gotoDraftPrizeProgress();
                    }
                });
        promptsView.findViewById(R.id.cancel_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scoreDialog.dismiss();
                        mainActivity.gotoDraftPrizeProgress();
                    }
                });


        scoreDialog.show();
    }

    private void showDialogInfo(String mesage) {
        DialogUtils.showDialogInfo(mainActivity, mesage);
    }

    /**
     * Reflects the readOnlyDraft value set by init.
     */
    public boolean isReadOnly() {
        return this.readOnlyDraft;
    }

}
