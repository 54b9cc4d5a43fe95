/*
 * Turns a simulated pairing into per-minute goal maps for both teams.
 * getGoogleGamesSimulationMatchResult orders the teams by name, gets a score from
 * MatchResultOracle using each squad's getScore rating, and passes it to getMatchResultWithScores.
 * That method uses calcGoalsToExtraTime to decide how many of each team's goals fall in normal
 * time. getGoalScorers then fills a minute-keyed map per team, taking a minute from
 * getRandomMinute and a scorer from getGoalScorer for each goal. MatchResultWithScorers holds the
 * two maps and derives goal counts and extra time from their keys.
 */
package com.solvenix.dogefut18.match;

import com.solvenix.dogefut18.dogemaster.Score;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;
import com.solvenix.dogefut18.utils.RandomCollection;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MatchScorersOracle {

    public static MatchResultWithScorers getGoogleGamesSimulationMatchResult(Random random, MatchSimulation simulation, boolean allowDraw) {
        int myTeamOverall = simulation.getMyTeam().squadBuilder.getScore();
        int opponentTeamOverall = simulation.getOpponentTeam().squadBuilder.getScore();

        boolean myTeamIsFirst = false;

        // The team whose name sorts later by String.compareTo takes the first rating slot, and
        // equal names leave the opponent first; the flag passed on says whether goals1 belongs to
        // my team.
        if(simulation.getMyTeam().teamName.compareTo(simulation.getOpponentTeam().teamName) > 0)
        {
            myTeamIsFirst = true;
        }


        if (myTeamIsFirst) {
            return getMatchResultWithScores(random, simulation, MatchResultOracle.getScore(random, myTeamOverall, opponentTeamOverall, allowDraw), true, allowDraw);
        } else {
            return getMatchResultWithScores(random, simulation, MatchResultOracle.getScore(random, opponentTeamOverall, myTeamOverall, allowDraw), false, allowDraw);
        }
    }

    public static MatchResultWithScorers getMatchResultWithScores(Random random, MatchSimulation matchSimulation, Score score,
                                                                 boolean firstTeamIsWinner, boolean allowDraw) {
        MatchResultWithScorers matchResultWithScorers = new MatchResultWithScorers();

        // One value serves both teams: the count of each team's goals placed before minute 91, or
        // -1 for all of them.
        int goalsToExtraTime = calcGoalsToExtraTime(random, score);

        if (firstTeamIsWinner) {
            // With allowDraw set, every goal is placed within normal time (no extra time is
            // played) and the drawn split is ignored.
            matchResultWithScorers.myGoals = getGoalScorers(random, matchSimulation.getMyTeam().squadBuilder, score.goals1, allowDraw ? score.goals1 : goalsToExtraTime);
            matchResultWithScorers.opponentGoals = getGoalScorers(random, matchSimulation.getOpponentTeam().squadBuilder, score.goals2, allowDraw ? score.goals2 : goalsToExtraTime);
        } else {
            matchResultWithScorers.opponentGoals = getGoalScorers(random, matchSimulation.getOpponentTeam().squadBuilder, score.goals1, allowDraw ? score.goals1 : goalsToExtraTime);
            matchResultWithScorers.myGoals = getGoalScorers(random, matchSimulation.getMyTeam().squadBuilder, score.goals2, allowDraw ? score.goals2 : goalsToExtraTime);
        }

        return matchResultWithScorers;
    }

    /**
     * For score 1-0, a 70% chance gives -1; otherwise the chance from minGoals*10 is 0 and never
     * fires, so 0 is returned and the lone goal lands in extra time. For 2-1 without -1, a 10%
     * chance returns 0, putting all three goals in extra time; otherwise 1 is returned, leaving
     * the winner one extra-time goal.
     */
    private static int calcGoalsToExtraTime(Random random, Score score) {

        int diff = Math.abs(score.goals1 - score.goals2);
        int minGoals = Math.min(score.goals1, score.goals2);

        // A level score keeps every goal in normal time.
        if (diff == 0) {
            return score.goals1;
        } else if (diff == 1) {
            if (withPercentChance(random, 70)) {
                return -1;
            } else if (withPercentChance(random, minGoals *10)) {
                return minGoals - 1;
            }
        } else if (diff == 2) {
            if (withPercentChance(random, 90)) {
                return -1;
            } else if (withPercentChance(random, minGoals * 5)) {
                return minGoals - 1;
            }
        } else {
            // Margins of three or more never go to extra time.
            return -1;
        }

        return minGoals;
    }

    /**
     * True with probability i percent for i from 0 to 100, since nextInt(100) is uniform over 0 to
     * 99.
     */
    private static boolean withPercentChance(Random random, int i) {
        return i > random.nextInt(100);
    }

    public static class MatchResultWithScorers {
        public Map<Integer, SBCard> myGoals;
        public Map<Integer, SBCard> opponentGoals;

        /**
         * The counts depend on each goal having its own minute key, which getGoalScorers enforces.
         */
        public int getMyGoalsCount() {
            return myGoals.size();
        }

        public int getOpponentGoalsCount() {
            return opponentGoals.size();
        }

        /**
         * Extra-time minutes run from 91 to 120, so any key above 90 means extra time was played.
         */
        public boolean hasExtraTime() {
            for(Integer minute : myGoals.keySet()) {
                if(minute > 90) {
                    return true;
                }
            }


            for(Integer minute : opponentGoals.keySet()) {
                if(minute > 90) {
                    return true;
                }
            }

            return false;
        }
    }

    public static Map<Integer, SBCard> getGoalScorers(Random random, SquadBuilder squadBuilder, int goals,
                                                      int oldGoals) {

        // -1 from calcGoalsToExtraTime means every goal is in normal time.
        if (oldGoals == -1) {
            oldGoals = goals;
        }

        Map<Integer, SBCard> goalsByMinute = new HashMap<>();

        // Each goal needs a minute not yet in the map, so the retry loop can end only while free
        // minutes remain: 90 in normal time and 30 in extra time.
        for (int i = 0; i < oldGoals; i++) {
            while (true) {
                int minute = getRandomMinute(random);
                if (!goalsByMinute.containsKey(minute)) {
                    goalsByMinute.put(minute, getGoalScorer(random, squadBuilder));
                    break;
                }
            }
        }

        for (int i = 0; i < (goals-oldGoals); i++) {
            while (true) {
                // Maps minutes 1 to 90 onto 91 to 120 in steps of three: 1 gives 91, and 90 gives
                // 89/3 + 91 = 120.
                int minute = (getRandomMinute(random) - 1) / 3 + 91;
                if (!goalsByMinute.containsKey(minute)) {
                    goalsByMinute.put(minute, getGoalScorer(random, squadBuilder));
                    break;
                }
            }
        }

        return goalsByMinute;
    }

    private static Integer getRandomMinute(Random random) {
        // Weights 65 and 35 put 35 of every 100 goals in minutes 76 to 90, well above the 15 in 90
        // that a uniform pick would give.
        RandomCollection<Integer> chanceToExtraTime = new RandomCollection<>(random);
        chanceToExtraTime.add(65, 0);
        chanceToExtraTime.add(35, 1);

        if (chanceToExtraTime.next() == 0) {
            return random.nextInt(75) + 1;
        } else {
            return random.nextInt(15) + 76;
        }
    }

    private static SBCard getGoalScorer(Random random, SquadBuilder squadBuilder) {
        RandomCollection<SBCard> randomCollection = new RandomCollection<>(random);

        // Only slots 0 to 9 are considered, and empty slots, such as those built from null ids in
        // MatchSimulation, are skipped.
        for (int i = 0; i < 10; i++) {
            SBCard sbCard = squadBuilder.getCardAt(i);
            if (sbCard == null) {
                continue;
            }

            // Weight grows with the square of the rating, and defenders get a fifth of it by
            // integer division, so rating 80 gives 6400 against 1280.
            if (SquadBuilder.isDefender(sbCard.getPosition())) {
                randomCollection.add((sbCard.getOverall() * sbCard.getOverall()) / 5, sbCard);
            } else {
                randomCollection.add(sbCard.getOverall() * sbCard.getOverall(), sbCard);
            }
        }

        return randomCollection.next();
    }

}
