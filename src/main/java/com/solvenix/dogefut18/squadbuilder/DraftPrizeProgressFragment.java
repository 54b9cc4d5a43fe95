/*
 * Shows how far a draft run has got: up to four match scores, plus either a button that starts an
 * online match with the draft squad or a button that claims three case prizes, depending on the
 * draft state held in StateService. onCreateView inflates the layout and caches the app manager,
 * host activity and state service, and onViewCreated then calls showDraw on a fresh creation. The
 * reward handler moves each stored prize into the packs DAO and clears it. The match handler puts
 * a MatchSquad on the activity before switching to the simulation. onStop unbinds drawables from
 * the inflated view.
 */
package com.solvenix.dogefut18.squadbuilder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.match.MatchSquad;
import com.solvenix.dogefut18.mycases.RewardDialogCreator;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class DraftPrizeProgressFragment extends Fragment {
    private LayoutInflater inflater;
    private ViewGroup container;
    private AppManager appManager;
    private MainActivity mainActivity;
    private StateService stateService;
    private ViewGroup mainView;
    /**
     * Blocks repeated taps on the online-match button. It is set on the first tap and cleared
     * again only when the sign-in dialog is shown instead of a match.
     */
    private boolean clicked = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        this.mainView = (ViewGroup) inflater.inflate(R.layout.draft_prize_progress_layout, container, false);

        // The container's context is used here, so onCreateView expects a non-null container and
        // an application object of type OpenPackApplication.
        appManager = ((OpenPackApplication) (container.getContext().getApplicationContext())).getAppManager();
        mainActivity = ((MainActivity) getActivity());
        stateService = appManager.getStateService();

        // Reports this screen to Firebase Analytics under the class's simple name.
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Skipped when the fragment is restored from saved state, so showDraw runs only on a first
        // creation.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        // One drawable loaded from the assets is shared by all five ball images.
        Drawable ballDrawable = new ActivityUtils(mainActivity).getPngImageFromAsset("misc", "ball");

        ((ImageView) container.findViewById(R.id.first_ball)).setImageDrawable(ballDrawable);
        ((ImageView) container.findViewById(R.id.second_ball)).setImageDrawable(ballDrawable);
        ((ImageView) container.findViewById(R.id.third_ball)).setImageDrawable(ballDrawable);
        ((ImageView) container.findViewById(R.id.forth_ball)).setImageDrawable(ballDrawable);
        ((ImageView) container.findViewById(R.id.fifth_ball)).setImageDrawable(ballDrawable);

        View rewardButton = container.findViewById(R.id.reward_button);

        // Puts the activity into draft mode before either button can lead to a simulation.
        mainActivity.currentSimulationKind = MainActivity.SimulationKind.DRAFT;

        List<Integer> draftMyGoals = stateService.getDraftMyGoals();
        List<Integer> draftOpponentGoals = stateService.getDraftOpponentGoals();
        // The number of played matches is the length of the own-goals list, and the opponent list
        // must be at least as long. Slot i is filled only when more than i matches were played.
        // For example, with 2 played, score1 and score2 are shown and score3 and score4 keep their
        // layout state.
        int draftPlayedMatches = draftMyGoals.size();
        if (draftPlayedMatches > 0) {
            showScore(draftMyGoals, draftOpponentGoals, 0, (TextView) container.findViewById(R.id.draft_score1));
        }
        if (draftPlayedMatches > 1) {
            showScore(draftMyGoals, draftOpponentGoals, 1, (TextView) container.findViewById(R.id.draft_score2));
        }
        if (draftPlayedMatches > 2) {
            showScore(draftMyGoals, draftOpponentGoals, 2, (TextView) container.findViewById(R.id.draft_score3));
        }
        if (draftPlayedMatches > 3) {
            showScore(draftMyGoals, draftOpponentGoals, 3, (TextView) container.findViewById(R.id.draft_score4));
        }

        View matchOnlineButton = container.findViewById(R.id.match_online);
        // The online-match button is visible only in state 2 and hidden in every other state.
        if (stateService.getDraftState() == 2) {
            matchOnlineButton.setVisibility(View.VISIBLE);
        }
        else {
            matchOnlineButton.setVisibility(View.GONE);
        }

        // In state 3 only the reward button gets a handler. In every other state the online-match
        // handler is attached instead, even when that button is hidden.
        if (stateService.getDraftState() == 3) {
            rewardButton.setVisibility(View.VISIBLE);

            rewardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state moves to 4 before any prize is inserted. A second tap then finds
                    // the draft no longer in state 3 and does nothing.
                    if (stateService.getDraftState() != 3) return;
                    stateService.setDraftState(4);

                    // All three prizes are read before any slot is cleared, so the dialog below
                    // can still show them.
                    String prize1 = stateService.getDraftPrize1();
                    String prize2 = stateService.getDraftPrize2();
                    String prize3 = stateService.getDraftPrize3();
                    // Each prize is inserted as a case first and only then has its stored slot set
                    // to null.
                    appManager.getMyPacksDao(mainActivity).insertCase(prize1);
                    stateService.setDraftPrize1(null);
                    appManager.getMyPacksDao(mainActivity).insertCase(prize2);
                    stateService.setDraftPrize2(null);
                    appManager.getMyPacksDao(mainActivity).insertCase(prize3);
                    stateService.setDraftPrize3(null);

                    RewardDialogCreator dialogCreator = new RewardDialogCreator(mainActivity, appManager);
                    dialogCreator.showRewardDialog(prize1, prize2, prize3, false);
                }
            });
        }
        else {
            matchOnlineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clicked) return;
                    clicked = true;

                    // Without a Google Play Games sign-in, the connect dialog is shown and the
                    // guard is reset so the user can tap again after signing in.
                    if (!mainActivity.isSignInToGoogleGame()) {
                        mainActivity.showGooglePlayConnectDialog();
                        clicked = false;
                    } else {
                        MatchSquad matchSquad = new MatchSquad();
                        String draftSquadFormation = stateService.getDraftSquadFormation();

                        matchSquad.avatarUrl = stateService.getImageIconUrl();
                        matchSquad.formation = draftSquadFormation;
                        matchSquad.teamName = stateService.getDisplayPlayerName();
                        // Only the first eleven entries of the draft squad go into the match.
                        // subList needs the squad to hold at least eleven entries.
                        matchSquad.players = stateService.getDraftSquad().subList(0, 11);
                        // One null position is added per player, so positions and players both
                        // hold eleven entries.
                        matchSquad.positions = new ArrayList<>();
                        for (Integer player : matchSquad.players) {
                            matchSquad.positions.add(null);
                        }
                        mainActivity.matchSquad = matchSquad;
                        mainActivity.currentSimulationKind = MainActivity.SimulationKind.DRAFT;

                        mainActivity.gotoSimulation();
                    }
                }
            });
        }
    }

    /**
     * Writes the score as "mine:theirs" and colours it green only for a strict win. For example,
     * 3:1 is green, while 1:1 and 0:2 are red.
     */
    private void showScore(List<Integer> draftMyGoals, List<Integer> draftOpponentGoals, int i, TextView textView) {
        int myGoal = draftMyGoals.get(i);
        int opponentGoal = draftOpponentGoals.get(i);
        String score = myGoal + ":" + opponentGoal;
        textView.setText(score);
        textView.setVisibility(View.VISIBLE);

        if (myGoal > opponentGoal) {
            textView.setBackgroundColor(Color.GREEN);
        } else {
            textView.setBackgroundColor(Color.RED);
        }
    }

    @Override
    public void onStop() {
        // Releases the image references held by the inflated layout before the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
