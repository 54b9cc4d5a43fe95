/*
 * Describes one openable item (pack, scratch card, case, llama or wheel): its display data, its
 * guarantee and chance settings, and a price kept in offset form. The type helpers only compare
 * caseType.
 */
package com.solvenix.dogefut18.cases;

import com.solvenix.dogefut18.utils.AbstractBean;

public class Case extends AbstractBean {
    public enum CaseType {PACK, SCRATCH, CASE, LLAMA, WHEEL};
    public String name;
    public String textColor;
    public String fileName;
    /**
     * Holds the price minus ANTI_HACK_SEED; read it through getPrice.
     */
    private int price;
    public int playerCount;
    public boolean hidden;
    public CaseType caseType;

    public int ptgGuarantee;
    public int goldGuarantee;
    public int silverGuarantee;
    public int bronzeGuarantee;
    public int redGuarantee;
    public int greenGuarantee;
    public int lastTotwGuarantee;
    public int oldTotwGuarantee;
    public int goalkeeperGuarantee;
    public int defenderGuarantee;
    public int midfielderGuarantee;
    public int forwardGuarantee;
    public Integer rankGuarantee;

    public int driGuarantee;
    public int pacGuarantee;
    public int phyGuarantee;
    public int shoGuarantee;

    public Integer nationId;
    public Integer leagueId;
    public int totsGuarantee;
    public int totksGuarantee;
    public int totgsChance;
    public int legendGuarantee;
    public int motmGuarantee;
    public int otwGuarantee;
    public int totyGuarantee;
    public int birGuarantee;
    public int chlGuarantee;
    public int totw84Guarantee;
    public int totwGuarantee;
    public int ratingsRefreshGuarantee;
    public int screamGuarantee;

    public int totsChance;
    public int totwChance;
    public int goldChance;
    public int silverChance;
    public int bronzeChance;
    public int motmChance;
    public int otwChance;
    public int legendChance;
    public int screamChance;
    public int totyChance;

    public int summerTransfer;

    /**
     * Offset between the stored price field and the value getPrice reports.
     */
    private final int ANTI_HACK_SEED = 1111;

    public boolean isScratch() {
        return caseType == CaseType.SCRATCH;
    }

    public boolean isCase() {
        return caseType == CaseType.CASE;
    }

    public boolean isLlama() {
        return caseType == CaseType.LLAMA;
    }

    public boolean isWheel() {
        return caseType == CaseType.WHEEL;
    }

    /**
     * Stores the given value minus the seed, so setAntiHackPrice(1500) keeps 389 and getPrice
     * returns 1500 again.
     */
    public void setAntiHackPrice(int antiHackPrice) {
        price = antiHackPrice - ANTI_HACK_SEED;
    }

    public int getPrice() {
        return price + ANTI_HACK_SEED;
    }

    /**
     * Stores the value unchanged; getPrice will then report it plus 1111, e.g. setPrice(500) reads
     * back as 1611.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isPack() {
        return caseType == CaseType.PACK;
    }

    /**
     * Zero means unset and falls back to 12 players; any other value, including a negative one, is
     * returned as is.
     */
    public int getPlayersCount() {
        return playerCount == 0 ? 12 : playerCount;
    }
}
