/*
 * Lists every card category. Each value can report whether it may be traded and whether it is one
 * of the six plain rarity tiers.
 */
package com.solvenix.dogefut18.game;

public enum CardType {
    RARE_GOLD,
    NONRARE_GOLD,
    RARE_SILVER,
    NONRARE_SILVER,
    RARE_BRONZE,
    NONRARE_BRONZE,
    TOTW_GOLD,
    TOTW_SILVER,
    TOTW_BRONZE,
    LEGEND,
    OTW,
    MOTM,
    POTM,
    MOVEMBER,

    TOTGS,
    RED_GOLD, RED_SILVER, RED_BRONZE,
    HERO, TOTY, SCREAM, IMOTM, PRO,
    SBC, GREEN, BIR, RB, TOTS_GOLD,
    TOTS_SILVER, TOTS_BRONZE, ORANGE,
    SBC_PREMIUM, PINK, FUTTIE, FUTTIE2,
    PTG, FUTMAS,
    CAREER_RARE_BROZNE,
    CAREER_NONRARE_BROZNE, CAREER_TOTW_BROZNE,
    WC, WC_ICO, PTGS, FOF, CHAMP,
    DOTS;


    /**
     * Four types are untradable; every other value returns true.
     */
    public boolean isTradable() {
        return this != FUTMAS
                && this != SBC
                && this != SBC_PREMIUM
                && this != PRO;
    }

    /**
     * True only for rare and non-rare bronze, silver and gold.
     */
    public boolean isRegular() {
        return this == RARE_BRONZE || this == NONRARE_BRONZE || this == RARE_SILVER || this == NONRARE_SILVER || this == RARE_GOLD || this == NONRARE_GOLD;
    }
}
