/*
 * Links the World Cup screens to ScoresManager. Most methods pass tournament questions to
 * ScoresManager, turn nation ids into flags through WorldCupFragment, or pass navigation on to
 * that fragment. It also holds the single-player flag that WorldCupFragment sets after
 * construction. Beyond forwarding, it hides matches not yet played, builds and sorts the scorer
 * ranking from card data, caps the reported goal count, and after each recorded score checks
 * whether the tournament ended so trophies get stored.
 */
package com.solvenix.dogefut18.wc;

import android.graphics.drawable.Drawable;

import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class WorldCupManager {
    private ScoresManager scoresManager;
    private WorldCupFragment fragment;
    private CardDao cardDao;
    private boolean singlePlayer;

    public WorldCupManager(ScoresManager scoresManager, WorldCupFragment fragment, CardDao cardDao) {
        this.scoresManager = scoresManager;
        this.fragment = fragment;
        this.cardDao = cardDao;
    }

    public boolean isSinglePlayer() {
        return singlePlayer;
    }

    /**
     * Set by WorldCupFragment.chooseNation right after construction; gotoMatch there uses it to
     * pick the single-player or multiplayer match screen.
     */
    public void setSinglePlayer(boolean singlePlayer) {
        this.singlePlayer = singlePlayer;
    }

    public Group getGroup(int groupNum) {
        return scoresManager.getGroup(groupNum);
    }

    public void gotoMatch() {
        fragment.gotoMatch();
    }

    /**
     * A next opponent of -1 means there is no further match, so no flag is returned. The big
     * variant below follows the same rule.
     */
    public Drawable getNextOpponentFlag() {
        int nextOpponent = scoresManager.getNextOpponent();
        if(nextOpponent != -1) {
            return fragment.getFlagDrawable(nextOpponent);
        }
        return null;
    }

    public Drawable getNextOpponentFlagBig() {
        int nextOpponent = scoresManager.getNextOpponent();
        if(nextOpponent != -1) {
            return fragment.getBigFlagDrawable(nextOpponent);
        }
        return null;
    }

    public int getMyNationId() {
        return scoresManager.getMyNationId();
    }

    public int getOpponentNationId() {
        return scoresManager.getNextOpponent();
    }

    public Drawable getMyFlag() {
        return fragment.getFlagDrawable(scoresManager.getMyNationId());
    }

    public Drawable getMyFlagBig() {
        return fragment.getBigFlagDrawable(scoresManager.getMyNationId());
    }

    public void gotoGroups() {
        fragment.gotoGroups();
    }

    /**
     * The score is recorded first, so the next-opponent check sees the updated bracket. A result
     * of -1 there means the tournament is over, and the trophies are stored.
     */
    public void addScore(int myGoals, int opponentGoals, List<Goal> goalScorers, int myPenalties, int opponentPenalties) {
        scoresManager.addMyScore(myGoals, opponentGoals, goalScorers, myPenalties, opponentPenalties);
        boolean tournamentEnded = getNextOpponentNationId() == -1;
        if (tournamentEnded) {
            fragment.addThropies();
        }

    }

    public int getMyGroupNum() {
        return scoresManager.getMyGroupNum();
    }

    public void gotoKnockoutStage() {
        fragment.gotoKnockoutStage();
    }

    public String getKnockoutTeamWithGroupAtPos(int pos) {
        return scoresManager.getKnockoutTeamWithGroupAtPos(pos);
    }

    public boolean isGroupStageFinished() {
        return scoresManager.isGroupStageOver();
    }

    /**
     * Looks up the nation at a knockout slot and returns its small flag.
     */
    public Drawable getKnockoutTeamDrawableAtPos(int pos) {
        int nationId = scoresManager.getKnockoutTeamAtPos(pos).nationId;
        return fragment.getFlagDrawable(nationId);
    }

    public int getNextOpponentNationId() {
        return scoresManager.getNextOpponent();
    }

    /**
     * A match not yet played comes back as null, so callers can show an empty slot.
     */
    public Match getOneEightScoreAtPos(int pos) {
        Match match = scoresManager.getOneEightScoreAtPos(pos);
        return match.wasPlayed() ? match : null;
    }

    public Match getQuarterScoreAtPos(int pos) {
        Match match = scoresManager.getQuarterFinalScoreAtPos(pos);
        return match != null && match.wasPlayed() ? match : null;
    }

    public Match getSemiFinalScoreAtPos(int pos) {
        Match match = scoresManager.getSemiFinalScoreAtPos(pos);
        return match != null && match.wasPlayed() ? match : null;
    }

    public Match getFinalScore() {
        Match match = scoresManager.getFinalScore();
        return match != null && match.wasPlayed() ? match : null;
    }

    public Drawable getFlagOf(int nationId) {
        return fragment.getFlagDrawable(nationId);
    }

    public Match getThirdMatchScore() {
        Match match =  scoresManager.getThirdPlaceScore();
        return match != null && match.wasPlayed() ? match : null;
    }

    /**
     * True when the team at this knockout slot is the player's nation.
     */
    public boolean isMyTeamKnockoutStageAtPos(int pos) {
        return scoresManager.getKnockoutTeamAtPos(pos).nationId == scoresManager.getMyNationId();
    }

    public boolean isMyNation(int nationId) {
        return nationId == scoresManager.getMyNationId();
    }

    public boolean amIChampion() {
        return scoresManager.amIChampion();
    }

    public void gotoChooseNation() {
        fragment.gotoChooseNation();
    }

    public Card getGoalkeeperCardId(int nationId) {
        return scoresManager.getGoalkeeperCardId(nationId);
    }

    public Card getPossibleScorerCardId(int nationId) {
        return scoresManager.getPossibleScorerCardId(nationId);
    }

    /**
     * Turns ScoresManager's map of card id to goals into StrikerGoals, loading each card through
     * CardDao. It then sorts them by goals, with card overall as the tie-break.
     */
    public List<StrikerGoals> getBestStrikers() {
        List<StrikerGoals> strikersGoals = new ArrayList<>();
        Map<Integer, Integer> bestStrikers = scoresManager.getBestStrikers();
        for (Map.Entry<Integer, Integer> entry : bestStrikers.entrySet()) {
            int cardId = entry.getKey();
            int goals = entry.getValue();
            StrikerGoals sg = new StrikerGoals();
            sg.card = cardDao.findById(cardId);
            sg.goals = goals;
            strikersGoals.add(sg);
        }
        Collections.sort(strikersGoals, new Comparator<StrikerGoals>() {
            @Override
            public int compare(StrikerGoals strikerGoals, StrikerGoals t1) {
                // Negating compareInts reverses its order; overall is compared only when the goal
                // totals tie.
                int compare = -TableComparator.compareInts(strikerGoals.goals, t1.goals);
                return compare != 0 ? compare : -TableComparator.compareInts(strikerGoals.card.overall, t1.card.overall);
            }
        });
        return strikersGoals;
    }

    public void gotoBestStriker() {
        fragment.gotoBestStriker();
    }

    public boolean hasAdvancedGroupStage() {
        return scoresManager.hasAdvancedGroupStage();
    }

    public boolean hasAdvancedOneEight() {
        return scoresManager.hasAdvancedOneEight();
    }

    public boolean hasAdvancedQuorterFinal() {
        return scoresManager.hasAdvancedQuorterFinal();
    }

    public boolean hasAdvancedSemiFinal() {
        return scoresManager.hasAdvancedSemiFinal();
    }

    public int getMyPointsCount() {
        return scoresManager.getMyPointsCount();
    }

    public int getMyGoalsCount() {
        int result = scoresManager.getMyGoalsCount();
        // Capped at 21, so 25 goals reports 21 and 7 reports 7.
        if(result > 21) {
            result = 21;
        }
        return result;
    }

    public void gotoSummary() {
        fragment.gotoSummary();
    }

    /**
     * True when any striker of the player's nation has the same goal total as the first ranking
     * entry, so a tie at the top still counts. An empty ranking gives false.
     */
    public boolean amITopScorer() {
        List<StrikerGoals> bestStrikers = getBestStrikers();
        int myNationId = getMyNationId();
        if(bestStrikers.size() > 0) {
            int topGoals = bestStrikers.get(0).goals;
            for (StrikerGoals strikerGoals : bestStrikers) {
                if(strikerGoals.goals == topGoals && strikerGoals.card.nationId == myNationId){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void gotoGablota() {
        fragment.gotoGablota();
    }

    public boolean amISecond() {
        return scoresManager.amISecond();
    }

    public boolean amIThird() {
        return scoresManager.amIThird();
    }

    public Card getPenaltyScorer(int nationId, int score) {
        return scoresManager.getPenaltyScorer(nationId, score);
    }
}
