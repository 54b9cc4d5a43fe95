/*
 * Holds one trophy's asset file name, its display name and the count that TrophyAdapter shows.
 */
package com.solvenix.dogefut18.adapter;

public class Trophy {
    public int cnt;
    public String trophyFile;
    public String trophyName;

    public Trophy(String trophyFile, String trophyName, int cnt) {
        this.cnt = cnt;
        this.trophyFile = trophyFile;
        this.trophyName = trophyName;
    }
}
