/*
 * Plain holder for a trophy's image file, display name and count.
 */
package com.solvenix.dogefut18.wc;

public class WCTrophy {
    public int cnt;
    public String trophyFile;
    public String trophyName;

    public WCTrophy(String trophyFile, String trophyName, int cnt) {
        this.cnt = cnt;
        this.trophyFile = trophyFile;
        this.trophyName = trophyName;
    }
}
