/*
 * Orders standings rows best first by points, then goal difference, then goals scored, then lower
 * nation id.
 */
package com.solvenix.dogefut18.wc;

import java.util.Comparator;

public class TableComparator implements Comparator<TableTeam> {

    @Override
    public int compare(TableTeam team1, TableTeam team2) {
        int result = compareInts(team1.points, team2.points);
        if(result == 0) {
            result = compareInts(team1.goalsScored - team1.goalsLost, team2.goalsScored - team2.goalsLost);
            if(result == 0) {
                result = compareInts(team1.goalsScored, team2.goalsScored);
                if(result == 0) {
                    result = -compareInts(team1.team.nationId, team2.team.nationId);
                }
            }
        }

        // Negating puts higher values first: 6 points against 4 returns -1, so the 6-point team
        // comes ahead.
        return -result;
    }

    public static int compareInts(int x, int y) {
        // Returns -1, 0 or 1 without subtracting, so extreme values cannot overflow.
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
