/*
 * Keeps score of a two-side penalty shootout, with the sides indexed 0 and 1, and reports after
 * each kick whether the result is already decided. goal and miss both add the kick to that side's
 * history and advance its kick count. The flag they return compares the goals with the most the
 * other side could still reach, as given by getMaxRemainingGoals: its unused regular kicks, and in
 * sudden death only the one kick that evens the counts.
 */
package com.solvenix.dogefut18.wc;

import java.util.ArrayList;
import java.util.List;

public class WCPenaltyGame {
    private int[] goals = new int[]{0, 0};
    private int[] round = new int[]{0, 0};
    private List<Boolean> history1 = new ArrayList<>();
    private List<Boolean> history2 = new ArrayList<>();
    private List[] history = new List[]{history1, history2};

    private List<Goal> goalScorers = new ArrayList<>();
    private int regularRounds;

    public WCPenaltyGame(int regularRounds) {
        this.regularRounds = regularRounds;
    }

    public boolean goal(int team, int minute, int scorerCardId) {
        history[team].add(true);
        goals[team]++;
        round[team]++;

        Goal goal = new Goal();
        goal.forFirstTeam = team == 0;
        goal.minute = minute;
        goal.scorerCardId = scorerCardId;
        goalScorers.add(goal);

        // True when the other side can no longer catch up. With 5 regular kicks, side 0 scoring
        // its fourth for 4:0 while side 1 has taken three kicks gives 4 > 0 + 2.
        return goals[team] > goals[opponent(team)] + getMaxRemainingGoals(opponent(team));
    }

    private int getMaxRemainingGoals(int attackTeam) {
        if (round[attackTeam] < regularRounds) {
            return regularRounds - round[attackTeam];
        } else {
            // Once the regular kicks are used up, only a side that is one kick behind has a kick
            // left.
            return round[opponent(attackTeam)] > round[attackTeam] ? 1 : 0;
        }
    }

    public boolean miss(int team) {
        history[team].add(false);
        round[team]++;
        // True when this side has lost. With 5 kicks, side 1 on 1 goal missing its fifth while
        // side 0 has 2 goals after five gives 0 + 1 < 2.
        return getMaxRemainingGoals(team) + goals[team] < goals[opponent(team)];
    }

    public String getScore() {
        return "" + goals[0] + ":" + goals[1];
    }

    public int compareGoals() {
        return goals[0] > goals[1] ? 1 : goals[0] == goals[1] ? 0 : -1;
    }

    public int getRound(int team) {
        return round[team];
    }

    public boolean getHistoryShot(int team, int round) {
        // round is 1-based, so the first kick is round 1.
        return (Boolean) history[team].get(round - 1);
    }

    public int getGoals(int team) {
        return goals[team];
    }

    public List<Goal> getGoalScorers() {
        return goalScorers;
    }

    public int getBallsCount() {
        return regularRounds;
    }

    private int opponent(int team) {
        return team == 0 ? 1 : 0;
    }
}
