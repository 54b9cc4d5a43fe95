/*
 * Holds one fixture between two teams: its date and round, the regular-time score with goal
 * scorers, and an optional penalty shoot-out. Group standings read league points from it, while
 * knockout code asks it for the winner and loser. Scores and penalties are set through separate
 * calls, and only setScore marks the match as played.
 */
package com.solvenix.dogefut18.wc;

import java.util.List;

public class Match {

    private int round;
    private Team team1;
    private Team team2;
    private int date;

    private boolean played = false;
    private int goals1 = 0;
    private int goals2 = 0;

    private boolean withPenalty = false;
    private int penaltyGoals1 = 0;
    private int penaltyGoals2 = 0;

    /**
     * Stays null until setScore supplies it.
     */
    private List<Goal> goalScorers;

    public Match(Team team1, Team team2) {
        this.team1 = team1;
        this.team2 = team2;
    }

    public void setScore(int goals1, int goals2, List<Goal> goalScorers) {
        this.played = true;
        this.goals1 = goals1;
        this.goals2 = goals2;
        this.goalScorers = goalScorers;
    }

    /**
     * Formats as "A-B   2:1". A penalty match appends " (4:3) ", including a trailing space.
     */
    public String soutMatch() {
        return withPenalty ?  this.team1.name + "-" + this.team2.name + "   " + getGoals1() + ":" + getGoals2() + " (" + penaltyGoals1 + ":" + penaltyGoals2 + ") " :
                this.team1.name + "-" + this.team2.name + "   " + getGoals1() + ":" + getGoals2();
    }

    /**
     * Gives 3 for a win, 1 for a draw and 0 for a loss, from regular goals only. For example, 2:1
     * gives team1 3 and team2 0.
     */
    public int getPointsFirstTeam() {
        return getGoals1() > getGoals2() ? 3 : getGoals2() > getGoals1() ? 0 : 1;
    }

    public int getPointsSecondTeam() {
        return getGoals2() > getGoals1() ? 3 : getGoals1() > getGoals2() ? 0 : 1;
    }

    /**
     * Returns 0 when team1 wins, 1 when team2 wins and 2 for a draw.
     */
    public int getMatchResult() {
        return getGoals1() > getGoals2() ? 0 : getGoals2() > getGoals1() ? 1 : 2;
    }

    public Team getTeam1() {
        return team1;
    }

    public Team getTeam2() {
        return team2;
    }

    public int getGoals2() {
        return goals2;
    }

    public int getGoals1() {
        return goals1;
    }

    /**
     * Compares by team name in either order, so ("A", "B") also matches a B-A fixture.
     */
    public boolean isMatchBetween(String team1, String team2) {
        return this.team1.name.equals(team1) && this.team2.name.equals(team2) || this.team1.name.equals(team2) && this.team2.name.equals(team1);
    }

    /**
     * Uses regular goals only, so a match settled on penalties still counts as a draw.
     */
    public boolean isDraw() {
        return getGoals1() == getGoals2();
    }

    public boolean wasPlayed() {
        return played;
    }

    public void setDateAndRound(int date, int round) {
        this.date = date;
        this.round = round;
    }

    public int getDate() {
        return date;
    }

    public boolean isParticipant(int myNationId) {
        return team1.nationId == myNationId || team2.nationId == myNationId;
    }

    /**
     * Any id other than team1's, including one not in this match, yields team1.
     */
    public int getOpponent(int myNationId) {
        if(team1.nationId == myNationId) {
            return team2.nationId;
        }
        return team1.nationId;
    }

    public int getRound() {
        return round;
    }

    /**
     * A tie goes to team2. A 1:1 with no penalties set, or an equal shoot-out, returns team2.
     */
    public Team getWinnerTeam() {
        if (withPenalty) {
            return penaltyGoals1 > penaltyGoals2 ? team1 : team2;
        } else {
            return goals1 > goals2 ? team1 : team2;
        }
    }

    public Team getLostTeam() {
        // Compares references, returning whichever team object is not the winner.
        return team2 == getWinnerTeam() ? team1 : team2;
    }

    public List<Goal> getGoalScorers() {
        return goalScorers;
    }

    /**
     * Any nation id that isn't team1's falls through to team2's values.
     */
    public int getGoals(int nationId) {
        if (team1.nationId == nationId) {
            return goals1;
        }
        return goals2;
    }

    public int getPoints(int nationId) {
        if (team1.nationId == nationId) {
            return getPointsFirstTeam();
        }
        return getPointsSecondTeam();
    }

    /**
     * Switches getWinnerTeam to the shoot-out result but leaves the played flag unchanged.
     */
    public void setPenalties(int penaltyGoals1, int penaltyGoals2) {
        this.penaltyGoals1 = penaltyGoals1;
        this.penaltyGoals2 = penaltyGoals2;
        withPenalty = true;
    }

    public boolean isWithPenalty() {
        return withPenalty;
    }

    public int getPenaltyGoals1() {
        return penaltyGoals1;
    }

    public int getPenaltyGoals2() {
        return penaltyGoals2;
    }
}
