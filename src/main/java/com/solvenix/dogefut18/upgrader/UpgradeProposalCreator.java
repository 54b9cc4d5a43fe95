/*
 * Offers random upgrade targets for a card based on price ratios and decides whether an upgrade
 * attempt succeeds. getProposals prices the card and tries five tiers keyed 0 to 4. Each tier
 * first searches a narrow percentage band around a target multiple of the price, then a wider
 * fallback band, and leaves its key out if both are empty. upgrade turns a proposal's multiplier
 * into a success chance using the same Random.
 */
package com.solvenix.dogefut18.upgrader;

import android.util.Log;

import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.game.PriceDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UpgradeProposalCreator {

    private Random random;
    private CardDao itemDao;
    private PriceDao priceDao;
    private CardType cardType;

    public UpgradeProposalCreator(Random random, CardDao itemDao, PriceDao priceDao, CardType cardType) {
        this.itemDao = itemDao;
        this.priceDao = priceDao;
        this.random = random;
        this.cardType = cardType;
    }

    public Map<Integer, UpgradeProposal> getProposals(InventoryCard inventoryCard) {
        Map<Integer, UpgradeProposal> proposalMap = new HashMap<>();
        int cardPrice = priceDao.getCardPrice(inventoryCard.card);

        // The fallback ranges 101–180, 181–300, 301–450, 451–600 and 601–800 don't overlap, and
        // each contains its tier's narrow band, so for a given price a card can serve at most one
        // tier. Because every band starts above 100, the card itself and equally priced cards are
        // never proposed.
        createUpgradeProposal(0, proposalMap, cardPrice, 140, 160, 101, 180);
        createUpgradeProposal(1, proposalMap, cardPrice, 190, 210, 181, 300);
        createUpgradeProposal(2, proposalMap, cardPrice, 380, 420, 301, 450);
        createUpgradeProposal(3, proposalMap, cardPrice, 480, 520, 451, 600);
        createUpgradeProposal(4, proposalMap, cardPrice, 680, 720, 601, 800);

        return proposalMap;
    }

    private void createUpgradeProposal(int key, Map<Integer, UpgradeProposal> proposals, int cardPrice, int minPercent, int maxPercent, int minFallback, int maxFallback) {
        UpgradeProposal newUpgradeProposal = getUpgradeProposal(cardPrice, minPercent, maxPercent);
        if (newUpgradeProposal == null) {
            newUpgradeProposal = getUpgradeProposal(cardPrice, minFallback, maxFallback);
        }
        if (newUpgradeProposal != null) {
            proposals.put(key, newUpgradeProposal);
        }
    }

    private UpgradeProposal getUpgradeProposal(int cardPrice, int minPercent, int maxPercent) {
        List<InventoryCard> upgradeCandidates = new ArrayList<>();
        // All cards from itemDao are scanned on every call, so getProposals walks the full list up
        // to ten times.
        for (Card card : itemDao.getList()) {

            if(card.old || cardType!=card.cardType) {
                continue;
            }
            int candidateCardPrice = priceDao.getCardPrice(card);
            // Integer division truncates: a card priced 1000 and a candidate priced 1459 give 145,
            // inside tier 0's 140–160 band. A card price of zero makes this division throw
            // ArithmeticException.
            int percent = candidateCardPrice * 100 / cardPrice;
            if (percent >= minPercent && percent <= maxPercent) {
                InventoryCard inventoryCard = new InventoryCard();
                inventoryCard.card = card;
                upgradeCandidates.add(inventoryCard);
            }
        }
        if (upgradeCandidates.size() > 0) {
            // One matching candidate is picked uniformly at random, and the wrapping InventoryCard
            // has only its card set.
            InventoryCard upgradeCandidate = upgradeCandidates.get(random.nextInt(upgradeCandidates.size()));
            // The multiplier is the candidate's own percent of the original price, so it stays
            // within the band that matched.
            int percent = priceDao.getCardPrice(upgradeCandidate.card) * 100 / cardPrice;
            UpgradeProposal upgradeProposal = new UpgradeProposal();
            upgradeProposal.proposalItem = upgradeCandidate;
            upgradeProposal.multiplier = percent;
            return upgradeProposal;
        }
        return null;
    }

    public boolean upgrade(int multiplier) {
        //multiplier is given in percent
        float chance = 100f / (float) multiplier;
        Log.i("smok", "chance: " + chance);
        return chance >= random.nextFloat();
    }

    /**
     * Pairs a target card with its price expressed as a whole percent of the original card's
     * price.
     */
    public static class UpgradeProposal {
        public InventoryCard proposalItem;
        public int multiplier;
    }
}
