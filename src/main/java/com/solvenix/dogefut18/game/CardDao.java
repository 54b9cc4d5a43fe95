/*
 * Indexes the full card list by id, rejects duplicate ids and decides which cards are old, then
 * answers lookups, filtered searches and TOTW id ranges. The constructor walks the list once,
 * comparing each card with the earlier card kept per player id in two maps, one for club changes
 * and one for regular cards. The outcome depends on list order, and the old flags it sets live on
 * the shared Card objects.
 */
package com.solvenix.dogefut18.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CardDao {

    private List<Card> cards;
    private Map<Integer, Card> cardIds = new HashMap<Integer, Card>();
    /**
     * Per player id, the card that later cards of that player are compared against for club
     * changes.
     */
    private Map<Integer, Card> cardClubs = new HashMap<Integer, Card>();
    /**
     * Per player id, the most recent regular card seen so far in list order.
     */
    private Map<Integer, Card> lastRegularCards = new HashMap<Integer, Card>();
    /**
     * Each entry built from one start id spans that id plus the next 22, so 23 ids; entry k serves
     * TOTW number k+1.
     */
    private static final TotwInterval[] totwIntervals = {new TotwInterval(5000),
            new TotwInterval(19468),
            new TotwInterval(19533),
            new TotwInterval(19579),
            new TotwInterval(19610),
            new TotwInterval(19750),
            new TotwInterval(19774),
            new TotwInterval(20776),
            new TotwInterval(41068),
            new TotwInterval(41120),
            new TotwInterval(41166),
            new TotwInterval(41215),
            new TotwInterval(41297),
            new TotwInterval(41393),
            new TotwInterval(41449),
            new TotwInterval(41497),
            new TotwInterval(41545),
            new TotwInterval(42190),
            new TotwInterval(42236),

            new TotwInterval(42495),

            new TotwInterval(42561),

            new TotwInterval(43255),
            new TotwInterval(43302),
            new TotwInterval(43607),

            new TotwInterval(43931),
            new TotwInterval(44095),
            new TotwInterval(44218),
            new TotwInterval(44287),
            new TotwInterval(44587),
            new TotwInterval(44753),
            new TotwInterval(44813),
            new TotwInterval(44886),
            new TotwInterval(45019),
            new TotwInterval(45019),
            new TotwInterval(45129),
            new TotwInterval(45219),
            new TotwInterval(47382),
            new TotwInterval(48049),
            new TotwInterval(50233),
            new TotwInterval(50793),
            new TotwInterval(50929),
            new TotwInterval(50982),
            new TotwInterval(51023),
            new TotwInterval(51069),
            new TotwInterval(51672),
            new TotwInterval(51764),
    };

    public CardDao(List<Card> cards) {
        this.cards = cards;
        for (Card card : cards) {
            // these card ids are always marked as old
            if (card.id >= 20823 && card.id <= 20826 ||
                    card.id == 19609 ||
                    card.id == 19532 ||
                    card.id == 20799 ||
                    card.id == 41115 ||
                    card.id == 41113 ||
                    card.id == 41238 ||
                    card.id == 41351 ||
                    card.id == 41442 ||
                    card.id == 41442 ||

                    card.id == 45216 ||
                    card.id == 45217 ||

                    card.id == 45128 ||
                    card.id == 7

            ) {
                card.old = true;
            }
            // Map.put returns the card it replaced, so a second card with the same id aborts
            // construction with a RuntimeException naming that id.
            Card previous = cardIds.put(card.id, card);
            if (previous != null) {
                throw new RuntimeException("Duplicate:" + previous.id);
            }

            Card previousClub = cardClubs.get(card.playerId);
            if (previousClub == null) {
                cardClubs.put(card.playerId, card);
            } else {
                // Example: card 100 at club 1 then card 200 at club 2 for one player marks 100 old
                // and keeps 200; in the reverse order 100 is marked old on arrival. A card at the
                // same club as the kept one changes nothing.
                if (card.id > previousClub.id) {
                    if (card.clubId != previousClub.clubId) {
                        cardClubs.put(card.playerId, card);
                        previousClub.old = true;
                    }
                } else {
                    if (card.clubId != previousClub.clubId) {
                        card.old = true;
                    }
                }

            }
            // Each regular card marks the player's previous regular card in list order as old,
            // regardless of id, so only the last one stays unmarked by this rule.
            if (card.isRegular()) {
                Card lastRegular = lastRegularCards.get(card.playerId);
                if (lastRegular != null) {
                    lastRegular.old = true;
                }
                lastRegularCards.put(card.playerId, card);
            }
        }

    }

    public List<Card> getList() {
        return cards;
    }


    public Card findById(int code) {
        return cardIds.get(code);
    }

    public List<Card> getScratchesItems(String query) {
        return getList();

    }

    public int getCount() {
        return cards.size();
    }

    public List<Card> getCards(Integer nation, Integer overall, CardType cardType, Integer league, Integer club, String pos, Set<Integer> except) {
        List<Card> filteredCards = new ArrayList<Card>();
        for (Card card : cards) {
            // A null filter matches everything; Integer filters are unboxed and compared by value
            // to the int fields. The except set must not be null, as contains is called on it for
            // every card.
            if ((nation == null || nation == card.nationId)
                    && (overall == null || overall == card.overall)
                    && (cardType == null || cardType.equals(card.cardType))
                    && (league == null || card.leagueId == league)
                    && (club == null || card.clubId == club)
                    && (pos == null || pos.equals(card.position))
                    && (!except.contains(card.id))
                    ) {
                filteredCards.add(card);
            }
        }
        return filteredCards;
    }

    /**
     * totwNum is 1-based: getTotw(1) yields ids 5000 to 5022, and a number below 1 or above
     * getLastTotwNum throws ArrayIndexOutOfBoundsException. Ids come from the range whether or not
     * a card with each id exists.
     */
    public List<Integer> getTotw(int totwNum) {
        List<Integer> cardIds = new ArrayList<Integer>();
        TotwInterval interval = totwIntervals[totwNum - 1];
        for (int i = interval.startId; i <= interval.endId; i++) {
            cardIds.add(i);
        }

        return cardIds;
    }

    /**
     * The number of intervals, which is also the highest valid argument to getTotw.
     */
    public int getLastTotwNum() {
        return totwIntervals.length;
    }

    static class TotwInterval {
        int startId;
        int endId;

        public TotwInterval(int startId) {
            this.startId = startId;
            this.endId = startId + 22;
        }

        public TotwInterval(int startId, int endId) {
            this.startId = startId;
            this.endId = endId;
        }
    }

}
