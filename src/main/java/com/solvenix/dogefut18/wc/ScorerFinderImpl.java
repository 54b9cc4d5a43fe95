/*
 * Builds a squad of at most 23 card ids for each nation in ScoresManager.groups once, in the
 * constructor, then answers every pick from those lists. A squad holds that nation's regular,
 * non-old cards, minus two excluded player ids, sorted by overall from high to low. When no
 * goalkeeper falls in the top 23, one is moved to the front. getScorer makes a weighted random
 * draw, getGoalkeeper takes the first GK, and getPenaltyScorer ranks outfield players by the
 * attribute at index 2 of Card.attributes.
 */
package com.solvenix.dogefut18.wc;

import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.utils.RandomCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ScorerFinderImpl implements ScorerFinder {

    private CardDao cardDao;
    private Random random;
    /**
     * Maps each nation id to its squad's card ids; filled only in the constructor and read by all
     * three getters.
     */
    private Map<Integer, List<Integer>> nationTeams = new HashMap<Integer, List<Integer>>();

    public ScorerFinderImpl(final CardDao cardDao, Random random) {
        this.cardDao=cardDao;
        this.random=random;

        List<Card> list = cardDao.getList();

        // Flattens every group into one list of nation ids; only cards of these nations can enter
        // a squad.
        List<Integer> nationIds = new ArrayList<Integer>();
        for(int[] group : ScoresManager.groups) {
            for(int nationId : group) {
                nationIds.add(nationId);
            }
        }

        List<Integer> ignores = Arrays.asList(165174, 41236);
        for(Card card : list) {
            if(card.isRegular() && !card.old && nationIds.contains(card.nationId) && !ignores.contains(card.playerId)) {
                List<Integer> ids = nationTeams.get(card.nationId);
                if(ids == null) {
                    ids = new ArrayList<Integer>();
                    nationTeams.put(card.nationId, ids);
                }
                ids.add(card.id);
            }
        }

        for(List<Integer> cardIds : nationTeams.values()) {
            // Negating compareInts sorts by overall descending, so index 0 holds the best card.
            Collections.sort(cardIds, new Comparator<Integer>() {
                @Override
                public int compare(Integer id1, Integer id2) {
                    Card card1 = cardDao.findById(id1);
                    Card card2 = cardDao.findById(id2);

                    return -TableComparator.compareInts(card1.overall, card2.overall);
                }
            });
        }

        // keep a goalkeeper in the squad after it is cut down to 23 players
        for(List<Integer> ids : nationTeams.values()) {
            int firstGoolie = firstGoolieIndex(ids);
            // Index 22 is the last one kept. A goalkeeper at, say, index 25 is copied to index 0
            // and its later entry falls off the cut. With no GK, firstGoolie is -1 and nothing
            // changes.
            if(firstGoolie > 22) {
                ids.add(0, ids.get(firstGoolie));
            }
        }

        for(Integer nationId : nationIds) {
            List<Integer> ids = nationTeams.get(nationId);
            if(ids.size() > 23) {
                // Clearing the subList view removes positions 23 and up from the backing list
                // itself.
                List<Integer> subList = ids.subList(23, ids.size());
                subList.clear();
            }
        }

    }

    private int firstGoolieIndex(List<Integer> ids) {
        int index = 0;
        for(int i : ids) {
            Card card = cardDao.findById(i);
            if("GK".equals(card.position)) {
                return  index;
            }

            index ++;
        }

        return -1;
    }

    @Override
    public Card getScorer(int nationId) {
        List<Integer> ids = nationTeams.get(nationId);

        RandomCollection<Integer> cardP = new RandomCollection<Integer>(random);
        for(int id : ids) {
            Card card = cardDao.findById(id);

            // Weight from overall: 85 gives 25, and 60 or below gives 1.
            int overall = card.overall > 60 ? (card.overall - 60) : 1;
            int position = 0;
            // The attribute at index 2 is weighted the same way: above 50 the weight is the
            // excess, otherwise 1.
            int shootFactor = card.vals.get(Card.attributes.get(2)) > 50 ? (card.vals.get(Card.attributes.get(2)) - 50) : 1;

            // Goalkeepers and any position not listed keep 0, which leaves them out of the draw.
            switch (card.position) {
                case "GK":
                    position = 0;
                    break;
                case "CB":
                case "LWB":
                case "RWB":
                case "RB":
                case "LB":
                    position = 1;
                    break;
                case "CDM":
                    position = 3;
                    break;
                case "CF":
                case "ST":
                case "RF":
                case "LF":
                case "RW":
                case "LW":
                case "CM":
                case "CAM":
                case "RM":
                case "LM":
                    position = 5;
                    break;
            }

            // Example: an ST with overall 85 and attribute 70 weighs 5*25*20 = 2500, while a CB
            // with overall 70 and attribute 40 weighs only 1*10*1 = 10.
            int points = position * overall * shootFactor;
            if(points > 0) {
                cardP.add(points, id);
            }
        }

        // RandomCollection returns one of the added ids, chosen by the weights given above.
        int next = cardP.next();
        return cardDao.findById(next);
    }

    @Override
    public Card getGoalkeeper(int nationId) {
        // The squad is sorted by overall, so this is the best-rated GK, or the one moved to the
        // front.
        List<Integer> ids = nationTeams.get(nationId);
        for(int id : ids) {
            Card card = cardDao.findById(id);
            if("GK".equals(card.position)) {
                return card;
            }
        }

        // With no GK in the squad, the top-rated card stands in.
        return cardDao.findById(ids.get(0));
    }

    @Override
    public Card getPenaltyScorer(int nationId, int i) {
        List<Integer> ids = nationTeams.get(nationId);

        // The list is rebuilt and re-sorted on each call from the squad minus its goalkeepers,
        // highest attribute-2 value first.
        List<Integer> newIds = new ArrayList<Integer>();
        for(Integer id : ids) {
            Card card = cardDao.findById(id);
            if(!"GK".equals(card.position)) {
                newIds.add(id);
            }
        }

        Collections.sort(newIds, new Comparator<Integer>() {
            @Override
            public int compare(Integer id1, Integer id2) {

                int finish1 = cardDao.findById(id1).vals.get(Card.attributes.get(2));
                int finish2 = cardDao.findById(id2).vals.get(Card.attributes.get(2));

                return -TableComparator.compareInts(finish1, finish2);
            }
        });

        // The index wraps every 11 takers: i = 13 gives index 2, the third-best taker.
        return cardDao.findById(newIds.get(i % 11));
    }
}
