/*
 * Sells or tallies unlocked inventory cards by colour. removeCards walks the inventory and hands
 * each matching card to a callback until it answers true. getStats walks the same list and returns
 * six totals whose order matches removeCards' type codes: bronze, silver and gold (0-2), then the
 * same colours counting duplicates only (3-5). Both skip favorite and onSale cards. Both treat a
 * card as a duplicate only when it directly follows an entry with the same card id, so the
 * inventory's order decides what counts.
 */
package com.solvenix.dogefut18.game;

import java.util.Arrays;
import java.util.List;

public class MultiSellService {


    private CardService cardService;

    public MultiSellService(CardService cardService) {
        this.cardService = cardService;
    }


    /**
     * The callback does the selling; returning true ends the walk early, and returning false keeps
     * going through the rest of the list.
     */
    public void removeCards(int type, MultiSellCallBack multiSellCallBack) {

        InventoryCard previousCard = null;

        for (InventoryCard inventoryCard : cardService.getInventoryList()) {
            if (inventoryCard.favorite) {
            } else if (inventoryCard.onSale) {
            } else {
                // Types 0-2 take every card of that colour, including the first copy of a repeated
                // card.
                boolean addCardToSell = (inventoryCard.card.isBronze() && type == 0)
                        || (inventoryCard.card.isSilver() && type == 1)
                        || (inventoryCard.card.isGold() && (type == 2));

                // types 3-5 only sell duplicates of the preceding card
                if (previousCard != null && previousCard.card.id == inventoryCard.card.id) {
                    // Example for type 3 with three adjacent bronze cards of id 5: the first has
                    // no matching predecessor and stays, and the second and third are offered.
                    addCardToSell = addCardToSell || (inventoryCard.card.isBronze() && type == 3)
                            || (inventoryCard.card.isSilver() && type == 4)
                            || (inventoryCard.card.isGold() && (type == 5));
                }

                if (addCardToSell) {
                    boolean done = multiSellCallBack.sellCard(inventoryCard);
                    if (done) {
                        return;
                    }
                }
            }

            // Runs for skipped favorite and on-sale cards too, so a locked first copy still makes
            // the next copy count as a duplicate.
            previousCard = inventoryCard;
        }
    }

    public interface MultiSellCallBack {

        boolean sellCard(InventoryCard inventoryCard);
    }

    /**
     * Unlike removeCards, a card counts in its colour group and may also count in that colour's
     * duplicate group. Cards that are none of the three colours are left out.
     */
    public List<MultiSellStats> getStats() {
        MultiSellStats multiSellStatsBronze = new MultiSellStats();
        MultiSellStats multiSellStatsSilver = new MultiSellStats();
        MultiSellStats multiSellStatsGold = new MultiSellStats();

        MultiSellStats multiSellStatsBronzeDups = new MultiSellStats();
        MultiSellStats multiSellStatsSilverDups = new MultiSellStats();
        MultiSellStats multiSellStatsGoldDups = new MultiSellStats();

        InventoryCard previousCard = null;

        for (InventoryCard inventoryCard : cardService.getInventoryList()) {
            if (inventoryCard.favorite) {
            } else if (inventoryCard.onSale) {
            } else {
                int cardPrice = cardService.getCardPrice(inventoryCard.card);
                if (inventoryCard.card.isBronze()) {
                    addStat(multiSellStatsBronze, inventoryCard, cardPrice);
                } else if (inventoryCard.card.isSilver()) {
                    addStat(multiSellStatsSilver, inventoryCard, cardPrice);
                } else if (inventoryCard.card.isGold()) {
                    addStat(multiSellStatsGold, inventoryCard, cardPrice);
                }

                if (previousCard != null && previousCard.card.id == inventoryCard.card.id) {
                    if (inventoryCard.card.isBronze()) {
                        addStat(multiSellStatsBronzeDups, inventoryCard, cardPrice);
                    } else if (inventoryCard.card.isSilver()) {
                        addStat(multiSellStatsSilverDups, inventoryCard, cardPrice);
                    } else if (inventoryCard.card.isGold()) {
                        addStat(multiSellStatsGoldDups, inventoryCard, cardPrice);
                    }
                }
            }

            previousCard = inventoryCard;

        }

        return Arrays.asList(multiSellStatsBronze, multiSellStatsSilver, multiSellStatsGold,
                multiSellStatsBronzeDups, multiSellStatsSilverDups, multiSellStatsGoldDups);
    }

    /**
     * Receives whichever group is being filled, despite its parameter name. bestCard is the first
     * card added to the group, not the priciest one.
     */
    private void addStat(MultiSellStats multiSellStatsBronze, InventoryCard inventoryCard, int cardPrice) {
        multiSellStatsBronze.howManyCards++;
        multiSellStatsBronze.howManySc += cardPrice;
        if (multiSellStatsBronze.bestCard == null) {
            multiSellStatsBronze.bestCard = inventoryCard;
        }
    }

    public static class MultiSellStats {
        public int howManyCards;
        public long howManySc;

        public InventoryCard bestCard;

        @Override
        public String toString() {
            // Gives "count,sum,name(overall)", with "null" in the last place when the group is
            // empty.
            return howManyCards + "," + howManySc + "," + getBestCardInfo();
        }

        private String getBestCardInfo() {
            if (bestCard != null) {
                return bestCard.card.name + "(" + bestCard.card.overall + ")";
            } else {
                return null;
            }

        }
    }
}
