/*
 * Runs a World Cup match as a penalty duel between the player's nation and the next opponent, on
 * top of WCPenaltyFragmentBase. It gives the base class the scorers, goalkeepers and shot minutes
 * for both nations. It also plays the opponent's side: a random opponent save follows each player
 * shot, and a random opponent shot follows each player save. A stored aborted flag is raised at
 * the first shot or save and cleared when the match finishes, and shouldConfirmExit reads it. When
 * the match ends, the score goes to the world cup manager and a button leads on to the groups or
 * the knockout stage.
 */
package com.solvenix.dogefut18.wc;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.WinWorldCupMission;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WCPenaltyFragment extends WCPenaltyFragmentBase {

    private int myNationId;
    private int opponentNationId;
    private Button playNextMatchButton;
    private ProgressBar progressBar;
    private ImageView team1View;
    private ImageView team2View;
    /**
     * Six distinct minutes in ascending order, two for each shot index from 0 to 2.
     */
    private List<Integer> minutesList;
    private boolean isGroupMatch;

    /**
     * Ensures the aborted flag is written only once per fragment instance rather than on every
     * shot.
     */
    private boolean wasSetAbortedOn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        team1View = view.findViewById(R.id.my_avatar);
        team2View = view.findViewById(R.id.second_avatar);

        team1View.setImageDrawable(mainActivity.worldCupManager.getMyFlagBig());
        team2View.setImageDrawable(mainActivity.worldCupManager.getNextOpponentFlagBig());

        myNationId = mainActivity.worldCupManager.getMyNationId();
        opponentNationId = mainActivity.worldCupManager.getOpponentNationId();

        playNextMatchButton = view.findViewById(R.id.play_next_match);

        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        isGroupMatch = !mainActivity.worldCupManager.isGroupStageFinished();

        // Keeps drawing until six different minutes are collected, with the set dropping
        // duplicates. The loop therefore needs getRandomMinute to be able to return at least six
        // different values.
        Set<Integer> setOfMinutesMy = new HashSet<Integer>();
        do {
            int nextRandom = ScoresManager.getRandomMinute(random);
            setOfMinutesMy.add(nextRandom);
        } while(setOfMinutesMy.size()<6);


        minutesList = new ArrayList<>();
        minutesList.addAll(setOfMinutesMy);

        // Sorting makes the minutes grow along the alternating kicks.
        Collections.sort(minutesList);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a fresh start begins the match. A restored instance does not call start here.
        if(savedInstanceState == null) {
            dogeView.setVisibility(View.GONE);

            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener straight away keeps start from running again on later
                    // layout passes.
                    ActivityUtils.removeGlobalLayoutListener(view, this);

                    // Runs after the first layout pass, once views have their sizes.
                    start();
                }
            });
        }
    }


    @Override
    protected Card getPenaltyScorer(boolean isMine, int shotNumber) {
        return isMine ? getPenaltyScorer(myNationId, shotNumber) : getPenaltyScorer(opponentNationId, shotNumber);
    }

    protected Card getPenaltyScorer(int nationId, int shotNumber) {
        return mainActivity.worldCupManager.getPenaltyScorer(nationId, shotNumber);
    }

    public Card getPossibleScorerCardId(boolean isMine) {
        return isMine ? getPossibleScorerCardId(myNationId) : getPossibleScorerCardId(opponentNationId);
    }

    public Card getGoalkeeperCard(boolean isMine) {
        return isMine ? getGoalkeeperCardId(myNationId) : getGoalkeeperCardId(opponentNationId);
    }

    /**
     * Shots 0 to 2 alternate through the sorted list, with the player's shots at even positions
     * and the opponent's at odd ones. With minutes 12, 25, 40, 58, 71, 83, shot 1 gives 40 to the
     * player and 58 to the opponent. Any later shot is at minute 90.
     */
    @Override
    public int getNextMinute(boolean isMy, int shotIndex) {
        if(shotIndex>2) return 90;
        int index = shotIndex*2 + (isMy?0:1);
        return minutesList.get(index);
    }

    private Card getPossibleScorerCardId(int nationId) {
        return mainActivity.worldCupManager.getPossibleScorerCardId(nationId);
    }

    private Card getGoalkeeperCardId(int nationId) {
        return mainActivity.worldCupManager.getGoalkeeperCardId(nationId);
    }

    private void removeAborted() {
        ScoresSerializer serializer = new ScoresSerializerImpl(mainActivity.getApplicationContext());
        serializer.removeAborted();
    }

    private void setAbortedOn() {
        wasSetAbortedOn = true;
        ScoresSerializer serializer = new ScoresSerializerImpl(mainActivity.getApplicationContext());
        serializer.setAbortedTrue();
    }

    protected void onMatchFinished() {
        removeAborted();
        // Stores the regular game's goals together with the penalty game's goals and scorers.
        mainActivity.worldCupManager.addScore(regularPenaltyGame.getGoals(0), regularPenaltyGame.getGoals(1), penaltyGame.getGoalScorers(), penaltyGame.getGoals(0), penaltyGame.getGoals(1));

        // Checked after addScore, so this match's result already counts.
        if(mainActivity.worldCupManager.amIChampion()) {
            MissionManager.increaseMissionCount(mainActivity.getAppManager().getStateService(), WinWorldCupMission.class);
        }

        // The next-match button appears after 1.5 seconds, while its click listener is set
        // straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playNextMatchButton.setVisibility(View.VISIBLE);
            }
        }, 1500);

        playNextMatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playNextMatchButton.setVisibility(View.GONE);

                // Checked at tap time, after addScore, so it reflects this match's result.
                if(!mainActivity.worldCupManager.isGroupStageFinished()) {
                    mainActivity.worldCupManager.gotoGroups();
                } else {
                    mainActivity.worldCupManager.gotoKnockoutStage();
                }
            }
        });
    }

    @Override
    public void start() {
        // Resets the duel before the player's first kick is set up.
        startOver();
        setupMyKick();
    }


    @Override
    void afterMyShot(int x, int y) {
        if(!wasSetAbortedOn) setAbortedOn();

        // The opponent saves at a random point, with x from 0 to goal width minus 1 and y from 0
        // to goal height minus 1.
        opponentSave(random.nextInt(goal.getWidth()), random.nextInt(goal.getHeight()), false);
    }

    @Override
    protected void afterMySave(int x, int y) {
        if(!wasSetAbortedOn) setAbortedOn();

        int radius = ball.getWidth()/2;
        // The opponent's aim stays half a ball width from each side of the goal and a full ball
        // width from the top and bottom.
        int shotX = randomBetween(radius, goal.getWidth()-radius);
        int shotY = randomBetween(ball.getWidth(), goal.getHeight()-ball.getWidth());

        Log.i("smok", "shotX:"+shotX+", shotY:"+shotY);
        Log.i("smok", "ballWidth:"+ball.getWidth());

        opponentShot(shotX, shotY, false);
    }

    /**
     * Inclusive at both ends: min 30 and max 1000 give 30 plus nextInt(971), so any value from 30
     * to 1000. If max is below min, the bound is zero or negative and nextInt throws.
     */
    private int randomBetween(int min, int max) {
        return min + random.nextInt((max - min) + 1);
    }

    @Override
    public boolean shouldConfirmExit() {
        // An exit prompt is due while the stored aborted flag is set. This fragment sets it from
        // its first shot or save until the match ends.
        ScoresSerializer serializer = new ScoresSerializerImpl(mainActivity.getApplicationContext());
        return serializer.isAborted();
    }
}
