/*
 * Models a 16-team single-elimination bracket from the local player's point of view. Teams are
 * placed into 16 slots with `addPlayer`. `calcTournament` then takes a flat list of match scores
 * and derives the quarter-final, semi-final and final line-ups plus the losers of each round, the
 * winner and the runner-up. The current round starts from the tournament status, and
 * `increaseCurrentRound` advances it. The "next" queries use the line-up for that round to find
 * the local team's slot, its opponent and its match score. Slots 2k and 2k+1 always play match k.
 */
package com.solvenix.dogefut18.dogemaster;

import java.util.ArrayList;
import java.util.List;

public class Tournament {

    private ActiveTournament activeTournament;
    private String uid;
    private String roomKey;

    /**
     * The lists `players` to `players4` hold the line-ups of the round of 16, quarter-finals,
     * semi-finals and final. The last three are built by `calcTournament`, so they are null until
     * it has run.
     */
    private List<ChampionPlayer> players;
    private List<ChampionPlayer> players2;
    private List<ChampionPlayer> players3;
    private List<ChampionPlayer> players4;

    /**
     * Round index: 0 is the round of 16, 1 the quarter-final, 2 the semi-final, 3 the final and 4
     * done.
     */
    private int currentRound;
    private ScoresHolder scoresHolder;
    private ChampionPlayer myTeam;
    private int myTeamIndex;
    private ChampionPlayer winner;
    private ChampionPlayer runnerUp;
    private ArrayList<ChampionPlayer> semiFinalPlayers;
    private ArrayList<ChampionPlayer> firstRoundPlayers;
    private ArrayList<ChampionPlayer> quarterFinalPlayers;

    public Tournament(ActiveTournament activeTournament, String uid, String roomKey) {
        this.activeTournament = activeTournament;
        this.uid = uid;
        this.roomKey = roomKey;
        // WATCHED1 through WATCHED3 and FINISHED map to rounds 1 to 4, and every other status
        // starts at round 0.
        switch (activeTournament.status) {
            case WATCHED1:
                currentRound = 1;
                break;
            case WATCHED2:
                currentRound = 2;
                break;
            case WATCHED3:
                currentRound = 3;
                break;
            case FINISHED:
                currentRound = 4;
                break;
            default:
                currentRound = 0;
                break;
        }
        // Sixteen null slots are pre-filled so `addPlayer` can set any index from 0 to 15 in any
        // order, and `isCompleted` can spot empty ones.
        players = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            players.add(null);
        }
    }

    public void addPlayer(int i, ChampionPlayer championPlayer) {
        players.set(i, championPlayer);
        // `uid` must be non-null here. A match marks the entry as the local team and records it in
        // `myTeam`.
        championPlayer.myTeam = uid.equals(championPlayer.uid);
        if (championPlayer.myTeam) {
            myTeam = championPlayer;
        }
    }

    /**
     * Rounds 1 to 3 read line-ups built by `calcTournament`, so it must have run first; round 4 or
     * above returns null.
     */
    public ChampionPlayer getNextOpponent() {
        if (currentRound == 0) {
            return findOpponentIn(players);
        } else if (currentRound == 1) {
            return findOpponentIn(players2);
        } else if (currentRound == 2) {
            return findOpponentIn(players3);
        } else if (currentRound == 3) {
            return findOpponentIn(players4);
        }
        return null;
    }

    public boolean isMyTeamFirstInNextMatch() {
        if (currentRound == 0) {
            return isMyTeamFirstInNextMatch(players);
        } else if (currentRound == 1) {
            return isMyTeamFirstInNextMatch(players2);
        } else if (currentRound == 2) {
            return isMyTeamFirstInNextMatch(players3);
        } else if (currentRound == 3) {
            return isMyTeamFirstInNextMatch(players4);
        }
        return false;
    }

    public Score getNextScore() {
        if (currentRound == 0) {
            return getNextScore(players, scoresHolder.scores);
        } else if (currentRound == 1) {
            return getNextScore(players2, scoresHolder.scores2);
        } else if (currentRound == 2) {
            return getNextScore(players3, scoresHolder.scores3);
        } else if (currentRound == 3) {
            // The final has one match, so its score is returned directly without looking up the
            // local team's slot.
            return scoresHolder.finalScore;
        }
        return null;
    }

    /**
     * Every slot must be filled before this runs, since each entry is dereferenced. It returns -1
     * when the local team is absent, for example after being knocked out.
     */
    private int getMyTeamIndex(List<ChampionPlayer> players) {
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).myTeam) {
                return i;
            }
        }
        return -1;
    }

    private Score getNextScore(List<ChampionPlayer> players, List<Score> scores) {
        int i = getMyTeamIndex(players);
        if (i == -1) {
            return null;
        }
        // A team in slot 5 plays match 2 (5 / 2), so it takes scores[2].
        int scoreIndex = i / 2;
        return scores.get(scoreIndex);
    }

    private boolean isMyTeamFirstInNextMatch(List<ChampionPlayer> players) {
        int i = getMyTeamIndex(players);
        if (i == -1) {
            return false;
        }
        return i % 2 == 0;
    }

    private ChampionPlayer findOpponentIn(List<ChampionPlayer> players) {
        int i = getMyTeamIndex(players);
        if (i == -1) {
            return null;
        }
        // Pairs are (0,1), (2,3) and so on. Slot 5 therefore meets slot 4, and slot 4 meets slot
        // 5.
        int opponentPos = i % 2 == 0 ? i + 1 : i - 1;
        return players.get(opponentPos);
    }

    /**
     * At least 15 scores are needed: 0 to 7 are the round of 16, 8 to 11 the quarter-finals, 12
     * and 13 the semi-finals, and 14 the final. The sublists are views backed by the caller's
     * list.
     */
    public void calcTournament(List<Score> scores) {
        scoresHolder = new ScoresHolder();
        scoresHolder.scores = scores.subList(0, 8);
        scoresHolder.scores2 = scores.subList(8, 12);
        scoresHolder.scores3 = scores.subList(12, 14);
        scoresHolder.finalScore = scores.get(14);

        players2 = new ArrayList<>();
        players3 = new ArrayList<>();
        players4 = new ArrayList<>();

        firstRoundPlayers = new ArrayList<>();
        quarterFinalPlayers = new ArrayList<>();
        semiFinalPlayers = new ArrayList<>();

        // For match i the teams are slots 2i and 2i+1. If match 3 has winner index 1, slot 7
        // advances to quarter-final slot 3 and slot 6 joins `firstRoundPlayers`.
        for (int i = 0; i < 8; i++) {
            int winnerIndex = scoresHolder.scores.get(i).getWinnerIndex();
            int secondIndex = getSecondIndex(winnerIndex);
            ChampionPlayer player1 = players.get(i * 2 + winnerIndex);
            players2.add(player1);

            ChampionPlayer second = players.get(i * 2 + secondIndex);
            firstRoundPlayers.add(second);
        }
        for (int i = 0; i < 4; i++) {
            int winnerIndex = scoresHolder.scores2.get(i).getWinnerIndex();
            int secondIndex = getSecondIndex(winnerIndex);
            ChampionPlayer player1 = players2.get(i * 2 + winnerIndex);
            players3.add(player1);

            ChampionPlayer second = players2.get(i * 2 + secondIndex);
            quarterFinalPlayers.add(second);
        }
        for (int i = 0; i < 2; i++) {
            int winnerIndex = scoresHolder.scores3.get(i).getWinnerIndex();
            int secondIndex = getSecondIndex(winnerIndex);
            ChampionPlayer player1 = players3.get(i * 2 + winnerIndex);
            players4.add(player1);

            ChampionPlayer second = players3.get(i * 2 + secondIndex);
            semiFinalPlayers.add(second);
        }

        // The final's two teams sit at indexes 0 and 1 of `players4`, so the winner index picks
        // the champion directly and the other index gives the runner-up.
        int winnerIndex = scoresHolder.finalScore.getWinnerIndex();
        winner = players4.get(winnerIndex);

        int secondIndex = getSecondIndex(winnerIndex);
        runnerUp = players4.get(secondIndex);
    }

    private int getSecondIndex(int winnerIndex) {
        return winnerIndex == 0 ? 1 : 0;
    }

    public ChampionPlayer getMyTeam() {
        return myTeam;
    }

    /**
     * True only when all 16 slots have been assigned.
     */
    public boolean isCompleted() {
        for (int i = 0; i < 16; i++) {
            if (players.get(i) == null) {
                return false;
            }
        }
        return true;
    }

    public boolean isOurTeamWinner() {
        // Valid only after `calcTournament`, because `winner` is null before that.
        return winner.myTeam;
    }

    public int getCurrentRound() {
        return currentRound;
    }

    public ChampionPlayer getFirstRoundPlayer(int i) {
        return players.get(i);
    }

    public ChampionPlayer getQuarterFinalPlayerAt(int i) {
        return players2.get(i);
    }

    public ChampionPlayer getSemiFinalPlayerAt(int i) {
        return players3.get(i);
    }

    public ChampionPlayer getFinalPlayerAt(int i) {
        return players4.get(i);
    }

    public ScoresHolder getScoresHolder() {
        return scoresHolder;
    }

    /**
     * Concatenates the room key and both uids, then hashes the result, so both sides derive the
     * same seed only if they pass the uids in the same order.
     */
    public int getSeed(String uid0, String uid1) {
        return (roomKey + uid0 + uid1).hashCode();
    }

    /**
     * After the step, if the local team has no opponent in the new round (eliminated, or past the
     * final), the round jumps straight to 4.
     */
    public void increaseCurrentRound() {
        currentRound++;
        ChampionPlayer nextOpponent = getNextOpponent();
        if (nextOpponent == null) {
            currentRound = 4;
        }
    }

    public ActiveTournament getActiveTournament() {
        return activeTournament;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public ChampionPlayer getWinner() {
        return winner;
    }

    public ChampionPlayer getRunnerUp() {
        return runnerUp;
    }

    public ArrayList<ChampionPlayer> getSemiFinalPlayers() {
        return semiFinalPlayers;
    }

    public ArrayList<ChampionPlayer> getFirstRoundPlayers() {
        return firstRoundPlayers;
    }

    public ArrayList<ChampionPlayer> getQuarterFinalPlayers() {
        return quarterFinalPlayers;
    }
}
