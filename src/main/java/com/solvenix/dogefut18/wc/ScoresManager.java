/*
 * Runs an eight-group, 32-nation tournament around the nation passed as myNation. That nation's
 * results come in through addMyScore, and every other match is simulated from the rating tables,
 * with random goal minutes and scorers. The constructor builds the groups from the static groups
 * table. Once all 48 group matches are played, the round of 16 is drawn from the group tables
 * through knockoutStage. Each later round pairs the winners of adjacent matches, ending with a
 * third-place match and a final. getSerializedScores and getSerializedGoalScorers flatten played
 * matches into two integer streams, and setScores rebuilds the same state by reading them back in
 * the same order.
 */
package com.solvenix.dogefut18.wc;

import android.support.annotation.NonNull;
import android.util.Log;

import com.solvenix.dogefut18.dogemaster.Score;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.match.MatchResultOracle;
import com.solvenix.dogefut18.utils.Pair;
import com.solvenix.dogefut18.utils.RandomCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ScoresManager {

    /**
     * One Group per row of groups, in the same order, so index g here and groups[g] describe the
     * same four nations.
     */
    private List<Group> groupScores = new ArrayList();
    /**
     * Round-of-16 matches. Match i pairs knockout slots 2i and 2i+1, and quarter-final j later
     * pairs the winners of matches 2j and 2j+1.
     */
    private List<Match> oneEightScores = new ArrayList<Match>();
    private List<Match> quarterFinalScores = new ArrayList<Match>();
    private List<Match> semiFinalScores = new ArrayList<Match>();
    /**
     * Both stay null until both semi-finals are played, so every reader checks for null first.
     */
    private Match finalMatch = null;
    private Match thirdPlaceMatch = null;
    /**
     * Row index into groups and groupScores for myNationId, found once in the constructor.
     */
    private int myGroupNum;
    private Random random = new Random();
    private ScoresSerializer serializer;
    private NameLocalizer nameLocalizer;
    private int myNationId;
    private final ScorerFinder scorerFinder;

    /**
     * findMyGroupNum throws for a nation absent from groups, so construction fails early.
     * generateGroups runs last because createGroup needs nameLocalizer already set.
     */
    public ScoresManager(int myNation, NameLocalizer nameLocalizer, ScoresSerializer serializer, ScorerFinder scorerFinder) {
        this.serializer = serializer;
        this.nameLocalizer = nameLocalizer;
        this.myNationId = myNation;
        this.myGroupNum = findMyGroupNum(myNation);
        this.scorerFinder = scorerFinder;
        generateGroups();

    }

    /**
     * Linear search over the static table that returns the row index, e.g. a nation listed in
     * groups[3] gives 3.
     */
    private int findMyGroupNum(int myNation) {
        for(int i=0;i<groups.length;i++) {
            for(int pos : groups[i]) {
                if(pos == myNation) {
                    return i;
                }
            }
        }
        throw new RuntimeException("Can't find group for nation: "+myNation);
    }

    /**
     * Reports the stage of my nation's next unplayed match. The group stage lasts until every
     * match in all eight groups is played, not just my own. Third place is tested before the
     * final. A nation with nothing pending gets ELIMINATED, which also covers a finished
     * tournament.
     */
    public MatchStage getNextMatchStage() {
        if(!isGroupStageOver()) {
            return MatchStage.GROUP_STAGE;
        }
        for(Match match : oneEightScores) {
            if(match.isParticipant(myNationId)) {
                if(!match.wasPlayed()) {
                    return MatchStage.ONE_EIGHT;
                }
            }
        }
        for(Match match : quarterFinalScores) {
            if(match.isParticipant(myNationId)) {
                if(!match.wasPlayed()) {
                    return MatchStage.QUARTER_FINAL;
                }
            }
        }
        for(Match match : semiFinalScores) {
            if(match.isParticipant(myNationId)) {
                if(!match.wasPlayed()) {
                    return MatchStage.SEMI_FINAL;
                }
            }
        }

        if(thirdPlaceMatch != null) {
            if(thirdPlaceMatch.isParticipant(myNationId)) {
                if(!thirdPlaceMatch.wasPlayed()) {
                    return MatchStage.THIRD_PLACE;
                }
            }
        }

        if(finalMatch != null) {
            if(finalMatch.isParticipant(myNationId)) {
                if(!finalMatch.wasPlayed()) {
                    return MatchStage.FINAL;
                }
            }
        }

        return MatchStage.ELIMINATED;
    }

    /**
     * Same search order as getNextMatchStage, but it returns the match itself. It checks my
     * group's six matches first, then each knockout round, then third place before the final. Null
     * means nothing is left for my nation.
     */
    public Match getMyNextMatch() {
        for(int i=0;i<6;i++) {
            Group group = groupScores.get(myGroupNum);
            Match match = group.getMatchByNum(i);
            if(!match.wasPlayed() && match.isParticipant(myNationId)) {
                return match;
            }
        }
        for(Match match : oneEightScores) {
            if(match.isParticipant(myNationId)) {
                if(!match.wasPlayed()) {
                    return match;
                }
            }
        }
        for(Match match : quarterFinalScores) {
            if(match.isParticipant(myNationId)) {
                if(!match.wasPlayed()) {
                    return match;
                }
            }
        }
        for(Match match : semiFinalScores) {
            if(match.isParticipant(myNationId)) {
                if(!match.wasPlayed()) {
                    return match;
                }
            }
        }

        if(thirdPlaceMatch != null) {
            if(thirdPlaceMatch.isParticipant(myNationId)) {
                if(!thirdPlaceMatch.wasPlayed()) {
                    return thirdPlaceMatch;
                }
            }
        }

        if(finalMatch != null) {
            if(finalMatch.isParticipant(myNationId)) {
                if(!finalMatch.wasPlayed()) {
                    return finalMatch;
                }
            }
        }

        return null;
    }

    /**
     * Returns -1 when getMyNextMatch finds no pending match.
     */
    public int getNextOpponent() {
        Match myNextMatch = getMyNextMatch();

        if(myNextMatch == null) {
            return -1;
        } else {
            return myNextMatch.getOpponent(myNationId);
        }
    }

    /**
     * Four nation ids per group, and the row index is the group number used throughout.
     */
    public static final int groups[][] = new int[][]{
            new int[]{40, 183, 111, 60 }, new int[]{ 38, 45, 129, 161},

            new int[]{18, 195, 59, 13 }, new int[]{ 52, 24, 10, 133},
            new int[]{ 54, 47, 72, 51 }, new int[]{ 21, 83, 46, 167},
            new int[]{7, 87, 145, 14 }, new int[]{37, 136, 56, 163}
    };

    private static final boolean KNOCKOUT_STAGE = false;

    /**
     * Aligned cell by cell with groups: teamRating[g][p] belongs to nation groups[g][p] and is
     * read by getNationOverall.
     */
    private static final int[][] teamRating = new int[][]{
            {180, 174, 175, 184}, {185, 188, 178, 170},
            {186, 174, 170, 181}, {187, 175, 183, 176},
            {186, 180, 175, 181}, {187, 180, 180, 176},
            {187, 170, 170, 184}, {182, 180, 181, 177}
    };

    /**
     * One row of six values per group, handed unchanged to Group by createGroup.
     */
    private static final int[][] dates = new int[][]{
            {14,15,19,20,25,25}, {15,15,20,20,25,25},
            {16,16,21,21,26,26}, {16,16,21,22,26,26},
            {17,17,22,22,27,27}, {17,18,23,23,27,27},
            {18,18,23,24,28,28}, {19,19,24,24,28,28}
    };

    //1B 2A     1D 2C     1F 2E     1H 2G
    //1A 2B     1C 2D     1E 2F     1G 2H
    private static final int knockoutStage[][] = new int[][]{
            {0, 13}, {12, 1},
            {2, 15}, {14, 3},
            {4, 9},  {8, 5},
            {6, 11}, {10, 7}
    };

    /**
     * Appends one Group per table row and does not clear groupScores, so it expects an empty list.
     */
    public void generateGroups() {
        for (int i = 0; i < 8; i++) {
            Group group = createGroup(i);
            groupScores.add(group);
        }
    }

    /**
     * Pairs knockout slots 0–1, 2–3, up to 14–15, from the current group tables. When randomizing,
     * once a pairing includes my nation, that pairing and every later one in the round stay
     * unplayed, and playNotPlayedMatches finishes them after my result.
     */
    private void generateOneEightMatches(boolean randomizeResults) {
        boolean myNationPlaying = false;
        for (int i = 0; i < 8; i++) {
            Team team1 = getKnockoutTeamAtPos(i * 2);
            Team team2 = getKnockoutTeamAtPos(i * 2 + 1);
            Match match = new Match(team1, team2);
            oneEightScores.add(match);
            if (team1.nationId == myNationId || team2.nationId == myNationId) {
                myNationPlaying = true;
            }
            if (!myNationPlaying && randomizeResults) {
                randomKnockOutScore(match);
            }

        }
        // Without randomizing (the setScores path) the chain stops here, because the later rounds
        // need loaded results first.
        if (randomizeResults) {
            generateQuarterFinalMatches(true);
        }
    }

    /**
     * Builds only when all eight round-of-16 matches exist and are played. Quarter-final i takes
     * the winners of matches 2i and 2i+1, e.g. quarter 1 comes from matches 2 and 3.
     */
    private void generateQuarterFinalMatches(boolean randomizeResults) {
        if (oneEightScores.size() == 8) {
            if (allMatchesPlayed(oneEightScores)) {
                boolean myNationPlaying = false;
                for (int i = 0; i < 4; i++) {
                    Match match1 = oneEightScores.get(i * 2);
                    Match match2 = oneEightScores.get(i * 2 + 1);
                    if (match1.wasPlayed() && match2.wasPlayed()) {
                        Team team1 = match1.getWinnerTeam();
                        Team team2 = match2.getWinnerTeam();
                        Match match = new Match(team1, team2);
                        quarterFinalScores.add(match);
                        if (team1.nationId == myNationId || team2.nationId == myNationId) {
                            myNationPlaying = true;
                        }
                        if (!myNationPlaying && randomizeResults) {
                            randomKnockOutScore(match);
                        }

                    }
                }

            }
        }
        // Called whether or not the quarters were built, since generateSemiFinalMatches guards
        // itself with its own size and played checks.
        if (randomizeResults) {
            generateSemiFinalMatches(true);
        }
    }

    /**
     * Semi-final i pairs the winners of quarters 2i and 2i+1, once all four quarters are played.
     */
    private void generateSemiFinalMatches(boolean randomizeResults) {
        if (quarterFinalScores.size() == 4) {
            if (allMatchesPlayed(quarterFinalScores)) {
                boolean myNationPlaying = false;
                for (int i = 0; i < 2; i++) {
                    Match match1 = quarterFinalScores.get(i * 2);
                    Match match2 = quarterFinalScores.get(i * 2 + 1);
                    if (match1.wasPlayed() && match2.wasPlayed()) {
                        Team team1 = match1.getWinnerTeam();
                        Team team2 = match2.getWinnerTeam();
                        Match match = new Match(team1, team2);
                        semiFinalScores.add(match);
                        if (team1.nationId == myNationId || team2.nationId == myNationId) {
                            myNationPlaying = true;
                        }
                        if (!myNationPlaying && randomizeResults) {
                            randomKnockOutScore(match);
                        }

                    }
                }

            }
        }
        // Not gated by randomizeResults. Right after the semis are built they are unplayed, so
        // this call changes nothing on the setScores path.
        generateFinalsMatches(randomizeResults);
    }

    /**
     * Losers of semis 0 and 1 meet for third place, and the winners meet in the final. Each match
     * is simulated only when randomizing and my nation is absent from it.
     */
    private void generateFinalsMatches(boolean randomizeResults) {
        if (semiFinalScores.size() == 2) {
            if (allMatchesPlayed(semiFinalScores)) {
                boolean myNationPlaying = false;
                Match match1 = semiFinalScores.get(0);
                Match match2 = semiFinalScores.get(1);
                if (match1.wasPlayed() && match2.wasPlayed()) {
                    Team team1 = match1.getWinnerTeam();
                    Team team2 = match2.getWinnerTeam();
                    Team team3 = match1.getLostTeam();
                    Team team4 = match2.getLostTeam();
                    thirdPlaceMatch = new Match(team3, team4);
                    myNationPlaying = false;
                    if (team3.nationId == myNationId || team4.nationId == myNationId) {
                        myNationPlaying = true;
                    }
                    if (!myNationPlaying && randomizeResults) {
                        randomKnockOutScore(thirdPlaceMatch);
                    }

                    // the final stays unplayed while my nation still has the third place match ahead
                    finalMatch = new Match(team1, team2);
                    if (team1.nationId == myNationId || team2.nationId == myNationId) {
                        myNationPlaying = true;
                    }
                    if (!myNationPlaying && randomizeResults) {
                        randomKnockOutScore(finalMatch);
                    }
                }

            }
        }
    }

    /**
     * Returns true for an empty list, which is why each caller checks the expected list size
     * first.
     */
    private boolean allMatchesPlayed(List<Match> quarterFinalScores) {
        for (Match match : quarterFinalScores) {
            if (!match.wasPlayed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the goal counts from MatchResultOracle using both nations' ratings, then draws minutes
     * and scorers to fit those counts.
     */
    public void randomKnockOutScore(Match match) {
        Score result = MatchResultOracle.getScore(random, getNationOverall(match.getTeam1().nationId), getNationOverall(match.getTeam2().nationId));
        match.setScore(result.goals1, result.goals2, getRandomGoalScorers(result.goals1, result.goals2, match.getTeam1().nationId, match.getTeam2().nationId));
    }

    /**
     * Returns the rating in the same cell as the nation in groups, or 0 for an id not in the
     * table.
     */
    private int getNationOverall(int nationId) {
        for(int i=0;i<8;i++) {
            for(int j=0;j<4;j++) {
                if(nationId == groups[i][j]) {
                    return teamRating[i][j];
                }
            }
        }
        return 0;
    }

    /**
     * Same as randomKnockOutScore except for the extra true passed to the oracle.
     */
    public void randomGroupScore(Match match) {
        Score result = MatchResultOracle.getScore(random, getNationOverall(match.getTeam1().nationId), getNationOverall(match.getTeam2().nationId), true);
        match.setScore(result.goals1, result.goals2, getRandomGoalScorers(result.goals1, result.goals2, match.getTeam1().nationId, match.getTeam2().nationId));
    }

    /**
     * Draws goals1+goals2 distinct minutes, sorts them, then hands each minute in turn to a side.
     */
    private List<Goal> getRandomGoalScorers(int goals1, int goals2, int nationId1, int nationId2) {
        List<Integer> minutes = new ArrayList<Integer>();
        List<Goal> goals = new ArrayList<Goal>();

        // The counter advances only on a minute not seen before, so repeats are redrawn.
        for (int i = 0; i < goals1 + goals2; ) {
            int min = getRandomMinute(random);

            if (!minutes.contains(min)) {
                minutes.add(min);
                i++;
            }
        }
        Collections.sort(minutes);
        int goalsCount = goals1 + goals2;
        for (int i = 0; i < goalsCount; i++) {
            // Each goal is drawn without replacement, because the bound shrinks as goals1 or
            // goals2 is decremented. For 2–1 the first goal is team 1's with chance 2/3, then 1–1
            // gives 1/2, and the last goal goes to whichever side still has one. The totals
            // therefore always match the score, and a 0–0 never reaches nextInt.
            boolean home = random.nextInt(goals1 + goals2) < goals1;
            Goal goal = new Goal();
            goal.forFirstTeam = home;
            goal.minute = minutes.get(i);
            if (home) {
                goal.scorerCardId = scorerFinder.getScorer(nationId1).id;
                goals1--;
            } else {
                goal.scorerCardId = scorerFinder.getScorer(nationId2).id;
                goals2--;
            }
            goals.add(goal);
        }
        return goals;
    }

    /**
     * coll holds 0 and 1, added with 65 and 35. When next() yields 0 the minute is uniform in
     * 1..75, otherwise it is uniform in 76..90.
     */
    public static Integer getRandomMinute(Random random) {
        RandomCollection<Integer> coll = new RandomCollection<>(random);

        coll.add(65, 0);
        coll.add(35, 1);

        if (coll.next() == 0) {
            return random.nextInt(75) + 1;
        } else {
            return random.nextInt(15) + 76;
        }
    }

    /**
     * Teams follow the nation order of groups[group], so team position p is nation
     * groups[group][p].
     */
    private Group createGroup(int group) {

        List<Team> teams = new ArrayList<Team>();
        int posTeam = 0;

        for (int teamCode : groups[group]) {
            String teamName = nameLocalizer.getName(teamCode);
            teams.add(posTeam, new Team(nameLocalizer.getCode(teamCode), teamName, teamCode));
            posTeam++;

        }

        return new Group(teams, dates[group]);
    }

    public Group getGroup(int i) {
        return groupScores.get(i);
    }

    /**
     * Reads one match's goals from the shared scorer stream as triples of side (0 for team 1),
     * minute and scorer card id, ended by -1. Each call consumes exactly one match, so calls must
     * follow the order the stream was written in. E.g. 0, 23, 7, 1, 80, 9, -1 gives a team-1 goal
     * at 23 and a team-2 goal at 80.
     */
    private List<Goal> getRandomGoalScorers(Iterator<Integer> iterator) {
        List<Goal> goals = new ArrayList<Goal>();
        for (; ; ) {
            int home = iterator.next();
            if (home == -1) {
                break;
            }
            Goal goal = new Goal();
            goal.forFirstTeam = (home == 0);
            goal.minute = iterator.next();
            goal.scorerCardId = iterator.next();
            goals.add(goal);
        }
        return goals;
    }

    /**
     * Rebuilds state from the two serialized streams. nums holds my nation id, then four ints per
     * match (goals1, goals2, penalties1, penalties2) in getAllMatches order. Each stage is built
     * only once the previous stage is fully loaded, because the generators need played results.
     */
    public void setScores(List<Integer> nums, List<Integer> goalScorers, boolean saveScore) {
        Iterator<Integer> iterator = goalScorers.iterator();

        myNationId = nums.get(0);

        // Number of match records. E.g. 201 ints give 50: all 48 group matches load, then the
        // round of 16 is paired and its first two matches are loaded.
        int max = (nums.size() - 1) / 4;
        // Record indexes are 0–47 group, 48–55 round of 16, 56–59 quarters, 60–61 semis, 62 third
        // place and 63 final.
        int groupStageEnd = groups.length * 6;
        int onEightEnd = groupStageEnd + 8;
        int quarterFinalStageEnd = onEightEnd + 4;
        int semiFinalStageEnd = quarterFinalStageEnd + 2;
        int thirdPlaceNum = semiFinalStageEnd + 1;
        int finalNum = thirdPlaceNum + 1;

        // Round-major order that matches the serializer, not the order of groupScores.
        List<Match> groupScores = getGroupScores();

        for (int i = 0; i < Math.min(max, groupStageEnd); i++) {
            Match match = groupScores.get(i);
            // Record i starts at 4i+1 because index 0 holds the nation id.
            match.setScore(nums.get(4 * i + 1), nums.get(4 * i + 1 + 1), getRandomGoalScorers(iterator));
        }

        if (max >= groupStageEnd) {
            generateOneEightMatches(false);
            for (int i = groupStageEnd; i < Math.min(max, onEightEnd); i++) {
                Match match = oneEightScores.get(i - groupStageEnd);
                match.setScore(nums.get(4 * i + 1), nums.get(4 * i + 1 + 1), getRandomGoalScorers(iterator));
                // Penalty fields are stored for every match but applied only to a draw.
                if (match.isDraw()) {
                    match.setPenalties(nums.get(4 * i + 1 + 2), nums.get(4 * i + 1 + 2 + 1));
                }
            }
        }

        if (max >= onEightEnd) {
            generateQuarterFinalMatches(false);
            for (int i = onEightEnd; i < Math.min(max, quarterFinalStageEnd); i++) {
                Match match = quarterFinalScores.get(i - onEightEnd);
                match.setScore(nums.get(4 * i + 1), nums.get(4 * i + 1 + 1), getRandomGoalScorers(iterator));
                if (match.isDraw()) {
                    match.setPenalties(nums.get(4 * i + 1 + 2), nums.get(4 * i + 1 + 2 + 1));
                }
            }
        }

        if (max >= quarterFinalStageEnd) {
            generateSemiFinalMatches(false);
            for (int i = quarterFinalStageEnd; i < Math.min(max, semiFinalStageEnd); i++) {
                Match match = semiFinalScores.get(i - quarterFinalStageEnd);
                match.setScore(nums.get(4 * i + 1), nums.get(4 * i + 1 + 1), getRandomGoalScorers(iterator));
                if (match.isDraw()) {
                    match.setPenalties(nums.get(4 * i + 1 + 2), nums.get(4 * i + 1 + 2 + 1));
                }
            }
        }

        if (max >= semiFinalStageEnd) {
            generateFinalsMatches(false);

            // Third place is record 62 and comes before the final, as getAllMatches writes it.
            if (max >= thirdPlaceNum) {
                int i = thirdPlaceNum - 1;
                thirdPlaceMatch.setScore(nums.get(4 * i + 1), nums.get(4 * i + 1 + 1), getRandomGoalScorers(iterator));
                if(thirdPlaceMatch.isDraw()) {
                    thirdPlaceMatch.setPenalties(nums.get(4 * i + 1 + 2), nums.get(4 * i + 1 + 2 + 1));
                }
            }
            // The final is the last record, so only a full 64-record stream reaches it.
            if (max == finalNum) {
                int i = finalNum - 1;
                finalMatch.setScore(nums.get(4 * i + 1), nums.get(4 * i + 1 + 1), getRandomGoalScorers(iterator));
                if(finalMatch.isDraw()) {
                    finalMatch.setPenalties(nums.get(4 * i + 1 + 2), nums.get(4 * i + 1 + 2 + 1));
                }
            }
        }

        // Passes 0 for my nation and 1 for the opponent to addMyScore for the pending match. That
        // call also simulates the rest of the round and saves.
        if (saveScore) {
            addMyScore(0, 1, new ArrayList<Goal>(), 0, 0);
        }

    }


    /**
     * My nation id followed by four ints per played match, in getAllMatches order. It stops at the
     * first unplayed match, so only the leading run of played matches is kept.
     */
    public List<Integer> getSerializedScores() {
        List<Integer> res = new ArrayList<Integer>();
        res.add(myNationId);
        for (Match match : getAllMatches()) {
            if (!match.wasPlayed()) {
                break;
            }
            serializeMatch(res, match);
        }
        return res;
    }

    /**
     * Companion stream for setScores' iterator: each played match adds its goal triples and a -1.
     * It uses the same stop rule as getSerializedScores, so both streams cover the same matches.
     */
    public List<Integer> getSerializedGoalScorers() {
        List<Integer> goalScorers = new ArrayList<Integer>();
        for (Match match : getAllMatches()) {
            if (!match.wasPlayed()) {
                break;
            }
            serializeGoalScorers(goalScorers, match);
        }
        return goalScorers;
    }

    /**
     * Always writes four ints, penalties included, so record i sits at a fixed offset.
     */
    private void serializeMatch(List<Integer> res, Match match) {
        res.add(match.getGoals1());
        res.add(match.getGoals2());
        res.add(match.getPenaltyGoals1());
        res.add(match.getPenaltyGoals2());
    }

    private void serializeGoalScorers(List<Integer> res, Match match) {
        for (Goal goal : match.getGoalScorers()) {
            res.add(goal.forFirstTeam ? 0 : 1);
            res.add(goal.minute);
            res.add(goal.scorerCardId);
        }
        res.add(-1);
    }

    /**
     * Lists matches 0–1 of every group, then 2–3, then 4–5, 48 in all. This order fixes record
     * indexes 0–47 in both streams.
     */
    @NonNull
    private List<Match> getGroupScores() {
        List<Match> groupScores = new ArrayList<Match>();
        for(Group group : this.groupScores) {
            groupScores.add(group.getMatchByNum(0));
            groupScores.add(group.getMatchByNum(1));

        }
        for(Group group : this.groupScores) {
            groupScores.add(group.getMatchByNum(2));
            groupScores.add(group.getMatchByNum(3));

        }
        for(Group group : this.groupScores) {
            groupScores.add(group.getMatchByNum(4));
            groupScores.add(group.getMatchByNum(5));

        }
        return groupScores;
    }

    /**
     * Order is group matches as above, then round of 16, quarters, semis, third place and final,
     * the last two only once built.
     */
    @NonNull
    private List<Match> getAllMatches() {
        List<Match> allMatches = new ArrayList<Match>();
        allMatches.addAll(getGroupScores());
        allMatches.addAll(oneEightScores);
        allMatches.addAll(quarterFinalScores);
        allMatches.addAll(semiFinalScores);
        if(thirdPlaceMatch != null) {
            allMatches.add(thirdPlaceMatch);
        }
        if(finalMatch != null) {
            allMatches.add(finalMatch);
        }
        return allMatches;
    }


    /**
     * Scores are given from my nation's side, with goals1 and penalties1 as mine. They are swapped
     * into Match order when my nation is team 2. Penalties are set only for a draw with unequal
     * shootout totals, e.g. 1–1 with 4–3. Does nothing when no match is pending.
     */
    public void addMyScore(int goals1, int goals2, List<Goal> goalScorers, int penalties1, int penalties2) {
        Match myNextMatch = getMyNextMatch();
        if(myNextMatch == null) {
            return;
        }

        // Must be read before setScore, because afterwards my match counts as played and the stage
        // lookup would move on.
        MatchStage matchStage = getNextMatchStage();
        boolean penSet = false;
        if(goals1 == goals2 && penalties1!=penalties2) {
            penSet = true;
        }
        if(myNextMatch.getTeam1().nationId == myNationId) {
            myNextMatch.setScore(goals1, goals2, goalScorers);
            if(penSet) {
                myNextMatch.setPenalties(penalties1, penalties2);
            }
        } else {
            myNextMatch.setScore(goals2, goals1, goalScorers);
            if(penSet) {
                myNextMatch.setPenalties(penalties2, penalties1);
            }
        }

        // Simulates every unplayed match in all groups whose round is at most my match's round, so
        // all groups stay level. My own match is already played and is skipped.
        if(matchStage == MatchStage.GROUP_STAGE) {
            int round = myNextMatch.getRound();
            for(int r=0;r<8;r++) {
                Group group = groupScores.get(r);
                for (int i = 0; i < 6; i++) {
                    Match match = group.getMatchByNum(i);
                    if(!match.wasPlayed()) {
                        if(match.getRound() <= round) {
                            randomGroupScore(match);
                        }
                    }
                }
            }

            // The round of 16 is drawn only after every group has finished.
            if (isGroupStageOver()) {
                generateOneEightMatches(true);
            }
        } else if(matchStage == MatchStage.ONE_EIGHT) {
            // The rest of the round is simulated first because each builder requires all matches
            // of the previous round to be played.
            playNotPlayedMatches(oneEightScores);
            generateQuarterFinalMatches(true);
        } else if(matchStage == MatchStage.QUARTER_FINAL) {
            playNotPlayedMatches(quarterFinalScores);
            generateSemiFinalMatches(true);
        } else if(matchStage == MatchStage.SEMI_FINAL) {
            playNotPlayedMatches(semiFinalScores);
            generateFinalsMatches(true);
        } else if(matchStage == MatchStage.THIRD_PLACE) {
            // After my third-place match only the final remains, and it was left unplayed until
            // now.
            playNotPlayedMatches(Arrays.asList(finalMatch));
        } else if(matchStage == MatchStage.FINAL) {

        }else if(matchStage == MatchStage.ELIMINATED) {

        }
        // Persists after every result, whichever branch ran.
        serializer.serializeScores(getSerializedScores(), getSerializedGoalScorers());
    }

    /**
     * Skips my nation's match, so it stays open for addMyScore.
     */
    public void playNotPlayedMatches(List<Match> matches) {
        for(Match match : matches) {
            if(!match.wasPlayed() && !match.isParticipant(myNationId)) {
                randomKnockOutScore(match);
            }
        }
    }

    /**
     * Stage of my nation's next match as reported by getNextMatchStage. ELIMINATED also means no
     * match is pending.
     */
    enum MatchStage {
        GROUP_STAGE,
        ONE_EIGHT,
        QUARTER_FINAL,
        SEMI_FINAL,
        THIRD_PLACE,
        FINAL,
        ELIMINATED
    }

    public int getMyGroupNum() {
        return myGroupNum;
    }

    /**
     * Finds a bracket slot in knockoutStage and returns (row, column), read as (group index, table
     * position). Slot 0 is at row 0, column 0, the winner of group A. Slot 13 is at row 0, column
     * 1, the runner-up of A. Returns null for a value not in the table.
     */
    private Pair<Integer, Integer> getKnockoutTeamWithGroup(int myGroupNum) {
        for(int i=0;i<knockoutStage.length;i++) {
            int tab[] = knockoutStage[i];
            for(int j=0;j<tab.length;j++) {
                if(tab[j] == myGroupNum) {
                    return new Pair<Integer, Integer>(i, j);
                }
            }
        }
        return null;
    }

    /**
     * The argument is a bracket slot. E.g. slot 12 is at row 1, column 0, giving "B 1", and a slot
     * not in the table gives an empty string.
     */
    public String getKnockoutTeamWithGroupAtPos(int myGroupNum) {
        Pair<Integer, Integer> pair = getKnockoutTeamWithGroup(myGroupNum);
        if(pair != null) {
            String groups = "ABCDEFGH";
            return groups.charAt(pair.first)+" "+(pair.second+1);
        }
        return "";
    }


    /**
     * Requires all six matches of all eight groups to be played.
     */
    public boolean isGroupStageOver() {
        for(int g=0;g<8;g++) {
            Group group = groupScores.get(g);
            for(int i=0;i<6;i++) {
                Match match = group.getMatchByNum(i);
                if(!match.wasPlayed()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Team at knockout slot pos, taken from that group's freshly generated table at the place
     * knockoutStage gives. Slots outside 0..15 give a null pair and fail here.
     */
    public Team getKnockoutTeamAtPos(int pos) {
        Pair<Integer, Integer> pair = getKnockoutTeamWithGroup(pos);
        Group groupStage = groupScores.get(pair.first);
        return groupStage.generateTable().get(pair.second).team;
    }

    public int getMyNationId() {
        return myNationId;
    }

    /**
     * Returns null past the end, including before the round is built.
     */
    public Match getOneEightScoreAtPos(int i) {
        if(i<oneEightScores.size()) {
            return oneEightScores.get(i);
        }
        return null;
    }

    public Match getQuarterFinalScoreAtPos(int i) {
        if(i<quarterFinalScores.size()) {
            return quarterFinalScores.get(i);
        }
        return null;
    }

    public Match getSemiFinalScoreAtPos(int i) {
        if(i<semiFinalScores.size()) {
            return semiFinalScores.get(i);
        }
        return null;
    }

    public Match getFinalScore() {
        if(finalMatch != null) {
            return finalMatch;
        }
        return null;
    }

    public Match getThirdPlaceScore() {
        return thirdPlaceMatch;
    }

    /**
     * False until the final has been played.
     */
    public boolean amIChampion() {
        if(finalMatch!=null && finalMatch.wasPlayed()) {
            return finalMatch.getWinnerTeam().nationId == myNationId;
        }
        return false;
    }

    public Card getPossibleScorerCardId(int nationId) {
        return scorerFinder.getScorer(nationId);
    }

    public Card getGoalkeeperCardId(int nationId) {
        return scorerFinder.getGoalkeeper(nationId);
    }

    /**
     * Counts goals per scorer card id over every built match, skipping matches whose goal list is
     * null.
     */
    public Map<Integer, Integer> getBestStrikers() {
        Map<Integer, Integer> countMap = new HashMap<Integer, Integer>();

        for(Match match : getAllMatches()) {
            List<Goal> goalScorers = match.getGoalScorers();
            if(goalScorers != null) {
                for(Goal goal : goalScorers) {
                    Integer num = countMap.get(goal.scorerCardId);
                    if(num == null)
                        num = 0;
                    num++;
                    countMap.put(goal.scorerCardId, num);
                }
            }
        }

        Log.i("smok", "res:"+countMap);
        return countMap;
    }

    /**
     * My nation counts as through once any built round-of-16 match includes it.
     */
    public boolean hasAdvancedGroupStage() {
        return getMyMatchFromStage(oneEightScores) != null;
    }

    private Match getMyMatchFromStage(List<Match> oneEightScores) {
        for(Match match : oneEightScores) {
            if(match.isParticipant(myNationId)) {
                return match;
            }
        }
        return null;
    }

    public boolean hasAdvancedOneEight() {
        return getMyMatchFromStage(quarterFinalScores) != null;
    }

    public boolean hasAdvancedQuorterFinal() {
        return getMyMatchFromStage(semiFinalScores) != null;
    }


    public boolean hasAdvancedSemiFinal() {
        return finalMatch != null && finalMatch.isParticipant(myNationId);
    }

    /**
     * Sums Match.getPoints over getMyMatches, so knockout games count as well as group games.
     */
    public int getMyPointsCount() {
        int points = 0;
        for(Match match : getMyMatches()) {
            points += match.getPoints(myNationId);
        }
        return points;
    }

    public int getMyGoalsCount() {
        int goals = 0;
        for(Match match : getMyMatches()) {
            goals += match.getGoals(myNationId);
        }
        return goals;
    }

    /**
     * Played matches of my nation: group games, then at most one per knockout round, then the
     * final, then third place.
     */
    private List<Match> getMyMatches() {
        Group group = getGroup(getMyGroupNum());
        List<Match> myMatches = new ArrayList<Match>();
        for(Match match : group.getMatches()) {
            if(match.wasPlayed() && match.isParticipant(myNationId)) {
                myMatches.add(match);
            }
        }

        Match myMatchFromStage = getMyMatchFromStage(oneEightScores);
        if(myMatchFromStage != null && myMatchFromStage.wasPlayed()) {
            myMatches.add(myMatchFromStage);
        }
        myMatchFromStage = getMyMatchFromStage(quarterFinalScores);
        if(myMatchFromStage!=null && myMatchFromStage.wasPlayed()) {
            myMatches.add(myMatchFromStage);
        }
        myMatchFromStage = getMyMatchFromStage(semiFinalScores);
        if(myMatchFromStage!=null && myMatchFromStage.wasPlayed()) {
            myMatches.add(myMatchFromStage);
        }

        if(hasAdvancedSemiFinal() && finalMatch.wasPlayed()) {
            myMatches.add(finalMatch);
        }

        if(thirdPlaceMatch!=null && thirdPlaceMatch.isParticipant(myNationId) && thirdPlaceMatch.wasPlayed()) {
            myMatches.add(thirdPlaceMatch);
        }
        return myMatches;
    }

    /**
     * True only when my nation lost a played final.
     */
    public boolean amISecond() {
        return finalMatch!=null && finalMatch.isParticipant(myNationId) && finalMatch.wasPlayed() && finalMatch.getWinnerTeam().nationId != myNationId;
    }

    /**
     * True only when my nation won a played third-place match.
     */
    public boolean amIThird() {
        return thirdPlaceMatch!=null && thirdPlaceMatch.isParticipant(myNationId) && thirdPlaceMatch.wasPlayed() && thirdPlaceMatch.getWinnerTeam().nationId == myNationId;
    }

    public Card getPenaltyScorer(int nationId, int m) {
        return scorerFinder.getPenaltyScorer(nationId, m);
    }

    /**
     * Supplies the display name and code for each nation id, used by createGroup.
     */
    public interface NameLocalizer {
        String getName(int nationId);

        String getCode(int nationId);
    }
}
