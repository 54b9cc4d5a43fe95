/*
 * Builds World Cup draft packs of player cards from a fixed card pool using a shared Random.
 * generatePack first draws the guaranteed cards set by the Case, which are legend cards and at
 * most one card at or above a minimum rating, and then fills the rest of the pack with weighted
 * random draws. drawRandomCard keeps picking from a list until it finds a card that is not in the
 * exclusion list and that passes a rating-based acceptance roll. The static helpers wrap cards,
 * clubs and position-change cards in CardInfo, marking them new when their id is absent from the
 * player's set.
 */
package com.solvenix.dogefut18.wcdraft;

import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.PositionChangeCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class WCDrawCardService {

    private List<Card> cards;
    /**
     * The WC_ICO cards from the pool, collected once in the constructor and used as the source for
     * legend guarantees.
     */
    private List<Card> legendCards = new ArrayList<>();
    private Case aCase;
    private Random random;
    private static final int PACK_COUNT = 12;
    private static final int SCRATCH_COUNT = 3;

    public WCDrawCardService(Random random, Case aCase, List<Card> cards) {
        this.random = random;
        this.aCase = aCase;

        this.cards = new ArrayList<>();
        this.cards = cards;

        for (Card card : this.cards) {
            if (card.cardType == CardType.WC_ICO) {
                legendCards.add(card);
            }
        }
    }


    /**
     * A card counts as new when its id is not in myPlayers.
     */
    public static CardInfo createPlayerInfo(Card card, Set<Integer> myPlayers) {
        CardInfo info = new CardInfo();
        info.isNew = !myPlayers.contains(card.id);
        info.card = card;
        return info;
    }

    public static CardInfo createClubInfo(Club club, Set<Integer> myClubs) {
        CardInfo clubInfo = new CardInfo();
        clubInfo.isNew = !myClubs.contains(club.id);
        clubInfo.club = club;
        return clubInfo;
    }

    public static CardInfo createPosCardInfo(PositionChangeCard positionChangeCard) {
        CardInfo info = new CardInfo();
        info.isNew = false;
        info.positionChangeCard = positionChangeCard;
        return info;
    }


    public List<CardInfo> generatePack(Set<Integer> myPlayers) {
        List<CardInfo> infos = new ArrayList<>();
        List<Card> additionalInfoList = new ArrayList<>();

        int playersCount = aCase.getPlayersCount();
        // Guaranteed cards are subtracted from the pack size; for example, 5 players with one
        // legend guarantee and a rank guarantee gives 2 guaranteed and 3 normal draws, while more
        // guarantees than players gives a pack larger than playersCount.
        int guaranteeCount = drawGuaranteeCards(aCase, additionalInfoList);
        int normalCardsCount = playersCount - guaranteeCount;

        for (Card card : additionalInfoList) {
            infos.add(createPlayerInfo(card, myPlayers));
        }

        for (int i = 0; i < normalCardsCount; i++) {
            // Passing the drawn list means later draws reject cards already in it. Normal
            // draws are added to it too, so they cannot repeat each other.
            Card card = drawRandomCard(getListForCard(aCase), additionalInfoList);
            additionalInfoList.add(card);
            infos.add(createPlayerInfo(card, myPlayers));
        }

        return infos;
    }

    private int drawGuaranteeCards(Case aCase, List<Card> guaranteeInfoList) {
        int guaranteeCount = 0;

        // Each legend guarantee adds one WC_ICO card, excluding any legend already drawn for this
        // pack.
        for (int i=0; i<aCase.legendGuarantee; i++) {
            guaranteeCount++;
            guaranteeInfoList.add(drawRandomCard(legendCards, guaranteeInfoList));
        }

        if (aCase.rankGuarantee != null) {
            List<Card> filteredList = new ArrayList<>();
            for (Card card : cards) {
                // The rank guarantee draws from cards rated at least rankGuarantee that are not
                // red; only one such card is added.
                if (card.overall >= aCase.rankGuarantee && !card.isRed()) {
                    filteredList.add(card);
                }
            }

            guaranteeCount++;
            guaranteeInfoList.add(drawRandomCard(filteredList, guaranteeInfoList));
        }

        return guaranteeCount;
    }

    // Higher-rated cards are accepted with a lower percentage chance; TOTS_GOLD cards are rarer still.
    private Card drawRandomCard(List<Card> list, List<Card> guaranteeInfoList) {
        Card card;
        int randomValue;

        // A card is accepted when random.nextInt(100)+1, which lies in 1..100, is no greater than
        // its threshold, so a card rated 84 has a 16% chance and a card rated 82 or below always
        // passes. A TOTS_GOLD card rated 84 has its threshold cut to 16/3 = 5, which is 5%. The
        // list must hold at least one card that is not yet excluded, or the loop cannot end, and
        // an empty list makes nextInt throw.
        do {
            card = randomFromList(list);
            if (card.overall > 95) {
                randomValue = 1;
            } else if (card.overall > 90) {
                randomValue = 4;
            } else if (card.overall > 87) {
                randomValue = 7;
            } else if (card.overall > 85) {
                randomValue = 11;
            } else if (card.overall > 82) {
                randomValue = 16;
            } else {
                randomValue = 100;
            }

            if (card.cardType == CardType.TOTS_GOLD && randomValue > 1) {
                randomValue /= 3;
            }

        } while (guaranteeInfoList.contains(card) || (random.nextInt(100) + 1 > randomValue));

        return card;
    }

    public List<Card> getListForCard(Case aCase) {
        // The case argument is ignored, so normal draws always come from the whole pool.
        return cards;
    }

    private <T> T randomFromList(List<T> list) {
        int min = 0;
        int max = list.size() - 1;
        // Gives a uniform index from 0 to size-1.
        int index = random.nextInt(max - min + 1) + min;
        return list.get(index);
    }

    private Card drawRandomCard(List<Card> list) {
        return drawRandomCard(list, new ArrayList<Card>());
    }
}
