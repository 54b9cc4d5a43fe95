package com.solvenix.dogefut18.jackpotfirebase;

/**
 * A jackpot room as listed under r2. minSc and maxSc bound the overall of the cards that may be
 * put in; null means no bound.
 */
public class JackpotRoom {
    public String name;
    public int maxSkins;
    public int maxSkinsPerUser;
    public int countDownSec;
    /**
     * Boxed so a missing bound stays null instead of becoming 0.
     */
    public Integer minSc;
    public Integer maxSc;
}
