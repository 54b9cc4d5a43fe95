/*
 * Turns two team ratings into a win-chance label or a random final score. getScore puts the
 * stronger rating first and decides the winner from chancesWin, indexed by the rating gap. It then
 * draws the winning margin through calcGoalDifference and the loser's goals through
 * calcLoserGoals. Finally it maps the goals back so that goals1 always belongs to the first rating
 * passed in.
 */
package com.solvenix.dogefut18.match;

import android.util.Log;

import com.solvenix.dogefut18.dogemaster.Score;
import com.solvenix.dogefut18.utils.RandomCollection;

import java.util.Random;

public class MatchResultOracle {

    /**
     * Win chance in percent for the stronger side, indexed by the rating gap; gaps of 20 or more
     * fall past the end and each caller handles that case itself.
     */
    private static final int[] chancesWin = new int[]{50, 52, 54, 56, 59, 62, 66, 70,
                                                                73, 76, 79, 82, 85, 88, 92,
                                                                94, 96, 98, 98, 99};
    private static final int[] chances2GoalsWin2 = new int[]{25, 21, 17, 13, 9, 8, 7, 6,
                                                            5, 4, 3, 2, 1, 1, 1};
    private static final int[] chances2GoalsWin1 = new int[]{25, 27, 29, 32, 35, 40, 45, 50,
                                                            55, 60, 65, 70, 75, 80, 85};


    public static String getChance(int overall1, int overall2) {
        int diff = Math.abs(overall1 - overall2);
        // A gap past the table counts as a certain win for the stronger side.
        int chance = chancesWin.length <= diff ? 100 : chancesWin[diff];

        // The result is from the first side's view: 80 against 83 gives gap 3, then 56, flipped to
        // 44, shown as "44%"; equal ratings give 100 - 50 = 50.
        if (overall1 <= overall2) {
            chance = 100 - chance;
        }

        // Only a gap of 20 or more reaches 0 or 100, because the table tops out at 99.
        return chance == 0 ? "<1%" : chance == 100 ? ">99%" : String.valueOf(chance) + "%";
    }

    public static Score getScore(Random random, int overall1, int overall2) {
        return getScore(random, overall1, overall2, false);
    }

    public static Score getScore(Random random, int overall1, int overall2, boolean allowDraw) {
        Log.i("smok", "allow Draw:"+allowDraw);

        int goals1;
        int goals2;

        boolean swap = false;

        // After this block overall1 holds the stronger rating and swap records whether the inputs
        // were reversed; equal ratings choose swap at random.
        if (overall2 > overall1) {
            swap = true;
            int tmp = overall1;
            overall1 = overall2;
            overall2 = tmp;
        } else if(overall2 == overall1) {
            swap = random.nextBoolean();
        }

        int diff = overall1 - overall2;
        int chanceWin = chancesWin.length <= diff ? chancesWin[chancesWin.length - 1] : chancesWin[diff];

        // With a gap of 20 or more the stronger side always wins; otherwise nextInt(100) below
        // chanceWin is a win, so gap 3 wins on the 56 values 0 to 55.
        boolean firstWon = !(chancesWin.length <= diff) && random.nextInt(100) >= chanceWin ? false : true;

        int correctDiff = calcGoalDifference(random, diff, firstWon);

        // Only a one-goal margin can become a draw, with a one-in-three chance, and never at a gap
        // of 20 or more.
        if(allowDraw && correctDiff == 1 && random.nextInt(3) == 0 && chancesWin.length > diff)
        {
            correctDiff = 0;
        }

        int loserGoals = calcLoserGoals(random);
        int winnerGoals = correctDiff + loserGoals;

        // The xor maps winner and loser back to the caller's order: with no swap and a
        // stronger-side win, goals1 gets the winner's goals, and either a swap or an upset flips
        // that.
        if(swap ^ firstWon) {
            goals1 = winnerGoals;
            goals2 = loserGoals;
        } else {
            goals1 = loserGoals;
            goals2 = winnerGoals;
        }

        return new Score(goals1, goals2);
    }

    private static int calcLoserGoals(Random random) {
        RandomCollection<Integer> randomCollection = new RandomCollection<>(random);

        // Weights for the loser's goals, 0 to 4, out of a total of 95.11, so one goal is by far
        // the most likely.
        randomCollection.add(10, 0);
        randomCollection.add(80, 1);
        randomCollection.add(5, 2);
        randomCollection.add(0.1, 3);
        randomCollection.add(0.01, 4);

        return randomCollection.next();
    }

    private static int calcGoalDifference(Random random, int diff, boolean firstWon) {
        RandomCollection<Integer> randomCollection = null;
        int goals = 0;

        if(firstWon) {
            int chance2Goals = chances2GoalsWin1.length <= diff ? chances2GoalsWin1[chances2GoalsWin1.length - 1] : chances2GoalsWin1[diff];
            randomCollection = new RandomCollection<>(random);

            // Margins 1 and 2 are weighted 100 - chance2Goals and chance2Goals, then smaller
            // shares for 3 to 6; at gap 0 chance2Goals is 25, giving 75, 25, 6.25, 1.25, 0.25 and
            // 0.125, and gaps of 15 or more use the last value, 85.
            randomCollection.add(100 - chance2Goals, 1);
            randomCollection.add(chance2Goals, 2);

            randomCollection.add(chance2Goals/4f, 3);
            randomCollection.add(chance2Goals/20f, 4);
            randomCollection.add(chance2Goals/100f, 5);
            randomCollection.add(chance2Goals/200f, 6);

        } else {

            int chance2Goals = chances2GoalsWin2.length <= diff ? chances2GoalsWin2[chances2GoalsWin1.length - 1] : 0;
            randomCollection = new RandomCollection<>(random);

            randomCollection.add(100 - chance2Goals, 1);
            randomCollection.add(chance2Goals, 2);
            randomCollection.add(chance2Goals/10f, 3);
            randomCollection.add(chance2Goals/100F, 4);
        }

        goals = randomCollection.next();

        return goals;
    }

}
