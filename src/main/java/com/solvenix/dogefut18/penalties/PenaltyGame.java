package com.solvenix.dogefut18.penalties;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks a best-of-five penalty shootout between two users, indexed 0 and 1, with sudden death
 * once both have taken five shots.
 */
public class PenaltyGame {

    /**
     * Number of goals by each user.
     */
    private int[] goals = {0, 0};

    /**
     * Number of shots pr each user.
     */
    private int[] round = {0, 0};

    /**
     * Players history
     */
    private List<Boolean> history1 = new ArrayList<>();
    private List<Boolean> history2 = new ArrayList<>();
    private List[] history = {history1, history2};

    /**
     * Adds goal for user.
     *
     * @param userIndexPlayer user index.
     * @return true if game is finished
     */
    public boolean goal(int userIndexPlayer) {
        history[userIndexPlayer].add(true);
        goals[userIndexPlayer]++;
        round[userIndexPlayer]++;

        // The game ends once the scorer leads by more than the opponent could still score, e.g.
        // 3:0 with the opponent on round 2 gives 3 > 0 + 3 false, but 4:0 ends it.
        return goals[userIndexPlayer] > goals[opponent(userIndexPlayer)] + getMaxRemainingGoals(opponent(userIndexPlayer));
    }

    /**
     * Up to round 5 the opponent can still score every remaining regular shot; in sudden death
     * only one catch-up shot remains, and only while the opponent is behind in rounds.
     */
    private int getMaxRemainingGoals(int opponent) {
        if (round[opponent] < 5) {
            return 5 - round[opponent];
        } else {
            if (round[opponent(opponent)] > round[opponent]) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Add miss for user.
     *
     * @param userIndexPlayer user index.
     * @return true if game is finished
     */
    public boolean miss(int userIndexPlayer) {
        history[userIndexPlayer].add(false);
        round[userIndexPlayer]++;

        // Ends the game when even scoring every remaining chance leaves this user behind, e.g. 1:3
        // after four shots each gives 1 + 1 < 3.
        return getMaxRemainingGoals(userIndexPlayer) + goals[userIndexPlayer] < goals[opponent(userIndexPlayer)];
    }

    public String getScore() {
        return goals[0] + ":" + goals[1];
    }

    public int getRound(int player) {
        return round[player];
    }

    public boolean getHistoryShot(int player, int shotNumber) {
        // shotNumber is 1-based; a value past the recorded shots throws IndexOutOfBoundsException.
        return (Boolean) history[player].get(shotNumber-1);
    }

    private int opponent(int player) {
        return player == 0 ? 1 : 0;
    }
}
