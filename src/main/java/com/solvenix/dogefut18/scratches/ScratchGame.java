/*
 * Turns one generated scratch draw into a nine-entry board. The first four generated cards are
 * wrapped as inventory entries, and the fourth is kept aside as the fallback reward. The first
 * three cards are each placed three times in random order. draw returns the board, and
 * getGuarenteeItem reads the fallback afterwards.
 */
package com.solvenix.dogefut18.scratches;

import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.game.DrawCardService;
import com.solvenix.dogefut18.game.InventoryCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScratchGame {
    /**
     * Set only by draw, so it stays null until draw has run.
     */
    private InventoryCard guarenteeItem;
    private Case aCase;

    public ScratchGame(Case aCase) {
        this.aCase = aCase;
    }

    public InventoryCard getGuarenteeItem() {
        return guarenteeItem;
    }

    /**
     * generateScratch must return at least four cards, or the get calls below throw.
     */
    public List<InventoryCard> draw(CardDao cardDao, Random rand) {
        List<Card> cards = new DrawCardService(rand, aCase, cardDao.getList(), new ArrayList<>()).generateScratch();
        List<InventoryCard> inventoryItems = new ArrayList<>();
        for(Card c : cards) {
            InventoryCard inventoryCard = new InventoryCard();
            inventoryCard.card = c;
            inventoryItems.add(inventoryCard);
        }

        // Index 3 never goes on the board; it is only handed out when nothing is matched.
        guarenteeItem = inventoryItems.get(3);
        List<InventoryCard> shuffled = new ArrayList<>();
        shuffled.add(inventoryItems.get(0));
        shuffled.add(inventoryItems.get(0));
        shuffled.add(inventoryItems.get(0));

        // Each insert picks a slot among the current size plus one, so bounds grow 4, 5, 6 up to 9
        // and every index stays valid; the result always holds nine entries, three per card.
        shuffled.add(rand.nextInt(4), inventoryItems.get(1));
        shuffled.add(rand.nextInt(5), inventoryItems.get(1));
        shuffled.add(rand.nextInt(6), inventoryItems.get(1));

        shuffled.add(rand.nextInt(7), inventoryItems.get(2));
        shuffled.add(rand.nextInt(8), inventoryItems.get(2));
        shuffled.add(rand.nextInt(9), inventoryItems.get(2));

        return shuffled;
    }
}
