package com.solvenix.dogefut18.wc;

public class Goal {
    /**
     * True when the goal counts for the first team of the match.
     */
    public boolean forFirstTeam;
    public int minute;
    public int scorerCardId;
}
