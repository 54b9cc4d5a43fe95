package com.solvenix.dogefut18.game;

import java.util.Map;

/**
 * Works out a card's price from a price table keyed by overall. It adds a fixed seed to the base
 * price, scales the sum by a percentage chosen by card type, and divides by 100.
 */
public class PriceDao {

    public static final int ANTI_HACK_PRICE_SEED = 123456;
    private final Map<Integer,Integer> prices;

    public PriceDao(Map<Integer,Integer> prices){
        this.prices=prices;
    }

    public int getCardPrice(Card card) {
        return getCardPrice(card.cardType,card.overall);
    }

    public int getCardPrice(CardType cardType, int overall) {

        // Unboxing throws a NullPointerException if the table has no entry for this overall.
        int basePrice = prices.get(overall);

        int cardTypeMultiplier = getCardTypeMultiplier(cardType);

        return getPriceWithAntiHackSeed(basePrice, cardTypeMultiplier);
    }

    private int getPriceWithAntiHackSeed(int basePrice, int cardTypeMultiplier) {
        // Example: base 1000 with multiplier 150 gives (1000+123456)*150/100 = 186684. Integer
        // division drops any fraction.
        return ((basePrice+ANTI_HACK_PRICE_SEED)*cardTypeMultiplier)/100;
    }

    /**
     * Returns a percentage: 100 leaves the seeded price unchanged, and 400 quadruples it. Any type
     * not listed falls to 100.
     */
    public int getCardTypeMultiplier(CardType cardType){

        switch (cardType) {
            case TOTS_BRONZE:
                return 400;
            case TOTS_SILVER:
                return 250;
            case TOTS_GOLD:
                return 160;
            case SCREAM:
            case MOVEMBER:
            case PINK:
                return 130;
            case POTM:
            case RB:
            case FUTTIE2:
                return 160;
            case HERO:
            case TOTY:
            case BIR:
            case TOTGS:
            case MOTM:
            case IMOTM:
            case FOF:
            case CHAMP:
            case ORANGE:
            case DOTS:
                return 150;

            case TOTW_BRONZE:
                return 300;
            case TOTW_SILVER:
            case SBC:
            case FUTMAS:
            case PRO:
                return 200;
            case LEGEND:
                return 180;
            case RED_BRONZE:
            case RED_GOLD:
            case RED_SILVER:
                return 170;
            case TOTW_GOLD:
                return 120;
            case RARE_BRONZE:
            case RARE_SILVER:
            case RARE_GOLD:
                return 110;
            case SBC_PREMIUM:
                return 210;

            case PTG:
            case PTGS:
            case OTW:
            case FUTTIE:
                return 140;
            default:
                return 100;
        }
    }
}
