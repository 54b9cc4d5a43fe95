// Stand-in for the game's tournament server (not available): lists the tournaments (z62), groups the teams queued
// in x62 for one tournament into a room of 16 (v62/<num>/<room>/0..15), filling free places with generated teams
// ("Bot <club>", uid "bot-<n>") made of cards of the entrants' card types, writes the results played by the
// project's server.TournamentSimulator (v62/<num>/<room>/s) and each entrant's room status (y62/<uid>/<num>).
package com.solvenix.servers;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.dogemaster.FirebaseTournamentDao;
import com.solvenix.dogefut18.dogemaster.RoomStatus;
import com.solvenix.dogefut18.dogemaster.Score;
import com.solvenix.dogefut18.dogemaster.ScoresHolder;
import com.solvenix.dogefut18.dogemaster.TournamentFirebaseBean;
import com.solvenix.dogefut18.dogemaster.TournamentStatus;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.jackpotfirebase.QueuePlayer;
import com.solvenix.dogefut18.server.ServerPlayer;
import com.solvenix.dogefut18.server.TournamentSimulator;
import com.solvenix.dogefut18.squadbuilder.SBFormation;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class TournamentServer {

    // Card type of tournament num (index num - 1), as the client's FirebaseTournamentDao switches on it.
    private static final String[] CARD_TYPES = {"GOLD", "ANY", "ORANGE", "RED", "ONECLUB", "LEGEND", "ONECOUNTRY",
            "ENGLAND", "GERMANY", "SPAIN", "POLAND", "ITALY", "SPAIN_LEAGUE", "ENGLISH_LEAGUE", "GERMAN_LEAGUE", "TOTS",
            "ITALY_LEAGUE", "POLISH_LEAGUE", "FRENCH_LEAGUE", "DEV", "FUTMAS", "SILVER", "BRONZE", "TOTW", "TEN",
            "HALLOWEEN", "NONRARE", "OTWPTG", "WORLD_CUP", "FOF", "PRO"};
    private static final int WORLD_CUP = 29;
    private static final int ROOM_SIZE = 16;
    // How long the first entry of a tournament waits for others before the room is filled up (the client waits 10 s).
    private static final long GATHER_MS = 3000;

    private static AppManager appManager;
    private static Handler handler;
    private static DatabaseReference queueRef;
    private static ChildListener queueListener;
    private static final Map<Integer, Map<String, QueuePlayer>> waiting = new LinkedHashMap<>();
    private static final Random random = new Random();

    public static synchronized void start(AppManager gameData) {
        if (handler != null) {
            return;
        }
        appManager = gameData;
        handler = new Handler(Looper.getMainLooper());
        Map<String, TournamentFirebaseBean> tournaments = new LinkedHashMap<>();
        for (int num = 1; num <= CARD_TYPES.length; num++) {
            TournamentFirebaseBean bean = new TournamentFirebaseBean();
            bean.name = FirebaseTournamentDao.getTournamentName(String.valueOf(num));
            bean.cardType = CARD_TYPES[num - 1];
            tournaments.put(String.valueOf(num), bean);
        }
        FirebaseDatabase.getInstance().getReference("z62").setValue(tournaments);
        queueRef = FirebaseDatabase.getInstance().getReference("x62");
        queueListener = new ChildListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                queue(dataSnapshot.getKey(), dataSnapshot.getValue(QueuePlayer.class));
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                for (Map<String, QueuePlayer> entries : waiting.values()) {
                    entries.remove(dataSnapshot.getKey());
                }
            }
        };
        queueRef.addChildEventListener(queueListener);
    }

    public static synchronized void stop() {
        if (handler == null) {
            return;
        }
        queueRef.removeEventListener(queueListener);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        waiting.clear();
        FirebaseDatabase.getInstance().getReference("z62").removeValue();
    }

    private static void queue(String key, QueuePlayer player) {
        final int num = player.tournamentNum;
        final Map<String, QueuePlayer> entries;
        if (waiting.containsKey(num)) {
            entries = waiting.get(num);
        } else {
            entries = new LinkedHashMap<>();
            waiting.put(num, entries);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openRoom(num, entries);
                }
            }, GATHER_MS);
        }
        entries.put(key, player);
        if (entries.size() == ROOM_SIZE) {
            openRoom(num, entries);
        }
    }

    private static void openRoom(int num, Map<String, QueuePlayer> entries) {
        if (waiting.get(num) != entries) {
            return;
        }
        waiting.remove(num);
        if (entries.isEmpty()) {
            return;
        }
        CardDao cardDao = num == WORLD_CUP ? appManager.getWCCardDao() : appManager.getCardDao();
        List<QueuePlayer> teams = new ArrayList<>(entries.values());
        List<Card> pool = cardPool(teams, cardDao);
        while (teams.size() < ROOM_SIZE) {
            teams.add(generatedTeam(teams.size(), num, pool));
        }
        Collections.shuffle(teams, random);

        List<ServerPlayer> serverPlayers = new ArrayList<>();
        Map<String, Object> room = new LinkedHashMap<>();
        for (int i = 0; i < ROOM_SIZE; i++) {
            QueuePlayer team = teams.get(i);
            ServerPlayer serverPlayer = new ServerPlayer();
            serverPlayer.teamName = team.teamName;
            serverPlayer.formation = team.formation;
            serverPlayer.flagImg = String.valueOf(team.flag);
            serverPlayer.players = new ArrayList<>();
            serverPlayer.positions = new ArrayList<>();
            for (Integer id : team.players) {
                serverPlayer.players.add(Math.abs(id));
            }
            for (Integer posIndex : team.positions) {
                serverPlayer.positions.add(SquadBuilder.getPosByIndex(posIndex));
            }
            serverPlayers.add(serverPlayer);
            room.put(String.valueOf(i), team);
        }
        ScoresHolder results = new TournamentSimulator(cardDao, appManager.getFormationDao(),
                appManager.getClubDao(), appManager.getLeagueDao()).playTournament(serverPlayers);
        List<Score> scores = new ArrayList<>(results.scores);
        scores.addAll(results.scores2);
        scores.addAll(results.scores3);
        scores.add(results.finalScore);
        List<Integer> flatScores = new ArrayList<>();
        for (Score score : scores) {
            flatScores.add(score.goals1);
            flatScores.add(score.goals2);
        }
        room.put("s", flatScores);

        DatabaseReference roomRef = FirebaseDatabase.getInstance().getReference("v62").child(String.valueOf(num)).push();
        roomRef.setValue(room);
        for (QueuePlayer entrant : entries.values()) {
            RoomStatus roomStatus = new RoomStatus();
            roomStatus.room = roomRef.getKey();
            roomStatus.status = TournamentStatus.WAIT_FOR_PLAYERS.ordinal();
            FirebaseDatabase.getInstance().getReference("y62").child(entrant.uid).child(String.valueOf(num))
                    .setValue(roomStatus);
        }
    }

    /**
     * The cards of the card types the entrants play with (all cards if none of theirs is known).
     */
    private static List<Card> cardPool(List<QueuePlayer> entrants, CardDao cardDao) {
        Set<CardType> types = new HashSet<>();
        for (QueuePlayer entrant : entrants) {
            for (Integer id : entrant.players) {
                Card card = cardDao.findById(Math.abs(id));
                if (card != null) {
                    types.add(card.cardType);
                }
            }
        }
        List<Card> pool = new ArrayList<>();
        for (Card card : cardDao.getList()) {
            if (types.isEmpty() || types.contains(card.cardType)) {
                pool.add(card);
            }
        }
        return pool;
    }

    /**
     * A generated team: a random formation, for each place a random pool card of that position (any pool card if
     * there is none), and a club badge as its flag.
     */
    private static QueuePlayer generatedTeam(int n, int num, List<Card> pool) {
        List<SBFormation> formations = new ArrayList<>(appManager.getFormationDao().getFormationMap().values());
        SBFormation formation = formations.get(random.nextInt(formations.size()));
        List<Club> clubs = appManager.getClubDao().getClubWithBadgesList();
        if (clubs.isEmpty()) {
            clubs = appManager.getClubDao().getList();
        }
        Club club = clubs.get(random.nextInt(clubs.size()));

        QueuePlayer team = new QueuePlayer();
        team.uid = "bot-" + n;
        team.teamName = "Bot " + club.shortName;
        team.flag = -club.id;
        team.formation = formation.name;
        team.tournamentNum = num;
        team.players = new ArrayList<>();
        team.positions = new ArrayList<>();
        Set<Integer> usedPlayers = new HashSet<>();
        for (int i = 0; i < 11; i++) {
            List<Card> candidates = new ArrayList<>();
            for (Card card : pool) {
                if (card.position.equals(formation.positions.get(i).positionName) && !usedPlayers.contains(card.playerId)) {
                    candidates.add(card);
                }
            }
            Card card = candidates.isEmpty() ? pool.get(random.nextInt(pool.size()))
                    : candidates.get(random.nextInt(candidates.size()));
            usedPlayers.add(card.playerId);
            team.players.add(card.id);
            team.positions.add(SquadBuilder.getIndexOfPos(card.position));
        }
        return team;
    }
}
