/*
 * Runs a single-elimination knockout for sixteen entrants over four rounds of eight, four, two and
 * one matches. playTournament pairs entrants 0-1, 2-3 and so on, and each winner goes into the
 * next round's list in match order, so winners of adjacent matches meet next. Each match is a
 * separate simulation built from the four DAOs this class holds. Every score is returned in one
 * ScoresHolder, with one list per round and the final kept apart.
 */
package com.solvenix.dogefut18.server;

import com.solvenix.dogefut18.dogemaster.Score;
import com.solvenix.dogefut18.dogemaster.ScoresHolder;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.game.ClubDao;
import com.solvenix.dogefut18.game.LeagueDao;
import com.solvenix.dogefut18.match.MatchScorersOracle;
import com.solvenix.dogefut18.match.MatchSimulation;
import com.solvenix.dogefut18.squadbuilder.FormationDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TournamentSimulator {

    private CardDao cardDao;
    private FormationDao formationDao;
    private ClubDao clubDao;
    private LeagueDao leagueDao;

    public TournamentSimulator(CardDao cardDao, FormationDao formationDao, ClubDao clubDao, LeagueDao leagueDao) {
        this.cardDao = cardDao;
        this.formationDao = formationDao;
        this.clubDao = clubDao;
        this.leagueDao = leagueDao;
    }

    public ScoresHolder playTournament(List<ServerPlayer> players) {
        ScoresHolder scoresHolder = new ScoresHolder();

        List<ServerPlayer> s1 = new ArrayList<>();
        List<ServerPlayer> s2 = new ArrayList<>();
        List<ServerPlayer> s3 = new ArrayList<>();

        scoresHolder.scores = new ArrayList<>();
        scoresHolder.scores2 = new ArrayList<>();
        scoresHolder.scores3 = new ArrayList<>();

        // Only the first sixteen entries are used, and a shorter list makes get throw
        // IndexOutOfBoundsException. The winner index is added to the pair's first slot, so it
        // must be 0 or 1: match 3 with index 1 advances entry 7.
        for (int i = 0; i < 8; i++) {
            Score score = playMatch(players.get(i*2), players.get(i*2 + 1));
            ServerPlayer playerSimulation = players.get(i*2+score.getWinnerIndex());
            scoresHolder.scores.add(score);
            s1.add(playerSimulation);
        }

        for (int i = 0; i < 4; i++) {
            Score score = playMatch(s1.get(i*2), s1.get(i*2 + 1));
            ServerPlayer playerSimulation = s1.get(i*2+score.getWinnerIndex());
            scoresHolder.scores2.add(score);
            s2.add(playerSimulation);
        }

        for (int i = 0; i < 2; i++) {
            Score score = playMatch(s2.get(i*2), s2.get(i*2 + 1));
            ServerPlayer playerSimulation = s2.get(i*2+score.getWinnerIndex());
            scoresHolder.scores3.add(score);
            s3.add(playerSimulation);
        }

        // The final's score is stored, but its winner is not picked out here.
        Score score = playMatch(s3.get(0), s3.get(1));


        scoresHolder.finalScore = score;

        return scoresHolder;
    }

    /**
     * Each call gets its own Random; the Score takes the first entrant's goals, then the second's.
     */
    private Score playMatch(ServerPlayer serverPlayer, ServerPlayer serverPlayer1) {
        MatchSimulation matchSimulation = new MatchSimulation(cardDao, formationDao, clubDao, leagueDao, serverPlayer, serverPlayer1);
        Random rand = new Random();
        MatchScorersOracle.MatchResultWithScorers matchResult = MatchScorersOracle.getGoogleGamesSimulationMatchResult(rand, matchSimulation, false);
        int myGoalsCount = matchResult.getMyGoalsCount();
        int opponentGoalsCount = matchResult.getOpponentGoalsCount();
        return new Score(myGoalsCount, opponentGoalsCount);
    }
}
