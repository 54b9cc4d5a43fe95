package com.solvenix.dogefut18.game;

/**
 * Plain holder for a rank with its have and all counts.
 */
public class RankInfo {
    public int rank;
    public int have;
    public int all;
}
