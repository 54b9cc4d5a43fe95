/*
 * Builds a football squad on a formation layout of eleven card slots. The user can pick, swap and
 * remove cards, change the formation, save and load squads, restart the squad and submit
 * leaderboard scores. When the activity holds an SBC challenge, it also shows requirement dialogs
 * and either finishes the challenge or starts a match or tournament. onCreateView inflates the
 * screen and fetches services. onViewCreated waits for the first layout pass before show(), which
 * wires the buttons and posts changeFormation(). That call asks SquadBuilderHelper for the
 * SquadBuilder model that later clicks read and change. Every squad or formation change is written
 * to StateService under getSBCPrefix(), and the builder screen is rebuilt from that stored state
 * when it is reopened.
 */
package com.solvenix.dogefut18.squadbuilder;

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
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SquadBuilderFragment extends Fragment {
    private StateService stateService;
    private ViewGroup mainView;
    protected ViewGroup container;
    private ImageView removeButton;
    protected View showMenuButton;
    protected SquadBuilder squadBuilder;

    /**
     * Formation name to layout info, kept in insertion order. show() replaces it with the helper's
     * map, and the formation popup uses the key order to build its item ids.
     */
    private LinkedHashMap<String, FormationInfo> formationMap = new LinkedHashMap<String, FormationInfo>();

    private LayoutInflater inflater;
    /**
     * The formation layout currently attached to mainView. changeFormation() replaces it, and the
     * helper looks up card views by slot index inside it.
     */
    private View formationView;
    /**
     * Slot index of the selected, blinking card, or -1 when nothing is selected. onCardClicked()
     * uses it to choose between select, unselect and swap, and trashClicked() uses it to pick the
     * card to remove.
     */
    private int prevIndex = -1;
    private AppManager appManager;

    private ImageView playButton;
    private View playButtonText;
    protected MainActivity mainActivity;

    private View viewDraft;
    private SquadBuilderHelper squadBuilderHelper;
    /**
     * menuSliding blocks a second slide while the 500 ms animation runs. menuHidden starts true
     * because show() pushes the draft menu down by its own height.
     */
    private boolean menuSliding = false;
    private boolean menuHidden = true;
    /**
     * The last dialog passed to registerDialog(). It is set back to null on dismiss, and onPause()
     * dismisses it if it is still open.
     */
    private AlertDialog currentDialog;

    /**
     * Every StateService squad and formation read or write in this class passes this prefix, so
     * the stored data is scoped by whatever the activity returns here.
     */
    public String getSBCPrefix() {
        return mainActivity.getSBCPrefix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because later view lookups and card additions go through this parent group, not
        // through the fragment's own root.
        this.container = container;
        this.inflater = inflater;
        mainActivity = (MainActivity) getActivity();
        // isInBattleShipMode() reads mainActivity, so mainActivity must be assigned on the line
        // above before this check.
        if (isInBattleShipMode()) {
            mainView = (ViewGroup) inflater.inflate(
                    R.layout.squad_builder_ships_layout, container, false);
        } else {
            mainView = (ViewGroup) inflater.inflate(
                    R.layout.squad_builder_layout, container, false);
        }

        OpenPackApplication openPackApplication = (OpenPackApplication) mainActivity.getApplicationContext();
        appManager = openPackApplication.getAppManager();
        stateService = appManager.getStateService();
        // Reports the screen to Firebase Analytics under the class's simple name.
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);
        return mainView;
    }

    private boolean isInPackAndPlay() {
        return mainActivity.inPackAndPlayMode;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These views are looked up in container, which means the inflated layout must already be
        // attached there. That holds by the time onViewCreated runs.
        showMenuButton = container.findViewById(R.id.show_menu);
        removeButton = (ImageView) container.findViewById(R.id.remove_button);
        playButton = (ImageView) container.findViewById(R.id.play_button);
        playButtonText = container.findViewById(R.id.play_button_text);
        viewDraft = container.findViewById(R.id.menu_draft);

        //show squadbuilder only after this view processes it's layout
        if (savedInstanceState == null) {
            // show() needs real view sizes, for example viewDraft's height. The listener removes
            // itself on its first call so show() runs once. When savedInstanceState is non-null,
            // no listener is added and show() is not called from here.
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ActivityUtils.removeGlobalLayoutListener(mainView, this);
                            show();
                        }
                    });
        }
    }

    protected void show() {
        // The helper is created fresh on each show(). changeFormation() and all card-view lookups
        // depend on it, so it must exist before the posted formation setup runs.
        squadBuilderHelper = new SquadBuilderHelper(mainActivity, container, appManager, inflater, false);
        // mainView is re-pointed from the inflated root to its R.id.main child. Formation layouts
        // are added to and removed from this group.
        mainView = (ViewGroup) container.findViewById(R.id.main);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trashClicked();
            }
        });
        // Inside a challenge, both leaderboard entries and the load entry are hidden. Save stays
        // wired in every mode.
        if (mainActivity.sbcChallange != null) {
            container.findViewById(R.id.leaderboard_without_legend).setVisibility(View.GONE);
            container.findViewById(R.id.leaderboard_with_legend).setVisibility(View.GONE);
            container.findViewById(R.id.draft_menu_load).setVisibility(View.GONE);
        } else {
            container.findViewById(R.id.leaderboard_without_legend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each leaderboard entry closes the menu, submits the current score and then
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

        if(isInPackAndPlay()) {
            showMenuButton.setVisibility(View.GONE);
        }

        // Seasons matches hide restart. Every other case, including no challenge, gets the restart
        // dialog.
        if (mainActivity.sbcChallange != null && mainActivity.sbcChallange.isSeasonsMatch()) {
            container.findViewById(R.id.draft_menu_restart).setVisibility(View.GONE);
        } else {
            container.findViewById(R.id.draft_menu_restart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRestartDialog();
                }
            });
        }

        if (mainActivity.sbcChallange != null) {
            ActivityUtils activityUtils = new ActivityUtils(mainActivity);
            ImageView sbcButton = (ImageView) container.findViewById(R.id.sbc_button);
            sbcButton.setVisibility(View.VISIBLE);

            Drawable sbcDrawable;
            // In battleship or pack-and-play mode, the SBC button is made visible but gets no
            // image and no click listener.
            if (isInBattleShipMode() || isInPackAndPlay()) {
                sbcDrawable = null;
            } else {
                // Knockout, seasons and FUT Champions all open the same knockout dialog and differ
                // only in the icon. For seasons with divisionNum 3, the icon is asset "d3" from
                // "div". Any other challenge opens the plain SBC requirements dialog.
                if (mainActivity.sbcChallange.isKnockoutChallange()) {
                    sbcDrawable = activityUtils.getPngImageFromAsset("misc", "champ");
                    sbcButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showKnockoutRequirementsDialog(mainActivity.sbcChallange);
                        }
                    });
                } else if (mainActivity.sbcChallange.isSeasonsMatch()) {
                    sbcDrawable = activityUtils.getPngImageFromAsset("div", "d" + mainActivity.sbcChallange.divisionNum);
                    sbcButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showKnockoutRequirementsDialog(mainActivity.sbcChallange);
                        }
                    });
                } else if (mainActivity.sbcChallange.isFutChampionsChallenge()) {
                    sbcDrawable = activityUtils.getPngImageFromAsset("misc", "champ");
                    sbcButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showKnockoutRequirementsDialog(mainActivity.sbcChallange);
                        }
                    });
                } else {
                    sbcDrawable = activityUtils.getPngImageFromAsset("misc", "checksbc");
                    sbcButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSBCRequirementsDialog(mainActivity.sbcChallange);
                        }
                    });
                }

            }
            sbcButton.setImageDrawable(sbcDrawable);
        } else {
            // The play button is wired only when there is no challenge. Its visibility is switched
            // by showPlayButton() and hidePlayButton() as the squad becomes complete or loses a
            // card.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playMatch(MainActivity.SimulationKind.SQUAD_BUILDER, squadBuilder, mainActivity);
                }
            });
        }

        formationMap = squadBuilderHelper.getFormationMap();

        showMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenu();
            }
        });

        final Button formationViewButton = (Button) container.findViewById(R.id.menu_button);

        // Posted so getHeight() is measured. Shifting by the full height starts the menu
        // off-screen, which matches menuHidden = true. slideMenu() later moves it by the same
        // height.
        viewDraft.post(new Runnable() {
            @Override
            public void run() {
                viewDraft.setTranslationY(viewDraft.getTranslationY() + viewDraft.getHeight());
            }
        });

        // Posted so the initial formation is built after mainView has been laid out.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                String formation;
                // When the challenge forbids formation changes, its own formation is used and
                // tapping the button only shows a toast. Otherwise the stored formation is read
                // and the popup is attached.
                if (mainActivity.sbcChallange != null && !mainActivity.sbcChallange.canChangeFormation()) {
                    formation = mainActivity.sbcChallange.formation;
                    formationViewButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(mainActivity.getApplicationContext(),
                                    R.string.cant_change_formation, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    formation = stateService.getSquadFormation(getSBCPrefix());
                    createFormationPopup(formationViewButton);
                }

                // Falls back when StateService has no stored formation for this prefix.
                if (formation == null) formation = "3-4-1-2";
                formationViewButton.setText(formation);

                // Eleven null entries, one per slot. The popup path builds the same list.
                List<String> positions = new ArrayList<>();
                for(int i = 0; i < 11; i++) {
                    positions.add(null);
                }

                // The formation name must be a key of formationMap. Otherwise formationInfo is
                // null and changeFormation() fails on getLayoutId().
                changeFormation(formation, formationMap.get(formation), appManager.getStateService().
                                getMySquad(getSBCPrefix()),
                        positions);
            }
        });
    }

    /**
     * Static so the static knockout dialog can also start matches. It requires a Google Play Games
     * sign-in. It copies formation, player ids, positions, team name, avatar and career card into
     * mainActivity.matchSquad, then starts the simulation of the given kind. Without sign-in it
     * only shows the connect dialog.
     */
    private static void playMatch(MainActivity.SimulationKind currentSimulationKind, SquadBuilder squadBuilder, MainActivity mainActivity) {
        StateService stateService = mainActivity.getStateService();
        if (mainActivity.isSignInToGoogleGame()) {
            mainActivity.matchSquad = new MatchSquad();
            mainActivity.matchSquad.avatarUrl = stateService.getImageIconUrl();
            mainActivity.matchSquad.formation = squadBuilder.getFormation().name;
            mainActivity.matchSquad.teamName = stateService.getDisplayPlayerName();
            mainActivity.matchSquad.players = squadBuilder.getMatchIds();
            mainActivity.matchSquad.positions = squadBuilder.getMatchPositions();
            mainActivity.matchSquad.proCard = mainActivity.getAppManager().getCareerCard();

            mainActivity.currentSimulationKind = currentSimulationKind;
            mainActivity.onClickSimulation(null);
        } else {
            mainActivity.showGooglePlayConnectDialog();
        }
    }

    /**
     * Acts only when a card is selected. prevIndex is cleared before anything else, so the
     * selection is dropped even when no view is found for the slot.
     */
    private void trashClicked() {
        if (prevIndex != -1) {
            int tmpIndex = prevIndex;
            prevIndex = -1;
            ViewGroup view = squadBuilderHelper.getCardViewAtIndex(tmpIndex, formationView);
            hideRemoveButton();
            if (view != null) {
                // The blink animation is cleared before the view is detached. The model is then
                // updated and saved, an empty placeholder is created in the same slot, and the
                // squad views are refreshed.
                view.clearAnimation();

                ((ViewGroup) view.getParent()).removeView(view);
                squadBuilder.removeCard(tmpIndex);
                saveMySquad();
                squadBuilderHelper.createEmptyCard(tmpIndex, formationView);
                squadBuilderHelper.updateSquadViews(formationView);
                // The squad is no longer complete, so outside challenges the play button is
                // hidden. Pack-and-play also hides its finish control.
                if (mainActivity.sbcChallange == null) {
                    hidePlayButton();
                }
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
     * Handles three cases. Tapping the selected slot again unselects it. With nothing selected, a
     * filled slot is selected and an empty slot opens a card picker. With another slot already
     * selected, the two slots are swapped. The method is synchronized on the fragment.
     */
    private synchronized void onCardClicked(int index) {
        ViewGroup chosenView = squadBuilderHelper.getCardViewAtIndex(index, formationView);

        if (prevIndex == index) { //unselect card
            if (chosenView != null) {
                chosenView.clearAnimation();
            }
            hideRemoveButton();
            prevIndex = -1;
        } else if (prevIndex == -1) {
            // The remove button appears only outside battleship mode and only for cards whose
            // inventory id is not -1. Other cards can still be selected for swapping.
            if (squadBuilder.hasCardAtIndex(index)) {
                //animate view
                this.prevIndex = index;
                chosenView.startAnimation(squadBuilderHelper.createBlinkAnimation());
                if (!isInBattleShipMode() && squadBuilder.getCardAt(index).getInventoryId() != -1) {
                    showRemoveButton();
                }
            } else {
                if(!isInBattleShipMode()) {
                    // The picker is filtered by the formation's position name for this slot index.
                    // Pack-and-play assumes the current fragment is a PackAndPlayFragment and uses
                    // its selector. Other modes open My Cards with the slot index.
                    String positionFilter = squadBuilder.getFormation().positionsNames.get(index);
                    mainActivity.setSquadBuilderPositionFilter(positionFilter);
                    if(isInPackAndPlay()) {
                        PackAndPlayFragment packAndPlayFragment = (PackAndPlayFragment) mainActivity.currentFragment;
                        packAndPlayFragment.gotoSelector(index, positionFilter);
                    } else {
                        mainActivity.gotoMyCards(true, index);
                    }
                }
            }
        } else {
            hideRemoveButton();
            // swap views
            Log.i("sb", "swap, idx:" + index + " , chosenIndex:" + prevIndex);
            // Example: slot 3 is selected and slot 7 is tapped. The two views trade parents,
            // swapCards(7, 3) updates the model, the squad is saved, the views are refreshed and
            // prevIndex returns to -1.
            ViewGroup prevView = squadBuilderHelper.getCardViewAtIndex(prevIndex, formationView);
            if (prevView != null) {
                prevView.clearAnimation();
            }
            ViewGroup parent = (ViewGroup) chosenView.getParent();
            ViewGroup parentPrev = (ViewGroup) prevView.getParent();
            parent.removeView(chosenView);
            parentPrev.removeView(prevView);
            parent.addView(prevView);
            parentPrev.addView(chosenView);

            squadBuilder.swapCards(index, prevIndex);
            saveMySquad();
            squadBuilderHelper.updateSquadViews(formationView);

            prevIndex = -1;
        }
    }

    /**
     * The menu button comes back only in modes where it is meant to be visible. Pack-and-play
     * hides it in show(), and battleship mode is excluded here as well.
     */
    private void hideRemoveButton() {
        removeButton.setVisibility(View.INVISIBLE);
        if (!isInBattleShipMode() && !isInPackAndPlay()) {
            showMenuButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean isInBattleShipMode() {
        return mainActivity.sbcChallange != null && mainActivity.sbcChallange.isBattleShip();
    }

    /**
     * The remove button and the menu button are shown in turn. While a removable card is selected,
     * the menu button is made invisible.
     */
    private void showRemoveButton() {
        removeButton.setVisibility(View.VISIBLE);
        showMenuButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Pack-and-play stores card ids and other modes store inventory ids. The load paths in show()
     * and the formation popup read this list back.
     */
    private void saveMySquad() {
        if(isInPackAndPlay()) {
            stateService.setMySquad(getSBCPrefix(), squadBuilder.getCardIds());
        } else {
            stateService.setMySquad(getSBCPrefix(), squadBuilder.getInventoryIds());
        }
    }

    /**
     * The without-legends board gets the score only when the squad has no legend. The overall
     * best-squad board gets it every time.
     */
    private void submitSquad() {
        if (!squadBuilder.hasLegend()) {
            mainActivity.submitScore(getString(R.string.leaderboard_best_squad_without_legends), squadBuilder.getScore());
        }
        mainActivity.submitScore(getString(R.string.leaderboard_best_squad), squadBuilder.getScore());
    }

    /**
     * Each click rebuilds the menu from the current formationMap keys, and each item id is that
     * key's list index. Picking the third entry gives id 2, which maps back to
     * formationList.get(2). The squad is then reloaded from StateService into the new layout.
     */
    public void createFormationPopup(final Button chooseSpecialButton) {
        chooseSpecialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu pm = new PopupMenu(mainActivity, chooseSpecialButton);
                Menu menu = pm.getMenu();
                final List<String> formationList = new ArrayList<String>(formationMap.keySet());
                for (int i = 0; i < formationList.size(); i++) {
                    menu.addSubMenu(0, i, i, formationList.get(i));
                }
                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        final String formation = formationList.get(item.getItemId());
                        List<String> positions = new ArrayList<>();
                        for(int i = 0; i < 11; i++) {
                            positions.add(null);
                        }
                        changeFormation(formation, formationMap.get(formation), appManager.getStateService().
                                        getMySquad(getSBCPrefix()),
                                positions);
                        chooseSpecialButton.setText(formation);
                        return true;
                    }
                });
                pm.show();
            }
        });
    }


    /**
     * Detaches the old layout and saves the formation name only when changes are allowed. It then
     * inflates the new layout without a parent and attaches it to mainView. The helper call is
     * posted so the new layout is in place before cards are placed. The helper returns a fresh
     * SquadBuilder that replaces the field.
     */
    private void changeFormation(final String formation, FormationInfo formationInfo, final List<Integer> selectedItemsIds, final List<String> selectedItemsPositions) {
        if (formationView != null) {
            mainView.removeView(formationView);
        }
        if (mainActivity.sbcChallange == null || mainActivity.sbcChallange.canChangeFormation()) {
            stateService.setSquadFormation(getSBCPrefix(), formation);
        }

        formationView = inflater.inflate(formationInfo.getLayoutId(), null);
        mainView.addView(formationView);
        mainView.post(new Runnable() {
            @Override
            public void run() {
                boolean positionsFlexible = isInPackAndPlay();
                squadBuilder = squadBuilderHelper.changeFormation(formation, formationView, new SquadBuilderHelper.CardOnClickListener() {
                    @Override
                    public void cardClicked(int idx) {
                        onCardClicked(idx);
                    }
                }, selectedItemsIds, selectedItemsPositions, positionsFlexible, isInBattleShipMode());
                // The play button is shown only for a complete squad outside challenges. This
                // method itself does not hide it.
                if (squadBuilder.isSquadComplete() && mainActivity.sbcChallange == null) {
                    showPlayButton();
                }

            }
        });
    }

    private void showPlayButton() {
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        // The ball image is loaded from assets only the first time the button has no drawable.
        if (playButton.getDrawable() == null) {
            Drawable ballDrawable = activityUtils.getPngImageFromAsset("misc", "ball");
            playButton.setImageDrawable(ballDrawable);
        }
        playButton.setVisibility(View.VISIBLE);
        playButtonText.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the fragment is detached or a slide is running. dy is minus the menu height
     * when hidden, so it slides up, and plus the height when shown. With a 300 px menu, the hidden
     * state moves by -300. The draft menu and the menu button move together, but only the button's
     * animation carries the listener that flips the state.
     */
    private void slideMenu() {
        if (!isAdded()) {
            return;
        }
        if (menuSliding) {
            return;
        }

        final View view = viewDraft;


        // Set synchronously, so a second call made right away, such as showDialogInfo() after
        // showSavedSquadsDialog(), returns without moving the menu again.
        menuSliding = true;
        int multiplier = menuHidden ? -1 : 1;
        final float dy = multiplier * view.getHeight();

        view.animate().translationYBy(dy).setDuration(500).start();
        showMenuButton.animate().translationYBy(dy).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                menuSliding = false;
                menuHidden = !menuHidden;

                    // Switches the expand or collapse icon to match the new menuHidden value, if
                    // the icon exists in the layout.
                    ImageView resultView = (ImageView) container.findViewById(R.id.collapse_expand_image_menu);
                    if(resultView != null) {
                        resultView.setImageResource(menuHidden ? R.drawable.ic_expand : R.drawable.ic_collapse);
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
     * Closes the menu and asks for confirmation. On OK, eleven zeros are stored as the squad and
     * the builder is reopened, so it rebuilds from that stored state. finishSBC() treats id 0 as
     * an empty slot.
     */
    private void showRestartDialog() {
        slideMenu();

        View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_decision, null);
        TextView infoText = (TextView) dialogView.findViewById(R.id.decision_text);
        infoText.setText(R.string.would_you_like_to_restart_squad);

        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(dialogView);
        registerDialog(scoreDialog);
        scoreDialog.show();

        dialogView.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stateService.setMySquad(getSBCPrefix(), Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
                mainActivity.gotoSquadBuilder(mainActivity.sbcChallange);
                scoreDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
            }
        });
    }

    /**
     * Tracks the dialog so onPause() can dismiss it. Calling setOnDismissListener later on the
     * same dialog replaces this listener, and then currentDialog is no longer cleared.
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

    /**
     * Closes the menu and lists saved squads from SavedSquadDao. With none, it shows an info
     * dialog instead.
     */
    private void showSavedSquadsDialog() {
        slideMenu();
        final SavedSquadDao savedSquadDao = new SavedSquadDao(mainActivity, appManager.getCardDao());
        final List<SavedSquadDao.SavedSquad> savedSquads = savedSquadDao.getSavedSquads();

        if (savedSquads.isEmpty()) {
            showDialogInfo(getString(R.string.no_saved_squad));
        } else {

            final LayoutInflater layoutInflater = LayoutInflater.from(mainActivity);
            View dialogView = layoutInflater.inflate(R.layout.dialog_saved_drafts, null);
            final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
            scoreDialog.setView(dialogView);
            registerDialog(scoreDialog);
            scoreDialog.show();

            dialogView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scoreDialog.dismiss();
                }
            });
            // Looked up through the dialog after show(), so the dialog's content view is already
            // set up.
            GridView gridView = (GridView) scoreDialog.findViewById(R.id.gridview);


            final SavedSquadAdapter adapter = new SavedSquadAdapter(getContext(), savedSquads, layoutInflater);
            adapter.setClickListeners(new SavedSquadAdapter.ButtonClickListener() {
                // The first listener loads the saved formation and cards into StateService, then
                // reopens the builder so they take effect. The second listener deletes the saved
                // squad, refreshes the adapter and closes the dialog.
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
                    savedSquadDao.removeSavedSquad(savedSquad.id);
                    adapter.notifyDataSetChanged();
                    scoreDialog.dismiss();
                }
            });
            gridView.setAdapter(adapter);
        }
    }


    private void showDialogInfo(String info) {
        // Slides the menu. When this is reached from showSavedSquadsDialog(), that call has
        // already started a slide, so this one returns at once.
        slideMenu();

        View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_info, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(dialogView);
        TextView scoreTextView = (TextView) dialogView.findViewById(R.id.info_text);
        scoreTextView.setText(info);
        dialogView.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
            }
        });
        registerDialog(scoreDialog);
        scoreDialog.show();
    }

    private void showDialogSquadName() {
        View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_squad_builder_name, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(dialogView);
        final EditText editText = (EditText) dialogView.findViewById(R.id.edit_text_field);
        // The default name is the current date and time, abbreviated and without the year.
        editText.setText(DateUtils.formatDateTime(mainActivity, new Date().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_ALL));

        dialogView.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SavedSquadDao savedSquadDao = new SavedSquadDao(mainActivity, appManager.getCardDao());
                // Saves the name, score, inventory ids and formation name. It stores inventory ids
                // even in pack-and-play, where saveMySquad() stores card ids.
                savedSquadDao.saveSquad(editText.getText().toString(), squadBuilder.getScore(), squadBuilder.getInventoryIds(), squadBuilder.getFormation().name);
                scoreDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
            }
        });
        registerDialog(scoreDialog);
        scoreDialog.show();
    }


    /**
     * Shows the reward, either a card preview when rewardPlayerId is set or the challenge flag,
     * plus the requirement rows. The reward button is hidden unless every listed requirement is
     * met.
     */
    public void showSBCRequirementsDialog(final SquadBuilderChallange challange) {
        View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.sbc_requirements_layout, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(dialogView);


        final CardService cardService = mainActivity.getAppManager().getCardService();
        ViewGroup viewGroup = (ViewGroup) dialogView.findViewById(R.id.reward_sbc_card);
        final Card finishCard;
        if (challange.rewardPlayerId != null) {
            int width = (int) mainActivity.getResources().getDimension(R.dimen.sbc_card_width);
            int height = (int) mainActivity.getResources().getDimension(R.dimen.sbc_card_height);
            finishCard = mainActivity.getAppManager().getCardDao().findById(challange.rewardPlayerId);
            CardGridFiller.showInView(cardService, this, viewGroup, finishCard, width, height);
        } else {
            viewGroup.setBackgroundResource(challange.flagResId);
            finishCard = null;
        }
        boolean allFullfilled = fillRequiments(squadBuilder, mainActivity, challange, dialogView);

        dialogView.findViewById(R.id.show_sbc).setVisibility(View.INVISIBLE);
        dialogView.findViewById(R.id.continue_sbc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
            }
        });

        View rewardButton = dialogView.findViewById(R.id.reward_sbc);
        if (!allFullfilled) {
            rewardButton.setVisibility(View.INVISIBLE);
        }
        rewardButton.setOnClickListener(new View.OnClickListener() {
            // Per-listener guard against double taps opening two confirmations. The dialog is not
            // cancelable, so the user must pick a button. Cancel clears the guard, and Yes leads
            // to finishSBC().
            boolean workInProgress = false;
            @Override
            public void onClick(View view) {
                if(workInProgress) {
                    return;
                }
                workInProgress = true;
                new AlertDialog.Builder(mainActivity)
                        .setTitle(R.string.would_you_like_finish_sbc)
                        .setMessage(R.string.sbc_massage)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                scoreDialog.dismiss();
                                finishSBC(finishCard, cardService, challange);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                scoreDialog.dismiss();
                                workInProgress = false;
                            }
                        }).setCancelable(false).show();
            }
        });
        registerDialog(scoreDialog);
        scoreDialog.show();
    }

    /**
     * Navigates to the SBC screen first, then grants the reward. A reward player goes into the
     * inventory and is shown. Otherwise a pack is added, defaulting to "allgold" when the
     * challenge has none.
     */
    private void finishSBC(Card finishCard, CardService cardService, SquadBuilderChallange challange) {
        mainActivity.gotoSBC();

        if (challange.rewardPlayerId != null) {
            cardService.addToInventory(challange.rewardPlayerId);
            CardGridFiller.showCardInDialog(cardService, this, container, finishCard);
            Toast.makeText(mainActivity.getApplicationContext(), R.string.new_sbc_card, Toast.LENGTH_SHORT).show();
        } else {
            String packCode = challange.pack != null ? challange.pack : "allgold";
            appManager.getMyPacksDao(mainActivity).insertCase(packCode);

            RewardDialogCreator dialogCreator = new RewardDialogCreator(mainActivity, appManager);
            dialogCreator.showRewardDialog(null, packCode, null, false);
        }

        // Uses up the submitted squad by removing each non-zero inventory id from the inventory.
        // Zero marks an empty slot.
        for (Integer id : squadBuilder.getInventoryIds()) {
            if (id != 0) {
                InventoryCard inventoryCard = cardService.getInventoryCard(id);
                cardService.removeFromInventory(inventoryCard);
            }
        }

        // Only non-reusable challenges are recorded as finished. The finish-SBC mission count goes
        // up only when such a challenge also rewards a player.
        if(!challange.reusable) {
            stateService.finishSBC(challange.code);
            if (challange.rewardPlayerId != null) {
                MissionManager.increaseMissionCount(appManager.getStateService(), FinishSBCMission.class);
            }
        }
        mainActivity.showToolbar();
    }


    /**
     * Wraps the static builder and registers the dialog so onPause() closes it.
     */
    public void showKnockoutRequirementsDialog(final SquadBuilderChallange challange) {
        final AlertDialog dialog = showKnockoutRequirementsDialog(squadBuilder, mainActivity, challange);
        registerDialog(dialog);
    }

    /**
     * Static so other screens can reuse it. The image comes from the division asset for seasons
     * and from the tournament asset otherwise. The title and play-button text depend on the
     * challenge kind, and the allowed-card grid is hidden when allowedCards is null.
     */
    public static AlertDialog showKnockoutRequirementsDialog(final SquadBuilder squadBuilder, final MainActivity mainActivity, final SquadBuilderChallange challange) {
        LayoutInflater layoutInflater = LayoutInflater.from(mainActivity);
        View dialogView = layoutInflater.inflate(R.layout.tournament_start_layout, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(dialogView);

        ActivityUtils activityUtils = new ActivityUtils(mainActivity);

        Drawable drawable;
        if (challange.isSeasonsMatch()) {
            drawable = activityUtils.getPngImageFromAsset("div", "d" + challange.divisionNum);
        } else {
            drawable = activityUtils.getPngImageFromAsset("tournaments", challange.tournamentCardImg);
        }
        ((ImageView) dialogView.findViewById(R.id.tournament_image)).setImageDrawable(drawable);

        GridView gridView = (GridView) dialogView.findViewById(R.id.gridview);
        TextView tournamentNameView = (TextView) dialogView.findViewById(R.id.tournament_name);

        if(challange.isFutChampionsChallenge()) {
            Button playButton = (Button) dialogView.findViewById(R.id.play_button);
            playButton.setText(R.string.match_online);
            tournamentNameView.setText(R.string.fut_champions);
        } else if(challange.isSeasonsMatch()) {
            Button playButton = (Button) dialogView.findViewById(R.id.play_button);
            playButton.setText(R.string.start);
            tournamentNameView.setText(R.string.seasons);
        } else {
            tournamentNameView.setText(challange.tournamentName);
        }

        if (challange.allowedCards != null) {
            CardTypeSquadAdapter adapter = new CardTypeSquadAdapter(challange.allowedCards, mainActivity, layoutInflater);
            gridView.setAdapter(adapter);
        } else {
            gridView.setVisibility(View.GONE);
        }

        boolean allFullfilled = fillRequiments(squadBuilder, mainActivity, challange, dialogView);

        dialogView.findViewById(R.id.continue_sbc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
            }
        });

        final View playButtonView = dialogView.findViewById(R.id.play_button);
        final View progressView = dialogView.findViewById(R.id.progress_layout);
        final View startView = dialogView.findViewById(R.id.start_layout);
        // The play button is removed entirely unless every listed requirement is met.
        if (!allFullfilled) {
            playButtonView.setVisibility(View.GONE);
        } else {
            playButtonView.setOnClickListener(new View.OnClickListener() {
                boolean workInProgress = false;

                @Override
                public void onClick(View view) {
                    if (workInProgress) {
                        return;
                    }
                    workInProgress = true;
                    // FUT Champions and seasons start a local match, and seasons first records the
                    // division number. Any other challenge swaps to the progress view and asks
                    // FirebaseTournamentDao to start an online tournament with the squad and the
                    // player's flag.
                    if (challange.isFutChampionsChallenge()) {
                        playMatch(MainActivity.SimulationKind.FUT_CHALLENGE, squadBuilder, mainActivity);
                    } else if (challange.isSeasonsMatch()) {
                        mainActivity.divisionNumMatch = challange.divisionNum;
                        playMatch(MainActivity.SimulationKind.SEASONS, squadBuilder, mainActivity);
                    } else {
                        startView.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        final FirebaseTournamentDao.StartTournamentTask task = mainActivity.firebaseTournamentDao.startTournament(challange.tournamentNum, new FirebaseTournamentDao.StartTournamentCallBack() {
                            @Override
                            public void onStartTournament(String tournamentCode) {
                                mainActivity.gotoTournament();
                            }

                            @Override
                            public void onFailedToStartTournament(FailedReason failedReason) {
                                // NOT_FINISHED gets its own message, and every other failure
                                // reason shows the timeout message. Both cases close the dialog.
                                if (failedReason == FailedReason.NOT_FINISHED) {
                                    Toast.makeText(mainActivity.getApplicationContext(), R.string.previous_tournament_not_finished,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mainActivity.getApplicationContext(), R.string.server_timeout,
                                            Toast.LENGTH_SHORT).show();
                                }
                                scoreDialog.dismiss();
                            }
                        }, squadBuilder, mainActivity.getAppManager().getStateService().getFlagOrDefault());

                        // Closing the dialog cancels the pending start task. This replaces any
                        // earlier dismiss listener on the dialog.
                        scoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                task.cancelWork();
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
     * Fills up to seven rows, req1 to req7, and returns true when every shown requirement is met.
     * With three requirements, rows 4 to 7 are hidden. Requirements past the seventh get no row
     * and are not checked.
     */
    private static boolean fillRequiments(SquadBuilder squadBuilder, MainActivity mainActivity, SquadBuilderChallange challange, View dialogView) {
        boolean allFullfilled = true;
        int[] ids = new int[]{R.id.req1, R.id.req2, R.id.req3, R.id.req4, R.id.req5, R.id.req6, R.id.req7};
        for(int i = 0; i < ids.length; i++) {
            ViewGroup reqView = (ViewGroup) dialogView.findViewById(ids[i]);
            if(challange.requirements.size() <= i) {
                reqView.setVisibility(View.GONE);
            } else {
                SBCRequirement requirement = challange.requirements.get(i);
                TextView reqText = (TextView) reqView.findViewById(R.id.item_txt);
                reqText.setText(requirement.getRequirementText(mainActivity));
                // A null squadBuilder counts as unmet, so the dialog can open before a squad
                // exists. Only met rows get the checked image.
                if (squadBuilder == null || !requirement.isFulfilled(squadBuilder)) {
                    allFullfilled = false;
                } else {
                    ImageView checboxView = (ImageView) reqView.findViewById(R.id.item_checkbox);
                    checboxView.setImageResource(R.drawable.checkbox);
                }
            }

        }
        return allFullfilled;
    }

    /**
     * Converts the card through the helper, then updates the model, creates the slot view inside
     * container and refreshes the views. squadBuilder must already exist.
     */
    public void addCardAtPosition(Card card, int index) {
        SBCard sbCard = SquadBuilderHelper.cardToSBCard(appManager, card, index, true, null);
        squadBuilder.putCard(index, sbCard);
        squadBuilderHelper.addAndCreateCard(index, container, sbCard);
        squadBuilderHelper.updateSquadViews(container);
    }

    /**
     * Same steps for a card already in SBCard form.
     */
    public void addCardAtPosition(SBCard sbCard, int index) {
        squadBuilder.putCard(index, sbCard);
        squadBuilderHelper.addAndCreateCard(index, container, sbCard);
        squadBuilderHelper.updateSquadViews(container);
    }

    /**
     * Closes any tracked dialog so it does not outlive the paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        //dismiss the open dialog
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        // Releases drawables under mainView before the stop is passed on.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    /**
     * Delegates to squadBuilder, which is null until the first posted changeFormation() has run.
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
