/*
 * Shows the progress of a World Cup draft run: the results of up to four played matches, a button
 * to play the next match online, and a button to claim prizes. What is shown comes from the
 * StateService: the stored goal lists fill the score slots, and the draft state integer picks the
 * action. State 2 shows the online match button, and state 3 shows the reward button, which moves
 * the state to 4 and moves up to three stored prizes into the player's packs. Starting a match
 * fills MainActivity's shared matchSquad and simulation kind before calling gotoWCSimulation,
 * which relies on them.
 */
package com.solvenix.dogefut18.wcdraft;

import android.content.Context;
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
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class WCDraftPrizeProgressFragment extends Fragment {
    private ViewGroup mainView;
    private AppManager appManager;
    private ViewGroup container;
    private LayoutInflater inflater;

    private MainActivity mainActivity;
    private StateService stateService;
    /**
     * Blocks repeated taps on the online match button from launching more than one simulation; it
     * is only reset when sign-in is missing.
     */
    private boolean clicked = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(R.layout.draft_prize_progress_layout, container, false);
        Context context = container.getContext();

        appManager = ((OpenPackApplication) context.getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();
        stateService = appManager.getStateService();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);

        return mainView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        Drawable ball = activityUtils.getPngImageFromAsset("misc", "ball");

        ((ImageView) container.findViewById(R.id.first_ball)).setImageDrawable(ball);
        ((ImageView) container.findViewById(R.id.second_ball)).setImageDrawable(ball);
        ((ImageView) container.findViewById(R.id.third_ball)).setImageDrawable(ball);
        ((ImageView) container.findViewById(R.id.forth_ball)).setImageDrawable(ball);
        ((ImageView) container.findViewById(R.id.fifth_ball)).setImageDrawable(ball);

        View rewardButton = container.findViewById(R.id.reward_button);

        // Tells MainActivity that any later simulation belongs to the draft mode.
        mainActivity.currentSimulationKind = MainActivity.SimulationKind.DRAFT;
        List<Integer> myGoals = stateService.getWCDraftMyGoals();
        List<Integer> opGoals = stateService.getWCDraftOpponentGoals();

        // The length of the player's goal list sets how many score slots are filled, at most four;
        // the opponent list must hold at least as many entries, because showScore reads both at
        // the same index.
        int size = myGoals.size();
        if (size > 0) {
            TextView textView = (TextView) container.findViewById(R.id.draft_score1);
            showScore(myGoals, opGoals, 0, textView);

        }

        if (size > 1) {
            TextView textView = (TextView) container.findViewById(R.id.draft_score2);
            showScore(myGoals, opGoals, 1, textView);
        }

        if (size > 2) {
            TextView textView = (TextView) container.findViewById(R.id.draft_score3);
            showScore(myGoals, opGoals, 2, textView);
        }

        if (size > 3) {
            TextView textView = (TextView) container.findViewById(R.id.draft_score4);
            showScore(myGoals, opGoals, 3, textView);
        }

        View matchOnline = container.findViewById(R.id.match_online);
        // The online match button is visible only in state 2 and hidden in every other state,
        // including the reward state 3.
        if (stateService.getWCDraftState() == 2) {
            matchOnline.setVisibility(View.VISIBLE);
        } else {
            matchOnline.setVisibility(View.GONE);
        }

        if (stateService.getWCDraftState() == 3) {
            rewardButton.setVisibility(View.VISIBLE);
            rewardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rechecks the state when tapped, so a second tap after the prizes were
                    // claimed does nothing.
                    if (stateService.getWCDraftState() != 3) {
                        return;
                    }
                    // The state moves to 4 before any prize is inserted, so even a quick repeat
                    // tap cannot grant the prizes twice.
                    stateService.setWCDraftState(4);
                    String prize1 = stateService.getWCDraftPrize1();
                    String prize2 = stateService.getWCDraftPrize2();
                    String prize3 = stateService.getWCDraftPrize3();

                    // The first prize is inserted without a null check, while the second and third
                    // are optional; each stored prize is cleared after it is handled so it cannot
                    // be claimed again.
                    appManager.getWCMyPacksDao(mainActivity).insertCase(prize1);
                    stateService.setWCDraftPrize1(null);

                    if (prize2 != null) {
                        appManager.getWCMyPacksDao(mainActivity).insertCase(prize2);
                    }
                    stateService.setWCDraftPrize2(null);

                    if (prize3 != null) {
                        appManager.getWCMyPacksDao(mainActivity).insertCase(prize3);
                    }
                    stateService.setWCDraftPrize3(null);

                    WCRewardDialogCreator creator = new WCRewardDialogCreator(mainActivity, appManager);
                    creator.showRewardDialog(prize1, prize2, prize3, false);
                }
            });
        } else {

            // In any state other than 3, the listener is attached even when the button is hidden,
            // but it can only be tapped while it is visible.
            matchOnline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clicked) {
                        return;
                    }

                    clicked = true;
                    if (!mainActivity.isSignInToGoogleGame()) {
                        mainActivity.showGooglePlayConnectDialog();
                        // Sign-in failed, so the guard is reset and the player can tap again after
                        // connecting.
                        clicked = false;
                    } else {

                        MatchSquad matchSquad = new MatchSquad();
                        String formationCode = stateService.getWCDraftSquadFormation();
                        matchSquad.avatarUrl = stateService.getImageIconUrl();
                        matchSquad.formation = formationCode;
                        matchSquad.teamName = stateService.getDisplayPlayerName();
                        // Only the first eleven entries of the stored draft squad take part in the
                        // match, so the squad must hold at least eleven players or subList throws.
                        matchSquad.players = stateService.getWCDraftSquad().subList(0, 11);
                        // positions gets one null entry per player, so it stays the same length as
                        // players.
                        matchSquad.positions = new ArrayList<>();
                        for (Integer player : matchSquad.players) {
                            matchSquad.positions.add(null);
                        }

                        mainActivity.matchSquad = matchSquad;
                        mainActivity.currentSimulationKind = MainActivity.SimulationKind.DRAFT;
                        mainActivity.gotoWCSimulation();
                    }

                }
            });
        }

    }

    /**
     * Writes the score of match i as mine:theirs and colours it green only for a win; for example,
     * goals of 2 and 2 show "2:2" in red, because a draw counts as not winning.
     */
    private void showScore(List<Integer> myGoals, List<Integer> opGoals, int i, TextView textView) {

        int myGoalsInMatch = myGoals.get(i);
        int opGoalsInMatch = opGoals.get(i);

        textView.setText(myGoalsInMatch + ":"+  opGoalsInMatch);
        textView.setVisibility(View.VISIBLE);

        if (myGoalsInMatch > opGoalsInMatch) {
            textView.setBackgroundColor(Color.GREEN);
        } else {
            textView.setBackgroundColor(Color.RED);
        }

    }

    @Override
    public void onStop() {
        // Releases the drawables held by the inflated layout each time the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
