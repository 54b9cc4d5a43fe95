/*
 * Maps total experience to a career level, with each level's XP band 1000 wider than the last.
 */
package com.solvenix.dogefut18.career;

public class XPLevel {
    public int level;
    public int xpFrom;
    public int xpTo;

    private static final int STEP = 1000;
    private static int START_LEVEL = 40;

    public XPLevel(int level, int xpFrom, int xpTo) {
        this.level = level;
        this.xpFrom = xpFrom;
        this.xpTo = xpTo;
    }

    /**
     * Bands are: level 40 spans 0–1000, 41 spans 1000–3000, 42 spans 3000–6000. For xp 2500 the
     * loop passes 1000, stops at 3000 and returns level 41.
     */
    public static XPLevel getLevelForXP(long xp) {
        int startXpTo = 0;
        int step = 1000;
        int i = 0;
        while(true){
            i++;
            int xpToTmp = startXpTo + step;
            step += 1000;
            if(xp < xpToTmp) {
                return new XPLevel(START_LEVEL + i - 1, startXpTo, xpToTmp);
            } else {
                startXpTo = xpToTmp;
            }
        }
    }
}
