/*
 * Holds the cards of a squad being built and derives its chemistry, rating and id lists from them.
 * The cards array has ALL_PLAYERS (23) slots: slots 0 to 10 are the starting eleven, matched by
 * index to formation.positions, and the later slots are counted only by the methods that walk the
 * whole array. Chemistry works in two layers: a position score from changePosChem picks a column
 * of positionLink, and the average link chemistry with the slot's linked neighbours picks its row.
 * getScore adds the capped team chemistry to the team rating.
 */
package com.solvenix.dogefut18.squadbuilder;

import android.util.Log;

import com.solvenix.dogefut18.game.CardType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SquadBuilder {
    public static final int MAX_PLAYERS = 11;
    public static final int RES_PLAYERS = MAX_PLAYERS+1;
    public static final int ALL_PLAYERS = 23;
    /**
     * Position fit, with rows and columns in the order of the positions list: the row is the
     * card's own position and the column is the slot's position. 10 means the same position, 9 a
     * close alternative, and 6, 3 and 2 weaker fits; getPosColorIndex turns these into 3, 2, 1 and
     * 0.
     */
    static final int[][] changePosChem = new int[][]{
        {10,  2,  2,  2,  2,  2,  2,  2,  2,  2,  2,  2,  2,  2,  2,  2,  2,  2,}, //GK
        { 2, 10,  6,  6,  9,  3,  2,  2,  2,  6,  3,  3,  3,  2,  2,  2,  2,  2,}, //RB
        { 2,  6, 10,  6,  3,  3,  6,  3,  3,  3,  3,  3,  3,  3,  2,  2,  2,  2,}, //CB
        { 2,  6,  6, 10,  3,  9,  2,  2,  2,  3,  6,  3,  3,  2,  2,  2,  2,  2,}, //LB
        { 2,  9,  3,  3, 10,  6,  2,  2,  2,  6,  3,  6,  3,  2,  2,  2,  2,  2,}, //RWB
        { 2,  3,  3,  9,  6, 10,  2,  2,  2,  3,  6,  3,  6,  2,  2,  2,  2,  2,}, //LWB
        { 2,  2,  6,  2,  2,  2, 10,  9,  3,  3,  3,  2,  2,  3,  2,  2,  2,  2,}, //CDM
        { 2,  2,  3,  2,  2,  2,  9, 10,  9,  6,  6,  2,  2,  3,  2,  2,  2,  2,}, //CM
        { 2,  2,  3,  2,  2,  2,  3,  9, 10,  3,  3,  2,  2,  9,  2,  2,  2,  2,}, //CAM
        { 2,  6,  3,  3,  6,  3,  3,  6,  3, 10,  6,  9,  3,  3,  6,  3,  2,  2,}, //RM
        { 2,  3,  3,  6,  3,  6,  3,  6,  3,  6, 10,  3,  9,  3,  3,  6,  2,  2,}, //LM
        { 2,  3,  3,  3,  6,  3,  2,  2,  2,  9,  3, 10,  6,  3,  9,  3,  3,  2,}, //RW
        { 2,  3,  3,  3,  3,  6,  2,  2,  2,  3,  9,  6, 10,  3,  3,  9,  3,  2,}, //LW
        { 2,  2,  3,  2,  2,  2,  3,  3,  9,  3,  3,  3,  3, 10,  6,  6,  9,  2,}, //CF
        { 2,  2,  2,  2,  2,  2,  2,  2,  2,  6,  3,  9,  3,  3, 10,  6,  6,  2,}, //RF
        { 2,  2,  2,  2,  2,  2,  2,  2,  2,  3,  6,  3,  9,  3,  6, 10,  6,  2,}, //LF
        { 2,  2,  2,  2,  2,  2,  2,  2,  2,  2,  2,  3,  3,  9,  6,  6, 10,  2,}  //ST
    };

    /**
     * Player chemistry before the final +1: the row is the link band chosen in getPlayerChemistry,
     * the column is the index from getPosColorIndex.
     */
    int[][] positionLink = {
        {0, 1, 2, 3},
        {1, 3, 5, 6},
        {2, 5, 8, 9},
        {2, 5, 9, 10},
    };

    private boolean freeMode = false;

    /**
     * Slots 0 to 10 follow the formation; null marks an empty slot.
     */
    private SBCard[] cards = new SBCard[ALL_PLAYERS];
    private SBFormation formation;
    private final boolean useBench;

    private static final List<String> positions = Arrays.asList("GK", "RB", "CB", "LB", "RWB", "LWB", "CDM", "CM", "CAM" ,"RM", "LM", "RW", "LW", "CF", "RF", "LF", "ST");

    private static final List<String> defenders = Arrays.asList("RB", "CB", "LB", "RWB", "LWB");
    private static final List<String> midfielders = Arrays.asList("CDM", "CM", "CAM" ,"RM", "LM", "RW", "LW");
    private static final List<String> forwards = Arrays.asList("CF", "RF", "LF", "ST");

    public static boolean isDefender(String position) {
        return defenders.contains(position);
    }

    public static boolean isMidfielder(String position) {
        return midfielders.contains(position);
    }

    public static boolean isForward(String position) {
        return forwards.contains(position);
    }

    public SquadBuilder(SBFormation formation, boolean useBench) {
        this.formation = formation;
        this.useBench = useBench;
    }

    public SquadBuilder(SBFormation formation, boolean useBench, boolean freeMode) {
        this.formation = formation;
        this.useBench = useBench;
        this.freeMode = freeMode;
    }

    public void setFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
    }

    /**
     * Places a card, returning false and changing nothing when, outside free mode, another slot
     * among all 23 already holds a card with the same player id. The target slot itself is
     * skipped, so a card may replace another card of the same player in that slot.
     */
    public boolean putCard(int index, SBCard card) {
        Log.i("smok", "freeMode" + this.freeMode);
        if (!freeMode) {
            for (int i = 0; i < ALL_PLAYERS; i++) {
                if (i != index && cards[i] != null) {
                    if (cards[i].getPlayerId() == card.getPlayerId()) {
                        return false;
                    }
                }
            }
        }
        cards[index] = card;
        return true;
    }

    /**
     * Exchanges two slots, empty ones included, without the duplicate-player check that putCard
     * makes.
     */
    public void swapCards(int index1, int index2) {
        SBCard swap = cards[index1];
        cards[index1] = cards[index2];
        cards[index2] = swap;
    }

    public void removeCard(int index) {
        cards[index] = null;
    }

    /**
     * Scores one slot from 0 to 10, with 0 for an empty slot; index must have an entry in
     * formation.positions. Link numbers in thisPos.links are 1-based, hence linkIndex - 1, and
     * each position needs at least one link because the average divides by their count.
     */
    public int getPlayerChemistry(int index) {
        SBCard card = cards[index];
        if (card == null)
            return 0;
        SBPosition thisPos = formation.positions.get(index);
        int positionIndex = getPosColorIndex(index);

        int playerLinks = 0;
        for (int linkIndex : thisPos.links) {
            playerLinks += getLinkChemistry(card, cards[linkIndex - 1]);
        }

        int chemistry = 0;
        // Average link chemistry times 100: for example 3 links with a sum of 3 give 100, which
        // falls in the third band; with a position colour index of 1 that is positionLink[2][1] =
        // 5, returned as 6.
        int rawChem = playerLinks * 100 / thisPos.links.size();

        if (rawChem < 30) {
            chemistry = positionLink[0][positionIndex];
        } else if (rawChem < 100) {
            chemistry = positionLink[1][positionIndex];
        } else if (rawChem <= 160) {
            chemistry = positionLink[2][positionIndex];
        } else {
            chemistry = positionLink[3][positionIndex];
        }
        // Values below 10 gain 1, so a filled slot scores 1 to 10; a native position (index 3)
        // with four links of 2 each (rawChem 200) gets positionLink[3][3] = 10, returned
        // unchanged.
        if (chemistry < 10)
            return chemistry+1;
        else
            return chemistry;
    }

    /**
     * Maps the slot's position fit to a column of positionLink; an empty slot has fit 0 and falls
     * through the default to 0.
     */
    public int getPosColorIndex(int index) {
        int posChemistry = getPosChemistry(index);

        int result;
        switch (posChemistry) {
            case 10:
                result = 3;
                break;
            case 9:
                result = 2;
                break;
            case 6:
                result = 1;
                break;
            case 2:
            case 3:
            default:
                result = 0;
        }
        return result;
    }

    private int getPosChemistry(int index) {
        SBCard card = cards[index];
        if (card == null)
            return 0;
        SBPosition thisPos = formation.positions.get(index);

        // Both lookups throw RuntimeException for a name that is not in the positions list.
        int cardPosIndex = getPositionIndex(card.getPosition());
        int cardPosThis = getPositionIndex(thisPos.positionName);

        return changePosChem[cardPosIndex][cardPosThis];
    }

    private int getPositionIndex(String name) {
        int index = positions.indexOf(name);
        if (index == -1) {
            throw new RuntimeException("Nie znaleziono pozycji" + name);
        } else {
            return index;
        }
    }

    /**
     * Sums player chemistry over the starting eleven; at up to 10 each the sum could reach 110, so
     * it is capped at 100.
     */
    public int getTeamChemistry() {
        int result = 0;

        for (int i = 0; i < MAX_PLAYERS; i++) {
            result += getPlayerChemistry(i);
        }

        return result <= 100 ? result : 100;
    }

    public int getLinkChemistry(int index1, int index2) {
        SBCard card1 = cards[index1];
        SBCard card2 = cards[index2];

        return getLinkChemistry(card1, card2);
    }

    /**
     * Counts what two cards share: 0 if either is missing, otherwise one point each for league,
     * club and nation, up to 3. When either card has legend chemistry, league and club are
     * ignored: 2 if both have it, 1 if only one does, plus 1 for a shared nation.
     */
    private int getLinkChemistry(SBCard card1, SBCard card2) {
        int result = 0;
        if (card1 == null) {
            return result;
        }
        if (card2 == null) {
            return result;
        }

        if (card1.isLegendChemisty() || card2.isLegendChemisty()) {
            result = (card1.isLegendChemisty() == card2.isLegendChemisty()) ? 2 : 1;
            if (card1.getNationId() == card2.getNationId())
                result++;
            return result;
        }
        if (card1.getLeagueId() == card2.getLeagueId()) {
            result++;
        }
        if (card1.getClubId() == card2.getClubId()) {
            result++;
        }
        if (card1.getNationId() == card2.getNationId()) {
            result++;
        }

        return result;
    }

    public String getPlayerPos(int index) {
        SBCard card = cards[index];
        if (card == null)
            return null;

        return card.getPosition();
    }

    public Integer getPlayerNationId(int index) {
        SBCard card = cards[index];
        if (card == null)
            return null;

        return card.getNationId();
    }

    public int getPlayerOverall(int index) {
        SBCard card = cards[index];
        if (card == null)
            return 0;

        return card.getOverall();
    }

    public String getClubCode(int index) {
        SBCard card = cards[index];
        if (card == null)
            return "";

        return card.getClubCode();
    }

    public String getLeagueCode(int index) {
        SBCard card = cards[index];
        if (card == null)
            return "";

        return card.getLeagueCode();
    }

    public String getPlayerName(int index) {
        SBCard card = cards[index];
        if (card == null)
            return "";
        return card.getPlayerName();
    }

    /**
     * Averages the overall of the starting eleven, with empty slots counting 0, then adds each
     * player's excess over that average before dividing by 11 again. Example: ten 80s and one 91
     * sum to 891 with average 81; the 91 adds 10, so 901 / 11 = 81.9, truncated to 81.
     */
    public int getTeamRating() {
        int sumRating = 0;
        for (int i = 0; i < MAX_PLAYERS; i++) {
            sumRating += getPlayerOverall(i);
        }
        double averageRating = sumRating  / (double) MAX_PLAYERS;
        double overRating = 0;
        for (int i = 0; i < MAX_PLAYERS; i++) {
            Double Over = getPlayerOverall(i) - averageRating;
            if (Over>0) {
                overRating += Over;
            }
        }
        // Math.round acts on the total before the division; the int cast then truncates the
        // quotient.
        return (int)(Math.round(sumRating + overRating) / (double) MAX_PLAYERS);
    }

    public SBFormation getFormation() {
        return formation;
    }

    public boolean hasCardAtIndex(int index) {
        return cards[index] != null;
    }

    public CardType getPlayerCardType(int index) {
        SBCard card = cards[index];
        if (card == null)
            return null;

        return card.getCardType();
    }

    /**
     * Inventory ids of the starting eleven only, 0 for an empty slot.
     */
    public List<Integer> getInventoryIds() {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < MAX_PLAYERS; i++) {
            result.add(cards[i] != null ? cards[i].getInventoryId() : 0);
        }
        return result;
    }

    public int getScore() {
        return getTeamChemistry() + getTeamRating();
    }

    public boolean hasLegend() {
        for (int i = 0; i < MAX_PLAYERS; i++) {
            if (cards[i] != null && cards[i].isLegend()) {
                return true;
            }
        }
        return false;
    }

    public SBCard getCardAt(int index) {
        return cards[index];
    }

    /**
     * Returns the positions that score 9 from the given one; for example CM gives CDM and CAM. For
     * a name not in positions, indexOf returns -1 and the array lookup then throws.
     */
    public static List<String> getAlternatePositions(String position) {
        List<String> result = new ArrayList<>();

        int[] posLinks = changePosChem[positions.indexOf(position)];
        for (int i = 0; i < posLinks.length; i++) {
            if (posLinks[i] == 9) {
                result.add(positions.get(i));
            }
        }

        return result;
    }

    /**
     * Checks all 23 slots, bench included, whereas isSquadComplete checks only the starting
     * eleven.
     */
    public boolean hasAllCards() {
        for (SBCard card : cards) {
            if (card == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Card ids of all 23 slots in order, 0 for each empty one.
     */
    public List<Integer> getDraftCards() {
        List<Integer> result = new ArrayList<>();
        for (SBCard card : cards) {
            result.add(card == null ? 0 : card.getCardId());
        }
        return result;
    }

    /**
     * Distinct player ids from every filled slot, so two cards of one player count once.
     */
    public Set<Integer> getPlayersIds() {
        Set<Integer> result = new HashSet<>();
        for (SBCard card : cards) {
            if (card != null) {
                result.add(card.getPlayerId());
            }
        }
        return result;
    }

    public List<Integer> getMatchIds() {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < MAX_PLAYERS; i++) {
            result.add(cards[i]!= null ? cards[i].getCardId() : 0);
        }
        return result;
    }

    public boolean isSquadComplete() {
        for(int i = 0; i < MAX_PLAYERS; i++) {
            if (cards[i] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns -1 for an unknown position name, where the private getPositionIndex throws instead.
     */
    public static int getIndexOfPos(String position) {
        return positions.indexOf(position);
    }

    public static String getPosByIndex(int index) {
        return positions.get(index);
    }

    /**
     * Positions of the cards in the starting eleven, null where a slot is empty; these are the
     * cards' own positions, not the formation's.
     */
    public List<String> getMatchPositions() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < MAX_PLAYERS; i++) {
            result.add(cards[i]!= null ? cards[i].getPosition() : null);
        }
        return result;
    }

    public List<Integer> getCardIds() {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < MAX_PLAYERS; i++) {
            result.add(cards[i]!= null ? cards[i].getCardId() : 0);
        }
        return result;
    }
}
