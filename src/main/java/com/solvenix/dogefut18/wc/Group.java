/*
 * Models one round-robin group and turns its results into standings. The constructor schedules
 * every pairing of four teams and can assign dates and rounds, and each match is stored in a list
 * in scheduling order and also indexed under both team names. generateTable adds up points, goals
 * and results for each team, sorts with TableComparator, and then buckets teams whose points, goal
 * difference and goals scored all match. Any bucket that is neither a single team nor the whole
 * group is reordered by a recursive mini-group built only from the matches among the tied teams,
 * and each team's mini-table figures are copied onto its entry.
 */
package com.solvenix.dogefut18.wc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Group {

    private List<Team> teams;
    private Map<String, Map<String, Match>> teamMatches = new HashMap<>();
    private List<Match> matches = new ArrayList<>();

    /**
     * The schedule is built only for exactly four teams; mini-groups built during tie-breaking
     * have other sizes and receive their matches through addMatchWithScore.
     */
    public Group(List<Team> teams, int x[]) {
        this.teams = teams;
        if (teams.size() == 4) {
            Team team1 = teams.get(0);
            Team team2 = teams.get(1);
            Team team3 = teams.get(2);
            Team team4 = teams.get(3);

            // The order gives each team one match per round: round 0 is 1v2 and 3v4, round 1 is
            // 1v3 and 2v4, round 2 is 2v3 and 1v4.
            addMatch(team1, team2);
            addMatch(team3, team4);
            addMatch(team1, team3);
            addMatch(team2, team4);
            addMatch(team2, team3);
            addMatch(team1, team4);

            if (x != null) {
                // x must hold at least six dates; i / 2 maps matches 0–1 to round 0, 2–3 to round
                // 1 and 4–5 to round 2.
                for (int i = 0; i < 6; i++) {
                    matches.get(i).setDateAndRound(x[i], i / 2);
                }
            }
        }
    }

    /**
     * Adds an existing Match object, so a mini-group shares the played results of the parent group
     * instead of getting blank new fixtures.
     */
    private void addMatchWithScore(Match match) {
        addMatch(match);
    }

    private void addMatch(Team team1, Team team2) {
        Match match = new Match(team1, team2);
        addMatch(match);
    }

    /**
     * Indexes the match in both directions by team name, so looking it up works from either side;
     * teams with the same name would overwrite each other's entries.
     */
    private void addMatch(Match match) {
        matches.add(match);

        Map<String, Match> teamsList1 = teamMatches.get(match.getTeam1().name);
        if (teamsList1 == null) {
            teamsList1 = new HashMap<>();
            teamMatches.put(match.getTeam1().name, teamsList1);
        }
        teamsList1.put(match.getTeam2().name, match);

        teamsList1 = teamMatches.get(match.getTeam2().name);
        if (teamsList1 == null) {
            teamsList1 = new HashMap<>();
            teamMatches.put(match.getTeam2().name, teamsList1);
        }
        teamsList1.put(match.getTeam1().name, match);
    }

    public void soutMatches() {
        for (int i = 0; i < matches.size(); i++) {
            System.out.println(matches.get(i).soutMatch());
        }
    }

    public List<TableTeam> generateTable() {
        Map<String, TableTeam> tableTeams = new HashMap<>();
        for (Team team : teams) {
            tableTeams.put(team.name, new TableTeam(team));
        }

        // Unplayed matches add nothing, so the table can be built partway through the group.
        for (Match match : matches) {
            if (match.wasPlayed()) {
                tableTeams.get(match.getTeam1().name).points += match.getPointsFirstTeam();
                tableTeams.get(match.getTeam2().name).points += match.getPointsSecondTeam();

                tableTeams.get(match.getTeam1().name).goalsScored += match.getGoals1();
                // Goals1 counts as scored by team 1 and as conceded by team 2, and goals2 the
                // other way round.
                tableTeams.get(match.getTeam2().name).goalsLost += match.getGoals1();

                tableTeams.get(match.getTeam2().name).goalsScored += match.getGoals2();
                tableTeams.get(match.getTeam1().name).goalsLost += match.getGoals2();


                // Result 0 is a first-team win, 1 is a second-team win, and any other value counts
                // as a draw.
                if (match.getMatchResult() == 0) {
                    tableTeams.get(match.getTeam1().name).wins++;
                    tableTeams.get(match.getTeam2().name).losses++;
                } else if (match.getMatchResult() == 1) {
                    tableTeams.get(match.getTeam1().name).losses++;
                    tableTeams.get(match.getTeam2().name).wins++;
                } else {
                    tableTeams.get(match.getTeam1().name).draws++;
                    tableTeams.get(match.getTeam2().name).draws++;
                }
            }
        }

        List<TableTeam> sortedTeams = new ArrayList<>();

        for (TableTeam tableTeam : tableTeams.values()) {
            sortedTeams.add(tableTeam);
        }
        Collections.sort(sortedTeams, new TableComparator());


        // LinkedHashMap keeps the buckets in the order their first team appears in the sorted
        // list, so the final table follows the comparator between buckets.
        LinkedHashMap<Long, List<TableTeam>> pointsTable = new LinkedHashMap<>();
        for (TableTeam tableTeam : sortedTeams) {
            // Packs points, goal difference and goals scored into one key: 6 points, +3 difference
            // and 5 goals give 6,003,005, and 3 points, −2 and 1 goal give 2,998,001. Keys stay
            // distinct only while the difference and goals scored are below 1000 in size.
            long score = tableTeam.points * 1000000L + (tableTeam.goalsScored - tableTeam.goalsLost) * 1000
                                + tableTeam.goalsScored;

            List<TableTeam> otherTeamsWithPoints = pointsTable.get(score);
            if (otherTeamsWithPoints == null) {
                otherTeamsWithPoints = new ArrayList<>();
                pointsTable.put(score, otherTeamsWithPoints);
            }

            otherTeamsWithPoints.add(tableTeam);
        }

        List<TableTeam> finalTable = new ArrayList<>();


        for (List<TableTeam> teamsFromSamePoints : pointsTable.values()) {
            if (teamsFromSamePoints.size() == 1) {
                finalTable.addAll(teamsFromSamePoints);
            } else if (teamsFromSamePoints.size() == teams.size()) {
                finalTable.addAll(teamsFromSamePoints);
            } else { //draw make smaller table
                Set<String> teamNames = new HashSet<>();
                List<Team> newTeams = new ArrayList<>();
                Map<String, TableTeam> tempTableTable = new HashMap<>();
                for (TableTeam tableTeam : teamsFromSamePoints) {
                    newTeams.add(tableTeam.team);
                    teamNames.add(tableTeam.team.name);
                    tempTableTable.put(tableTeam.team.name, tableTeam);
                }

                // For a four-team group a partial tie has two or three teams, so this constructor
                // schedules nothing and only the mutual matches copied below count.
                Group group = new Group(newTeams, null);
                for (Match match : matches) {
                    if (teamNames.contains(match.getTeam1().name) && teamNames.contains(match.getTeam2().name)) {
                        group.addMatchWithScore(match);
                    }
                }


                // Recursion ends when the mini-table resolves into single-team buckets or ties all
                // its own teams.
                List<TableTeam> firstTable = group.generateTable();
                for (TableTeam tempTableTeam : firstTable) {
                    TableTeam tableTeam = tempTableTable.get(tempTableTeam.team.name);
                    // Mini-table figures are copied only the first time a TableTeam receives them.
                    if (!tableTeam.hasSmallTable) {
                        tableTeam.hasSmallTable = true;
                        tableTeam.smallTablePoints = tempTableTeam.points;

                        tableTeam.smallTableWins = tempTableTeam.wins;
                        tableTeam.smallTableLosses = tempTableTeam.losses;
                        tableTeam.smallTableDraws = tempTableTeam.draws;

                        tableTeam.smallTableGoalsLost = tempTableTeam.goalsLost;
                        tableTeam.smallTableGoalsScored = tempTableTeam.goalsScored;
                    }
                    // Tied teams are added in mini-table order, which replaces the comparator's
                    // order inside this bucket.
                    finalTable.add(tableTeam);
                }
            }
        }

        return finalTable;
    }


    /**
     * Index follows scheduling order, 0 to 5 for a four-team group.
     */
    public Match getMatchByNum(int i) {
        return matches.get(i);
    }

    public List<Match> getMatches() {
        return matches;
    }

    public List<Team> getTeams() {
        return this.teams;
    }
}
