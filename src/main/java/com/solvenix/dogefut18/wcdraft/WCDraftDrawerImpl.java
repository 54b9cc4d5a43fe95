/*
 * Builds a seeded random draft of 23 slots of five candidate cards each, plus five captain
 * candidates, from a card list indexed by position and overall rating. draw fills the captains
 * first, then each slot with an overall band and a position taken from the formation. drawCard
 * keeps retrying until it finds a card whose id and player are both unused, widening the search
 * after many failures. usedCards and usedPlayers are shared by every draw, so no card or player
 * appears twice across captains and slots. draw must run before getCapitans, getDrawAtIndex or
 * getCaptainIndex give results.
 */
package com.solvenix.dogefut18.wcdraft;

import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.squadbuilder.DraftDrawer;
import com.solvenix.dogefut18.squadbuilder.FormationDao;
import com.solvenix.dogefut18.squadbuilder.SBFormation;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class WCDraftDrawerImpl implements DraftDrawer {

    /**
     * One entry per slot, each holding five candidates; entries stay null until draw runs.
     */
    private List<Card>[] draft;
    /**
     * Ids of every card drawn so far; draw never clears it, so a later call also excludes cards
     * from earlier ones.
     */
    private Set<Integer> usedCards;
    /**
     * Player ids drawn so far, so a second card for the same player is rejected.
     */
    private Set<Integer> usedPlayers;
    private Random random;
    /**
     * Built once in the constructor: position name, then overall rating, then the cards with that
     * position and overall.
     */
    private Map<String, Map<Integer, List<Card>>> cards;
    private SBFormation formation;
    private List<Card> allCards;
    private FormationDao formationDao;
    private int seed;
    private List<Card> capitans = new ArrayList<>();

    /**
     * For each captain candidate, the formation position index from 0 to 10 it was drawn for, in
     * the same order as capitans.
     */
    private List<Integer> capitansIndexex = new ArrayList<>();

    public WCDraftDrawerImpl(int seed, List<Card> allCards, SBFormation formation, FormationDao formationDao) {
        this.draft = new List[23];
        this.usedCards = new HashSet<>();
        this.usedPlayers = new HashSet<>();
        this.cards = new HashMap<>();
        this.formationDao = formationDao;
        this.seed = seed;
        this.formation = formation;
        // Every random choice comes from this one generator, so the results follow from the seed
        // together with the card list and the calls made.
        this.random = new Random(seed);
        this.allCards = allCards;

        // Example: a card with position "ST" and overall 84 ends up in cards.get("ST").get(84).
        for (Card card : allCards) {
            Map<Integer, List<Card>> map = cards.get(card.position);
            if (map == null) {
                map = new HashMap<>();
                cards.put(card.position, map);
            }

            List<Card> list = map.get(card.overall);
            if (list == null) {
                list = new ArrayList<>();
                map.put(card.overall, list);
            }

            list.add(card);
        }
    }

    @Override
    public void draw() {

        capitansIndexex = new ArrayList<>();
        capitans = new ArrayList<>();
        // Each captain goes to a random one of the first eleven formation positions with overall
        // 82 to 99; the same position can come up more than once.
        for (int i = 0; i < 5; i++) {
            int capIndex = random.nextInt(11);
            capitans.add(drawCard(82, 99, formation.positions.get(capIndex).positionName, false));
            capitansIndexex.add(capIndex);
        }

        for (int i = 0; i < draft.length; i++) {
            // Slots 0 to 10 roll 0 to 19 and later slots 0 to 20; the extra value lands in the
            // last branch, raising its share there to 3 of 21.
            int rand = random.nextInt(i > 10 ? 21 : 20);

            int minOver = 74;
            int maxOver = 74;

            if (rand < 8) { // 0.4
                minOver = 79;
                maxOver = 85;
            } else if (rand < 10) { // 0.1
                minOver = 82;
                maxOver = 88;
            } else if (rand < 13) { // 0.15
                minOver = 78;
                maxOver = 82;
            } else if (rand < 17) { // 0.2
                // Keeps minOver at 74, giving 74 to 79.
                maxOver = 79;
            } else if (rand < 18) {
                minOver = 85;
                maxOver = 94;
            } else {
                minOver = 71;
            }

            List<Card> drawList;
            // Slots 0 to 10 follow the formation positions in order and slot 11 is the goalkeeper;
            // 12 and 13 draw defenders, 14 and 15 midfielders, 16 and 17 forwards, and 18 to 22
            // any formation position.
            if (i <= 11) {
                String positionName;
                if (i == 11) { //GK
                    positionName = "GK";
                } else {
                    positionName = formation.positions.get(i).positionName;
                }

                drawList = createOneDraw(minOver, maxOver, positionName);
            } else if (i == 12 || i == 13) {
                drawList = createOneDraw(minOver, maxOver, getDefenders(formation.positionsNames));
            } else if (i == 14 || i == 15) {
                drawList = createOneDraw(minOver, maxOver, getMidfielders(formation.positionsNames));
            } else if (i == 16 || i == 17) {
                drawList = createOneDraw(minOver, maxOver, getForwards(formation.positionsNames));
            } else {
                drawList = createOneDraw(minOver, maxOver, formation.positionsNames);
            }

            draft[i] = drawList;
        }

    }

    private List<String> getDefenders(List<String> list) {
        List<String> result = new ArrayList<>();

        for (String s : list) {
            if (SquadBuilder.isDefender(s)) {
                result.add(s);
            }
        }
        return result;
    }

    private List<String> getMidfielders(List<String> list) {
        List<String> result = new ArrayList<>();

        for (String s : list) {
            if (SquadBuilder.isMidfielder(s)) {
                result.add(s);
            }
        }
        return result;
    }

    private List<String> getForwards(List<String> list) {
        List<String> result = new ArrayList<>();

        for (String s : list) {
            if (SquadBuilder.isForward(s)) {
                result.add(s);
            }
        }
        return result;
    }

    /**
     * Each of the five candidates gets its own random position from the list and a 1 in 10 chance
     * of allowing a legend; the list must be non-empty, since nextInt(0) throws.
     */
    private List<Card> createOneDraw(int minOver, int maxOver, List<String> positionNames) {
        List<Card> drawList = new ArrayList<>();
        for (int j = 0; j < 5; j++) {
            boolean legend = random.nextInt(10) == 0;
            Card card = drawCard(minOver, maxOver, positionNames.get(random.nextInt(positionNames.size())), legend);
            drawList.add(card);
        }
        return drawList;
    }

    private List<Card> createOneDraw(int minOver, int maxOver, String positionName) {
        List<Card> drawList = new ArrayList<>();
        for (int j = 0; j < 5; j++) {
            Card card = drawCard(minOver, maxOver, positionName, random.nextInt(10) == 0);
            drawList.add(card);
        }
        return drawList;
    }


    /**
     * Up to 200 failed tries aim at a rated card, tries 201 to 300 take any card at the position
     * or its alternates, and later tries take any card at all.
     */
    private Card drawCard(int minOver, int maxOver, String positionName, boolean legend) {
        Card card;
        int loops = 0;
        do {
            if (loops > 300) {
                card = allCards.get(random.nextInt(allCards.size()));
            } else if (loops > 200) {
                card = getRandomCardWithPosition(positionName);
            } else {
                int overall;
                // One try in nine aims 1 to 5 above maxOver; with band 79 to 85 that gives 86 to
                // 90, otherwise an overall from 79 to 85 inclusive.
                if (random.nextInt(9) == 0) {
                    overall = maxOver + 1 + random.nextInt(5);
                } else {
                    overall = minOver + random.nextInt(maxOver - minOver + 1);
                }
                card = getRandomCardWithOverall(overall, positionName, legend);
            }
            loops++;
        } while (card == null || usedCards.contains(card.id) || usedPlayers.contains(card.playerId));
        usedCards.add(card.id);
        usedPlayers.add(card.playerId);
        return card;
    }

    private Card getRandomCardWithPosition(String positionName) {
        List<Card> randCardList = new ArrayList<>();

        if (cards.get(positionName) != null) {
            for (List<Card> cards2 : cards.get(positionName).values()) {
                randCardList.addAll(cards2);
            }
        }

        // When the position has fewer than 10 cards, cards from alternate positions are added so
        // there is more to choose from.
        if (randCardList.size() < 10) {
            for (String alt : SquadBuilder.getAlternatePositions(positionName)) {
                Map<Integer, List<Card>> positionCardsMap = cards.get(alt);
                if (positionCardsMap != null) {
                    for (List<Card> cards2 : positionCardsMap.values()) {
                        randCardList.addAll(cards2);
                    }
                }
            }
        }

        return randCardList.get(random.nextInt(randCardList.size()));
    }

    private Card getRandomCardWithOverall(int overall, String positionName, boolean legend) {
        List<Card> cardList = new ArrayList<>();

        Map<Integer, List<Card>> map = cards.get(positionName);
        if (map != null) {
            List<Card> list = map.get(overall);
            if (list != null) {
                for (Card c : list) {
                    // Legend cards are skipped unless the caller allowed them.
                    if (!legend && c.isWcLegend()) {
                        continue;
                    }
                    cardList.add(c);
                }
            }
        }

        // Alternates are added when nothing matched, and also on one call in five when something
        // did, mixing other positions into the pick.
        if (cardList.isEmpty() || random.nextInt(5) == 0) {
            for (String pos : SquadBuilder.getAlternatePositions(positionName)) {
                Map<Integer, List<Card>> alpMap = cards.get(pos);
                if (alpMap != null) {
                    List<Card> alp = alpMap.get(overall);
                    if (alp != null) {
                        for (Card c : alp) {
                            if (!legend && c.isWcLegend()) {
                                continue;
                            }
                            cardList.add(c);
                        }
                    }
                }
            }
        }

        // A null result makes drawCard try again.
        if (cardList.isEmpty()) {
            return null;
        }

        return cardList.get(random.nextInt(cardList.size()));
    }

    @Override
    public List<Card> getCapitans() {
        return capitans;
    }

    @Override
    public List<Card> getDrawAtIndex(int index) {
        return draft[index];
    }

    /**
     * index is a captain number from 0 to 4; the result is the formation position index that
     * captain was drawn for.
     */
    @Override
    public int getCaptainIndex(int index) {
        return capitansIndexex.get(index);
    }

}
