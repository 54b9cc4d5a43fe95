/*
 * Runs a squad-building screen. After the first layout pass it wires the menu, play, remove and
 * challenge buttons, then builds a formation view through WCSquadBuilderHelper, which returns the
 * SquadBuilder holding the eleven slots. Card taps go through onCardClicked, which uses prevIndex
 * as a one-slot selection to pick, remove or swap cards, and each change is written back through
 * StateService under the SBC prefix. When MainActivity holds a squad-building challenge, the
 * leaderboards and loading are hidden, and requirement dialogs check the squad before granting
 * rewards, starting matches or starting a tournament. Open dialogs are tracked so that onPause can
 * dismiss them.
 */
package com.solvenix.dogefut18.wcdraft;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.CardTypeSquadAdapter;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.cards.CardGridFiller;
import com.solvenix.dogefut18.dogemaster.FirebaseTournamentDao;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.match.MatchSquad;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.FinishSBCMission;
import com.solvenix.dogefut18.mycases.RewardDialogCreator;
import com.solvenix.dogefut18.packandplay.PackAndPlayFragment;
import com.solvenix.dogefut18.sbc.SBCRequirement;
import com.solvenix.dogefut18.sbc.SquadBuilderChallange;
import com.solvenix.dogefut18.squadbuilder.FormationInfo;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SavedSquadAdapter;
import com.solvenix.dogefut18.squadbuilder.SavedSquadDao;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Views are looked up through the parent container given to onCreateView, not through the
 * fragment's own root. Those lookups find them only after the root has been added to that
 * container, which is one reason show is deferred to a global layout callback.
 */
public class WCSquadBuilderFragment extends Fragment {


    /**
     * Parent passed to onCreateView; every view lookup in this class and the helper's card views
     * go through it.
     */
    protected ViewGroup container;
    private ImageView playButton;
    private ImageView removeButton;
    /**
     * Starts as the inflated root, then show rebinds it to the R.id.main child, which is where
     * formation layouts are added and removed.
     */
    private ViewGroup mainView;
    protected View showMenuButton;
    private View playButtonText;
    private LayoutInflater inflater;
    protected MainActivity mainActivity;
    private AppManager appManager;
    /**
     * Formation layout currently attached to mainView, or null before the first changeFormation;
     * the helper finds card views by slot index inside it.
     */
    private View formationView;
    /**
     * Last dialog passed to registerDialog, cleared when that dialog is dismissed, so onPause only
     * ever dismisses one tracked dialog.
     */
    private AlertDialog currentDialog;
    /**
     * Assigned only inside the runnable that changeFormation posts, so it stays null until the
     * first formation has been built; fillRequiments tolerates null, most other callers do not
     * check.
     */
    protected SquadBuilder squadBuilder;
    /**
     * Keys are formation names in insertion order, which sets the order of the formation popup;
     * show replaces this empty map with the helper's map.
     */
    private LinkedHashMap<String, FormationInfo> formationMap = new LinkedHashMap<>();
    private WCSquadBuilderHelper squadBuilderHelper;
    /**
     * Index of the selected slot, or -1 when nothing is selected; onCardClicked and trashClicked
     * read and reset it.
     */
    private int prevIndex = -1;
    private View viewDraft;
    /**
     * True while a slide animation runs, so a second tap cannot start another slide from a
     * half-moved position.
     */
    private boolean menuSliding = false;
    /**
     * Starts true because show pushes the draft menu down by its own height; slideMenu flips it
     * when each slide ends.
     */
    private boolean menuHidden = true;
    private StateService stateService;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        // Must be set before the layout choice below, since isInBattleShipMode reads the
        // activity's challenge.
        mainActivity = (MainActivity) getActivity();
        // A battleship challenge gets its own layout; every other case, including pack-and-play,
        // uses the standard squad builder layout.
        if (isInBattleShipMode()){
            mainView = (ViewGroup) inflater.inflate(R.layout.squad_builder_ships_layout, container, false);
        }
        else {
            mainView = (ViewGroup) inflater.inflate(R.layout.squad_builder_layout, container, false);
        }
        // The AppManager comes from the application object, so the application must be an
        // OpenPackApplication for this cast to hold.
        appManager = ((OpenPackApplication) mainActivity.getApplicationContext()).getAppManager();
        stateService = appManager.getStateService();

        // Reports this screen to analytics under the class's simple name.
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);
        return mainView;
    }

    private boolean isInPackAndPlay() {
        return mainActivity.inPackAndPlayMode;
    }

    public String getSBCPrefix() {
        return mainActivity.getSBCPrefix();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These buttons are found through container, which works here because the fragment's view
        // has already been attached to it.
        showMenuButton = container.findViewById(R.id.show_menu);
        removeButton = (ImageView) container.findViewById(R.id.remove_button);
        playButton = (ImageView) container.findViewById(R.id.play_button);
        playButtonText = container.findViewById(R.id.play_button_text);
        viewDraft = container.findViewById(R.id.menu_draft);

        // show is scheduled only on a fresh creation; when saved state exists no listener is
        // added, so show does not run from here.
        if (savedInstanceState == null) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so show runs once; show needs a measured
                    // layout, for example the draft menu's height used to hide it.
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);
                    show();
                }
            });
        }
    }

    protected void show() {
        // A new helper is built on each show; it shares this fragment's container, inflater and
        // AppManager.
        squadBuilderHelper = new WCSquadBuilderHelper(mainActivity, container, appManager, inflater, false);
        // From here on, mainView is the R.id.main child that hosts formation layouts.
        mainView = (ViewGroup) container.findViewById(R.id.main);

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trashClicked();
            }
        });
        // Final local copy captured by the listeners and runnables below.
        final MainActivity mainActivity = this.mainActivity;
        // Inside a challenge both leaderboards and loading a saved squad are hidden; saving stays
        // available in every case.
        if (mainActivity.sbcChallange != null){
            container.findViewById(R.id.leaderboard_without_legend).setVisibility(View.GONE);
            container.findViewById(R.id.leaderboard_with_legend).setVisibility(View.GONE);
            container.findViewById(R.id.draft_menu_load).setVisibility(View.GONE);
        }
        else {
            container.findViewById(R.id.leaderboard_without_legend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each leaderboard button closes the menu, submits the current score, then
                    // opens its board.
                    slideMenu();
                    submitSquad();
                    mainActivity.showBestSquadWithoutLegendsLeaderboard();
                }
            });
            container.findViewById(R.id.leaderboard_with_legend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    slideMenu();
                    submitSquad();
                    mainActivity.showBestSquadLeaderboard();
                }
            });
            container.findViewById(R.id.draft_menu_load).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSavedSquadsDialog();
                }
            });
        }
        container.findViewById(R.id.draft_menu_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogSquadName();
            }
        });

        if (isInPackAndPlay()) {
            showMenuButton.setVisibility(View.GONE);
        }
        // Seasons matches hide the restart entry; every other case gets the restart confirmation.
        if (mainActivity.sbcChallange != null && mainActivity.sbcChallange.isSeasonsMatch()){
            container.findViewById(R.id.draft_menu_restart).setVisibility(View.GONE);
        }
        else {
            container.findViewById(R.id.draft_menu_restart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRestartDialog();
                }
            });
        }
        // With a challenge, the SBC button replaces the play button as the way forward; the play
        // button gets no listener in this branch.
        if (mainActivity.sbcChallange != null) {
            final ActivityUtils utils = new ActivityUtils(mainActivity);
            ImageView sbcButton = (ImageView) container.findViewById(R.id.sbc_button);
            sbcButton.setVisibility(View.VISIBLE);
            Drawable drawable = null;
            // In battleship or pack-and-play mode the drawable stays null and no listener is set,
            // so the SBC button shows no image and does nothing.
            if (!isInBattleShipMode() && !isInPackAndPlay()) {
                // Knockout, seasons and champions challenges all open the tournament-style dialog;
                // only the remaining kind opens the plain requirements dialog.
                if (mainActivity.sbcChallange.isKnockoutChallange()) {
                    drawable = utils.getPngImageFromAsset("misc", "champ");
                    sbcButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showKnockoutRequirementsDialog(mainActivity.sbcChallange);
                        }
                    });
                } else if (mainActivity.sbcChallange.isSeasonsMatch()) {
                    // The asset name is "d" plus the division number, so division 3 loads "d3"
                    // from the "div" folder.
                    drawable = utils.getPngImageFromAsset("div", "d" + mainActivity.sbcChallange.divisionNum);
                    sbcButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showKnockoutRequirementsDialog(mainActivity.sbcChallange);
                        }
                    });
                } else if (mainActivity.sbcChallange.isFutChampionsChallenge()){
                    drawable = utils.getPngImageFromAsset("misc", "champ");
                    sbcButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showKnockoutRequirementsDialog(mainActivity.sbcChallange);
                        }
                    });
                }
                else {
                    drawable = utils.getPngImageFromAsset("misc", "checksbc");
                    sbcButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSBCRequirementsDialog(mainActivity.sbcChallange);
                        }
                    });
                }
            }
            sbcButton.setImageDrawable(drawable);
        }
        else {
            // Outside challenges, tapping play starts a squad-builder match; whether the button is
            // visible is handled by showPlayButton and hidePlayButton.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playMatch(MainActivity.SimulationKind.SQUAD_BUILDER, squadBuilder, mainActivity);
                }
            });
        }

        WCSquadBuilderHelper wcSquadBuilderHelper = squadBuilderHelper;
        formationMap = wcSquadBuilderHelper.getFormationMap();
        showMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenu();
            }
        });
        final Button formationViewButton = (Button) container.findViewById(R.id.menu_button);

        // Once laid out, the draft menu is moved down by its own height so it starts off-screen,
        // matching menuHidden being true.
        viewDraft.post(new Runnable() {
            @Override
            public void run() {
                viewDraft.setTranslationY(viewDraft.getTranslationY() + viewDraft.getHeight());
            }
        });
        // Posted so the formation is built after the pending layout pass; changeFormation posts
        // again before the helper fills the slots.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                final String formation;
                // A challenge that locks the formation uses its own formation and turns the
                // formation button into a toast.
                if (mainActivity.sbcChallange != null && !mainActivity.sbcChallange.canChangeFormation()){
                    formation = mainActivity.sbcChallange.formation;
                    formationViewButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(mainActivity.getApplicationContext(), R.string.cant_change_formation, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else {
                    // Otherwise the formation saved for this SBC prefix is used, and the button
                    // opens the formation popup.
                    formation = stateService.getSquadFormation(getSBCPrefix());
                    createFormationPopup(formationViewButton);
                }
                // A null formation falls back to "3-4-1-2"; the chosen name is then looked up in
                // formationMap, so it has to be one of its keys for changeFormation to get a
                // layout.
                String formationName = formation == null ? "3-4-1-2" : formation;
                formationViewButton.setText(formationName);
                // One null entry per slot, eleven in all, handed to the helper together with the
                // stored squad.
                List<String> positions = new ArrayList<>();
                for (int i = 0; i < 11; i++) {
                    positions.add(null);
                }
                // The squad is read back from StateService, so the slots are filled from whatever
                // saveMySquad last stored.
                changeFormation(formationName, formationMap.get(formationName),
                        appManager.getStateService().getMySquad(getSBCPrefix()), positions);
            }
        });
    }


    /**
     * Static so that both the instance play button and the static knockout dialog can share it. It
     * needs only the SquadBuilder and the activity.
     */
    private static void playMatch(MainActivity.SimulationKind simulationKind, SquadBuilder squadBuilder, MainActivity mainActivity) {
        StateService stateService = mainActivity.getStateService();
        // Without a game sign-in no MatchSquad is built, and only the connect dialog is shown.
        if (mainActivity.isSignInToGoogleGame()) {
            // The match squad is built from the builder's current formation, match ids and
            // positions plus the player's avatar, name and career card, then stored on the
            // activity before the simulation starts.
            MatchSquad matchSquad = new MatchSquad();
            matchSquad.avatarUrl = stateService.getImageIconUrl();
            matchSquad.formation = squadBuilder.getFormation().name;
            matchSquad.teamName = stateService.getDisplayPlayerName();
            matchSquad.players = squadBuilder.getMatchIds();
            matchSquad.positions = squadBuilder.getMatchPositions();
            matchSquad.proCard = mainActivity.getAppManager().getCareerCard();
            mainActivity.matchSquad = matchSquad;

            mainActivity.currentSimulationKind = simulationKind;
            // The simulation kind is set just before this call, so the activity knows which match
            // type to run.
            mainActivity.onClickSimulation(null);
        } else {
            mainActivity.showGooglePlayConnectDialog();
        }
    }

    /**
     * Removes the selected card. It does nothing when no slot is selected, and it clears prevIndex
     * before any view work so the next tap starts a new selection. For example, with prevIndex 4,
     * slot 4's card view is detached, the model drops that card, the squad is saved, slot 4 gets
     * an empty placeholder and prevIndex is -1.
     */
    private void trashClicked() {
        if (prevIndex != -1) {
            int idx = prevIndex;
            prevIndex = -1;
            ViewGroup view = squadBuilderHelper.getCardViewAtIndex(idx, formationView);
            hideRemoveButton();
            // Model and storage change only when a card view exists for the slot; otherwise just
            // the selection and remove button are reset.
            if (view != null) {
                view.clearAnimation();
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
                squadBuilder.removeCard(idx);
                saveMySquad();
                squadBuilderHelper.createEmptyCard(idx, formationView);
                squadBuilderHelper.updateSquadViews(formationView);

                // A removal leaves the squad incomplete, so outside challenges the play button is
                // hidden again.
                if (mainActivity.sbcChallange == null) {
                    hidePlayButton();
                }

                // In pack-and-play the finish control on the activity is hidden as well.
                if (isInPackAndPlay()) {
                    mainActivity.findViewById(R.id.pack_finish).setVisibility(View.GONE);
                }
            }
        }
    }

    private void hidePlayButton() {
        playButton.setVisibility(View.INVISIBLE);
        playButtonText.setVisibility(View.INVISIBLE);
    }

    /**
     * Synchronized on the fragment, so the selection handling runs one tap at a time. It has three
     * cases: tapping the selected slot again deselects it, tapping with nothing selected selects a
     * card or opens a picker, and tapping another slot while one is selected swaps the two.
     */
    private synchronized void onCardClicked(final int idx) {
        final ViewGroup view = squadBuilderHelper.getCardViewAtIndex(idx, formationView);
        if (prevIndex == idx) {
            if (view != null) {
                view.clearAnimation();
            }
            hideRemoveButton();
            prevIndex = -1;
        } else if (prevIndex == -1) {
            // A filled slot becomes the selection and blinks. The remove button appears only
            // outside battleship mode and when the card's inventory id is not -1.
            if (squadBuilder.hasCardAtIndex(idx)) {
                prevIndex = idx;
                view.startAnimation(WCSquadBuilderHelper.createBlinkAnimation());
                if (!isInBattleShipMode() && squadBuilder.getCardAt(idx).getInventoryId() != -1) {
                    showRemoveButton();
                }
            } else if (!isInBattleShipMode()){
                String positionFilter = squadBuilder.getFormation().positionsNames.get(idx);
                mainActivity.setSquadBuilderPositionFilter(positionFilter);
                // Pack-and-play uses its own selector on the current fragment, which is cast to
                // PackAndPlayFragment; otherwise the activity opens its card list for slot idx.
                if (isInPackAndPlay()) {
                    ((PackAndPlayFragment) mainActivity.currentFragment).gotoSelector(idx, positionFilter);
                } else {
                    mainActivity.gotoWCMyCards(true, idx);
                }
            }
        } else {
            // Swap case. For example, selecting slot 2 and then tapping slot 7 makes the two card
            // views trade parents, squadBuilder swaps the two slots, the squad is saved and
            // prevIndex returns to -1.
            hideRemoveButton();
            Log.i("sb", "swap, idx:" + idx + " , chosenIndex:" + prevIndex);
            final ViewGroup view2 = squadBuilderHelper.getCardViewAtIndex(prevIndex, formationView);
            if (view2 != null) {
                view2.clearAnimation();
            }

            // Both views are detached before either is re-added, because a view that still has a
            // parent cannot be added to another ViewGroup.
            ViewGroup viewGroup1 = (ViewGroup) view.getParent();
            ViewGroup viewGroup2 = (ViewGroup) view2.getParent();
            viewGroup1.removeView(view);
            viewGroup2.removeView(view2);
            viewGroup1.addView(view2);
            viewGroup2.addView(view);

            squadBuilder.swapCards(idx, prevIndex);
            saveMySquad();
            squadBuilderHelper.updateSquadViews(formationView);
            prevIndex = -1;
        }
    }

    private void hideRemoveButton() {
        removeButton.setVisibility(View.INVISIBLE);
        // In battleship and pack-and-play modes the menu button stays hidden when the remove
        // button goes away.
        if (!isInBattleShipMode() && !isInPackAndPlay()) {
            showMenuButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean isInBattleShipMode() {
        return mainActivity.sbcChallange != null && mainActivity.sbcChallange.isBattleShip();
    }

    /**
     * The remove button takes the menu button's place while a removable card is selected.
     */
    private void showRemoveButton() {
        removeButton.setVisibility(View.VISIBLE);
        showMenuButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Pack-and-play stores card ids and every other mode stores inventory ids, both under the
     * current SBC prefix, and this is what getMySquad returns when the formation is rebuilt.
     */
    private void saveMySquad() {
        if (isInPackAndPlay()) {
            stateService.setMySquad(getSBCPrefix(), squadBuilder.getCardIds());
        } else {
            stateService.setMySquad(getSBCPrefix(), squadBuilder.getInventoryIds());
        }
    }

    /**
     * A squad without a legend is scored on both leaderboards; a squad with one is scored only on
     * the main board.
     */
    private void submitSquad() {
        if (!squadBuilder.hasLegend()) {
            mainActivity.submitScore(getString(R.string.leaderboard_best_squad_without_legends),
                    squadBuilder.getScore());
        }
        mainActivity.submitScore(getString(R.string.leaderboard_best_squad), squadBuilder.getScore());
    }

    /**
     * Builds the popup fresh on each click from formationMap's keys. Each item's id is its index
     * in formationList, so onMenuItemClick maps the id straight back to the name; for example, the
     * third formation gets id 2.
     */
    public void createFormationPopup(final Button chooseSpecialButton) {
        chooseSpecialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(mainActivity, chooseSpecialButton);
                Menu menu = popupMenu.getMenu();
                final List<String> formationList = new ArrayList<>(formationMap.keySet());

                for (int i = 0; i < formationList.size(); i++) {
                    menu.addSubMenu(Menu.NONE, i, i, formationList.get(i));
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Because every card change is saved immediately, the squad read from
                        // StateService below matches what was on screen before the switch.
                        String formation = formationList.get(item.getItemId());
                        List<String> positions = new ArrayList<>();
                        for (int i = 0; i < 11; i++) {
                            positions.add(null);
                        }
                        changeFormation(formation, formationMap.get(formation),
                                appManager.getStateService().getMySquad(getSBCPrefix()),
                                positions);
                        // The button label is updated only after the new formation has been
                        // requested.
                        chooseSpecialButton.setText(formation);
                        return true;
                    }
                });

                popupMenu.show();
            }
        });
    }

    /**
     * Replaces the current formation layout with the one for formationInfo and rebuilds the squad
     * into it. Any previous formation view is removed first, so mainView holds at most one
     * formation at a time.
     */
    private void changeFormation(final String formation, FormationInfo formationInfo, final List<Integer> squad,
                                 final List<String> positions) {
        if (formationView != null) {
            mainView.removeView(formationView);
        }
        // The formation is stored only when it may be changed, so a locked challenge formation
        // never overwrites the saved one for that prefix.
        if (mainActivity.sbcChallange == null || mainActivity.sbcChallange.canChangeFormation()) {
            stateService.setSquadFormation(getSBCPrefix(), formation);
        }
        // Inflated with no parent and then added to mainView; its slots are filled only after the
        // posted runnable runs.
        formationView = inflater.inflate(formationInfo.getLayoutId(), null);

        mainView.addView(formationView);

        // Posted so the helper works on the new layout after it is attached. It returns a new
        // SquadBuilder that replaces the old one, so anything still holding the old builder sees
        // stale data.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                boolean inPackAndPlay = isInPackAndPlay();

                // The click callback routes every slot tap into onCardClicked, which is the only
                // path into selection, swap and picker logic.
                squadBuilder = squadBuilderHelper.changeFormation(formation, formationView,
                        new WCSquadBuilderHelper.CardOnClickListener() {
                            @Override
                            public void cardClicked(int idx) {
                                onCardClicked(idx);
                            }
                        }, squad, positions, inPackAndPlay, isInBattleShipMode());
                // Only a complete squad outside challenges shows the play button; this method
                // never hides it.
                if (squadBuilder.isSquadComplete() && mainActivity.sbcChallange == null) {
                    showPlayButton();
                }
            }
        });
    }

    private void showPlayButton() {
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        // The ball image is loaded from assets only the first time, while the button still has no
        // drawable.
        if (playButton.getDrawable() == null) {
            Drawable drawable = activityUtils.getPngImageFromAsset("misc", "ball");
            playButton.setImageDrawable(drawable);
        }
        playButton.setVisibility(View.VISIBLE);
        playButtonText.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the draft menu and the menu button together by the menu's height. When the menu is
     * hidden the direction is -1, moving both up into view; otherwise +1, moving them back down.
     * For example, with a 300 px menu while hidden, both move by -300 and menuHidden becomes false
     * when the slide ends.
     */
    private void slideMenu() {
        // Does nothing when the fragment is not attached to an activity, or while an earlier slide
        // is still running.
        if (!isAdded()) {
            return;
        }
        if (menuSliding) {
            return;
        }
        final View view = viewDraft;
        menuSliding = true;
        int dir = menuHidden ? -1 : 1;
        view.animate().translationYBy(dir * view.getHeight())
                .setDuration(500).start();
        // The listener sits on the button's animation; both animations share the 500 ms duration,
        // so its end marks the end of the whole slide.
        showMenuButton.animate().translationYBy(dir * view.getHeight())
                .setDuration(500).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // State is flipped only at the end of the animation, so a tap during the slide is
                // ignored by the menuSliding guard.
                menuSliding = false;
                menuHidden = !menuHidden;
                // The collapse or expand icon may be missing from some layouts, hence the null
                // check.
                ImageView img = (ImageView) container.findViewById(R.id.collapse_expand_image_menu);
                if (img != null) {
                    img.setImageResource(menuHidden ? R.drawable.ic_expand : R.drawable.ic_collapse);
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

    private void showRestartDialog() {
        // Toggles the menu back before asking for confirmation.
        slideMenu();
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        View dialogLayout = inflater.inflate(R.layout.dialog_decision, null);

        TextView txt = ((TextView) dialogLayout.findViewById(R.id.decision_text));
        txt.setText(R.string.would_you_like_to_restart_squad);
        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(dialogLayout);

        registerDialog(scoreDialog);

        scoreDialog.show();

        dialogLayout.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming stores eleven zero ids (the same value finishSBC skips as an empty
                // slot) and then reopens the squad builder for the same challenge, which rebuilds
                // from that stored state.
                stateService.setMySquad(getSBCPrefix(),
                        Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
                mainActivity.gotoSquadBuilder(mainActivity.sbcChallange);
                scoreDialog.dismiss();
            }
        });
        dialogLayout.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
            }
        });
    }

    /**
     * Tracks one dialog for onPause and installs a dismiss listener that clears the tracking,
     * replacing any dismiss listener set before.
     */
    private void registerDialog(AlertDialog scoreDialog) {
        currentDialog = scoreDialog;
        scoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentDialog = null;
            }
        });
    }

    private void showSavedSquadsDialog() {
        slideMenu();
        // Saved squads are read from a DAO built on the WC card DAO; with none saved, an info
        // dialog is shown instead of the list.
        final SavedSquadDao savedSquadDao = new SavedSquadDao(mainActivity, appManager.getWCCardDao());
        final List<SavedSquadDao.SavedSquad> savedSquads = savedSquadDao.getSavedSquads();
        if (savedSquads.isEmpty()) {
            showDialogInfo(getString(R.string.no_saved_squad));
        } else {
            LayoutInflater inflater = LayoutInflater.from(mainActivity);
            View dialogLayout = inflater.inflate(R.layout.dialog_saved_drafts, null);
            final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
            scoreDialog.setView(dialogLayout);

            registerDialog(scoreDialog);

            scoreDialog.show();

            dialogLayout.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scoreDialog.dismiss();
                }
            });

            // Looked up on the dialog after show, because an AlertDialog installs its content view
            // when it is shown.
            GridView gridView = (GridView) scoreDialog.findViewById(R.id.gridview);
            final SavedSquadAdapter adapter = new SavedSquadAdapter(getContext(), savedSquads, inflater);
            adapter.setClickListeners(new SavedSquadAdapter.ButtonClickListener() {
                // Loading writes the saved formation and cards into StateService for this prefix,
                // then reopens the squad builder, which rebuilds from that state.
                @Override
                public void click(SavedSquadDao.SavedSquad savedSquad) {
                    stateService.setSquadFormation(getSBCPrefix(), savedSquad.formation);
                    stateService.setMySquad(getSBCPrefix(), savedSquad.cards);
                    mainActivity.gotoSquadBuilder(mainActivity.sbcChallange);
                    scoreDialog.dismiss();
                }
            }, new SavedSquadAdapter.ButtonClickListener() {
                @Override
                public void click(SavedSquadDao.SavedSquad savedSquad) {
                    // Deleting removes the entry from storage, refreshes the adapter and closes
                    // the dialog.
                    savedSquadDao.removeSavedSquad(savedSquad.id);
                    adapter.notifyDataSetChanged();
                    scoreDialog.dismiss();
                }
            });
            gridView.setAdapter(adapter);
        }
    }

    private void showDialogInfo(String message) {
        // Also toggles the menu before showing the message.
        slideMenu();
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        View dialogLayout = inflater.inflate(R.layout.dialog_info, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(dialogLayout);

        ((TextView) dialogLayout.findViewById(R.id.info_text)).setText(message);

        dialogLayout.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
            }
        });

        registerDialog(scoreDialog);
        scoreDialog.show();
    }

    private void showDialogSquadName() {
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        View dialogLayout = inflater.inflate(R.layout.dialog_squad_builder_name, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(dialogLayout);

        final EditText editText = (EditText) dialogLayout.findViewById(R.id.edit_text_field);
        // The default squad name is the current date and time in the device locale, abbreviated
        // and without the year.
        String date = DateUtils.formatDateTime(mainActivity, new Date().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        editText.setText(date);
        dialogLayout.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SavedSquadDao savedSquadDao = new SavedSquadDao(mainActivity, appManager.getWCCardDao());
                // The entry records the name typed, the current score, the inventory ids per slot
                // and the formation name, which are the fields that loading reads back.
                savedSquadDao.saveSquad(editText.getText().toString(), squadBuilder.getScore(),
                        squadBuilder.getInventoryIds(), squadBuilder.getFormation().name);
                scoreDialog.dismiss();
            }
        });
        dialogLayout.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
            }
        });

        registerDialog(scoreDialog);

        scoreDialog.show();
    }

    /**
     * Shows a challenge's requirements, ticking each one the current squad meets, and its reward.
     * The reward is a specific player card when rewardPlayerId is set and otherwise the
     * challenge's flag image. The finish button stays hidden unless every requirement is met.
     */
    public void showSBCRequirementsDialog(final SquadBuilderChallange sbc) {
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        View dialogLayout = inflater.inflate(R.layout.sbc_requirements_layout, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(dialogLayout);

        final CardService cardService = mainActivity.getAppManager().getCardService();
        Card card = null;
        ViewGroup rewardSbc = (ViewGroup) dialogLayout.findViewById(R.id.reward_sbc_card);
        if (sbc.rewardPlayerId != null) {
            int width = (int) mainActivity.getResources().getDimension(R.dimen.sbc_card_width);
            int height = (int) mainActivity.getResources().getDimension(R.dimen.sbc_card_height);
            card = mainActivity.getAppManager().getWCCardDao().findById(sbc.rewardPlayerId);
            CardGridFiller.showInView(cardService, this, rewardSbc, card, width, height);
        } else {
            rewardSbc.setBackgroundResource(sbc.flagResId);
        }
        final Card finalCard = card;
        // The result of fillRequiments decides whether the reward button below is visible.
        boolean complete = fillRequiments(squadBuilder, mainActivity, sbc, dialogLayout);
        dialogLayout.findViewById(R.id.show_sbc).setVisibility(View.INVISIBLE);

        dialogLayout.findViewById(R.id.continue_sbc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
            }
        });

        View viewById = dialogLayout.findViewById(R.id.reward_sbc);
        if (!complete) {
            viewById.setVisibility(View.INVISIBLE);
        }
        // The clicked flag stops a second confirmation opening while one is showing; cancelling
        // resets it, and confirming closes both dialogs and finishes the challenge.
        viewById.setOnClickListener(new View.OnClickListener() {

            boolean clicked = false;

            @Override
            public void onClick(View view) {
                if (clicked) {
                    return;
                }
                clicked = true;
                new AlertDialog.Builder(mainActivity)
                        .setTitle(R.string.would_you_like_finish_sbc)
                        .setMessage(R.string.sbc_massage)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                scoreDialog.dismiss();
                                finishSBC(finalCard, cardService, sbc);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                scoreDialog.dismiss();
                                clicked = false;
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });

        registerDialog(scoreDialog);
        scoreDialog.show();
    }

    /**
     * Grants the reward and then uses up the squad. A player reward is added to the inventory and
     * shown; otherwise the challenge's pack, or "allgold" when none is set, is stored and the
     * reward dialog opens. Each nonzero inventory id in the squad is then removed from the
     * inventory.
     */
    private void finishSBC(Card finalCard, CardService cardService, SquadBuilderChallange sbc) {
        mainActivity.gotoSBC();

        if (sbc.rewardPlayerId != null) {
            cardService.addToInventory(sbc.rewardPlayerId);
            CardGridFiller.showCardInDialog(cardService, this, container, finalCard);
            Toast.makeText(mainActivity.getApplicationContext(), R.string.new_sbc_card, Toast.LENGTH_SHORT).show();
        } else {
            String pack = sbc.pack != null ? sbc.pack : "allgold";
            appManager.getMyPacksDao(mainActivity).insertCase(pack);
            new RewardDialogCreator(mainActivity, appManager).showRewardDialog(null, pack, null, false);
        }


        for (int id : squadBuilder.getInventoryIds()) {
            if (id != 0) {
                InventoryCard inventoryCard = cardService.getInventoryCard(id);
                cardService.removeFromInventory(inventoryCard);
            }
        }

        // Only a non-reusable challenge is marked finished by its code, and only one with a player
        // reward advances the finish-SBC mission.
        if (!sbc.reusable) {
            stateService.finishSBC(sbc.code);
            if (sbc.rewardPlayerId != null) {
                MissionManager.increaseMissionCount(appManager.getStateService(), FinishSBCMission.class);
            }
        }
        mainActivity.showToolbar();
    }

    /**
     * Wraps the static dialog so this fragment tracks it for onPause.
     */
    public void showKnockoutRequirementsDialog(final SquadBuilderChallange sbc) {
        registerDialog(showKnockoutRequirementsDialog(squadBuilder, mainActivity, sbc));
    }

    /**
     * Static so it can run without this fragment, needing only a SquadBuilder, which may be null,
     * and the activity. It sets image, title and play label by challenge kind, lists allowed card
     * types when present and ticks the requirements. The play button is offered only when all
     * requirements are met, and the dialog is returned after being shown.
     */
    public static AlertDialog showKnockoutRequirementsDialog(final SquadBuilder squadBuilder,
                                                             final MainActivity mainActivity,
                                                             final SquadBuilderChallange sbc) {
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        View dialogLayout = inflater.inflate(R.layout.tournament_start_layout, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(dialogLayout);
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        Drawable drawable;

        // Seasons matches show the division image; all other kinds show the tournament's own card
        // image.
        if (sbc.isSeasonsMatch()) {
            drawable = activityUtils.getPngImageFromAsset("div", "d" + sbc.divisionNum);
        } else {
            drawable = activityUtils.getPngImageFromAsset("tournaments", sbc.tournamentCardImg);
        }
        ((ImageView) dialogLayout.findViewById(R.id.tournament_image)).setImageDrawable(drawable);
        GridView gridView = (GridView) dialogLayout.findViewById(R.id.gridview);
        TextView tournamentName = (TextView) dialogLayout.findViewById(R.id.tournament_name);
        if (sbc.isFutChampionsChallenge()) {
            ((Button) dialogLayout.findViewById(R.id.play_button)).setText(R.string.match_online);
            tournamentName.setText(R.string.fut_champions);
        }
        else if (sbc.isSeasonsMatch()) {
            ((Button) dialogLayout.findViewById(R.id.play_button)).setText(R.string.start);
            tournamentName.setText(R.string.seasons);
        }
        else {
            tournamentName.setText(sbc.tournamentName);
        }


        // Without an allowed-cards list the grid is hidden rather than left empty.
        if (sbc.allowedCards != null) {

            gridView.setAdapter(new CardTypeSquadAdapter(sbc.allowedCards, mainActivity, inflater));
        }
        else {
            gridView.setVisibility(View.GONE);
        }
        boolean complete = fillRequiments(squadBuilder, mainActivity, sbc, dialogLayout);

        dialogLayout.findViewById(R.id.continue_sbc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
            }
        });
        final View playButton = dialogLayout.findViewById(R.id.play_button);
        final View progressLayout = dialogLayout.findViewById(R.id.progress_layout);
        final View startLayout = dialogLayout.findViewById(R.id.start_layout);
        if (!complete) {
            playButton.setVisibility(View.GONE);
        }
        else {
            playButton.setOnClickListener(new View.OnClickListener() {

                // Never reset, so each dialog can start at most one match or tournament.
                boolean clicked = false;

                @Override
                public void onClick(View view) {
                    if (clicked) {
                        return;
                    }
                    clicked = true;
                    if (sbc.isFutChampionsChallenge()) {
                        playMatch(MainActivity.SimulationKind.FUT_CHALLENGE, squadBuilder, mainActivity);

                    } else if (sbc.isSeasonsMatch()) {

                        // The division is stored on the activity before the match starts, so the
                        // seasons simulation knows which division it plays.
                        mainActivity.divisionNumMatch = sbc.divisionNum;
                        playMatch(MainActivity.SimulationKind.SEASONS, squadBuilder, mainActivity);
                    } else {
                        // Tournament start: the start controls are swapped for a progress view
                        // while the start request is pending.
                        startLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);

                        // The request takes the squad and the stored flag. Success opens the
                        // tournament screen, and either failure reason shows its toast and closes
                        // the dialog.
                        final FirebaseTournamentDao.StartTournamentTask startTournamentTask = mainActivity.firebaseTournamentDao.startTournament(sbc.tournamentNum, new FirebaseTournamentDao.StartTournamentCallBack() {
                            @Override
                            public void onStartTournament(String tournamentId) {
                                mainActivity.gotoTournament();
                            }

                            @Override
                            public void onFailedToStartTournament(FirebaseTournamentDao.StartTournamentCallBack.FailedReason reason) {
                                if (reason == FirebaseTournamentDao.StartTournamentCallBack.FailedReason.NOT_FINISHED) {
                                    Toast.makeText(mainActivity.getApplicationContext(), R.string.previous_tournament_not_finished, Toast.LENGTH_SHORT).show();
                                    scoreDialog.dismiss();
                                } else {
                                    Toast.makeText(mainActivity.getApplicationContext(), R.string.server_timeout, Toast.LENGTH_SHORT).show();
                                    scoreDialog.dismiss();
                                }
                            }
                        }, squadBuilder, mainActivity.getAppManager().getStateService().getFlagOrDefault());
                        // Dismissing the dialog from then on cancels the pending start. This
                        // replaces any dismiss listener set earlier, including the one from
                        // registerDialog.
                        scoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                startTournamentTask.cancelWork();
                            }
                        });
                    }
                }
            });
        }
        scoreDialog.show();
        return scoreDialog;
    }

    /**
     * Fills up to seven requirement rows and returns whether every requirement shown is met. Rows
     * past the number of requirements are hidden, so only the first seven requirements are shown
     * or checked. A null squad counts as not meeting anything. With no requirements it returns
     * true. For example, three requirements with two met hide rows four to seven, tick two rows
     * and return false.
     */
    private static boolean fillRequiments(SquadBuilder squadBuilder, MainActivity mainActivity, SquadBuilderChallange sbc, View dialogLayout) {
        boolean complete = true;
        int[] reqRes = new int[]{R.id.req1, R.id.req2, R.id.req3, R.id.req4, R.id.req5, R.id.req6, R.id.req7};
        for (int i = 0; i < reqRes.length; i++) {
            int resId = reqRes[i];
            ViewGroup viewById = (ViewGroup) dialogLayout.findViewById(resId);
            if (sbc.requirements.size() <= i) {
                viewById.setVisibility(View.GONE);
            } else {
                SBCRequirement sbcRequirement = sbc.requirements.get(i);
                TextView view = (TextView) viewById.findViewById(R.id.item_txt);
                view.setText(sbcRequirement.getRequirementText(mainActivity));
                // Unmet rows keep the checkbox image from the layout; only met rows get the
                // checked drawable.
                if (squadBuilder == null || !sbcRequirement.isFulfilled(squadBuilder)) {
                    complete = false;
                } else {
                    ((ImageView) viewById.findViewById(R.id.item_checkbox)).setImageResource(R.drawable.checkbox);
                }
            }
        }
        return complete;
    }

    /**
     * Converts a picked Card into an SBCard for slot idx, puts it into the model, adds its view
     * and refreshes the squad views. The helper works on container here, not on formationView.
     * Nothing is saved to StateService by this method.
     */
    public void addCardAtPosition(Card card, int idx) {
        SBCard sbCard = WCSquadBuilderHelper.cardToSBCard(appManager, card, idx, true, null);
        squadBuilder.putCard(idx, sbCard);

        squadBuilderHelper.addAndCreateCard(idx, container, sbCard);
        squadBuilderHelper.updateSquadViews(container);
    }

    /**
     * Same as the Card overload but takes a prepared SBCard, so no conversion happens.
     */
    public void addCardAtPosition(SBCard sbCard, int idx) {
        squadBuilder.putCard(idx, sbCard);

        squadBuilderHelper.addAndCreateCard(idx, container, sbCard);
        squadBuilderHelper.updateSquadViews(container);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing the tracked dialog also fires registerDialog's listener, which clears
        // currentDialog.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        // Drawables under the formation host are released before the stop is passed on.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    /**
     * Each of these getters delegates to squadBuilder, which is null until the first formation has
     * been built.
     */
    public Set<Integer> getPlayersIds() {
        return squadBuilder.getPlayersIds();
    }

    public boolean isSquadComplete() {
        return squadBuilder.isSquadComplete();
    }

    public SquadBuilder getSquadBuilder() {
        return squadBuilder;
    }
}
