/*
 * Holds one team's standings row; TableComparator ranks rows by points, goalsScored, goalsLost and
 * the team's nation id.
 */
package com.solvenix.dogefut18.wc;

public class TableTeam {

    public TableTeam(Team team) {
        this.team = team;
    }
    public Team team;
    public int points;
    public int played;
    public int wins;
    public int draws;
    public int losses;
    public int goalsScored;
    public int goalsLost;

    public boolean hasSmallTable;
    public int smallTablePoints;
    public int smallTableWins;
    public int smallTableDraws;
    public int smallTableLosses;
    public int smallTableGoalsScored;
    public int smallTableGoalsLost;
}
