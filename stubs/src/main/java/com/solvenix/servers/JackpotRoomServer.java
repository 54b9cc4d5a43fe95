// Stand-in for the game's skins-jackpot room server (not available): lists the rooms (r2), lets players in on
// p2/<uid> ("ok-<room>", or "ko-<players>" when full), opens a round by setting <room>/c2, takes each batch of
// cards pushed to <room>/t2 (ended by item 0) and moves the valid ones to <room>/s2 with the server time, and
// countDownSec after the first card draws the winner weighted by the cards' prices and pushes the victor entry.
package com.solvenix.servers;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.jackpotfirebase.JackpotRoom;
import com.solvenix.dogefut18.jackpotfirebase.JackpotSkin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class JackpotRoomServer {

    // Pause between a draw and the next round, long enough for the clients' 7 s draw animation.
    private static final long NEXT_ROUND_MS = 10000;

    private static class Room {
        JackpotRoom definition;
        DatabaseReference ref;
        ChildListener transactionsListener;
        long round;
        boolean open;
        List<JackpotSkin> pot = new ArrayList<>();
        Map<String, List<JackpotSkin>> batches = new HashMap<>();
    }

    private static AppManager appManager;
    private static Handler handler;
    private static DatabaseReference lobbyRef;
    private static ChildListener lobbyListener;
    private static final Map<String, Room> rooms = new LinkedHashMap<>();
    // The room each player is in, by uid.
    private static final Map<String, String> members = new HashMap<>();
    private static final Random random = new Random();

    public static synchronized void start(AppManager gameData) {
        if (handler != null) {
            return;
        }
        appManager = gameData;
        handler = new Handler(Looper.getMainLooper());
        Map<String, JackpotRoom> list = new LinkedHashMap<>();
        for (JackpotRoom definition : new JackpotRoom[]{room("Novice", 30, 5, 30, 45, 79), room("Expert", 50, 10, 45, 80, 99)}) {
            list.put(definition.name, definition);
            final Room room = new Room();
            room.definition = definition;
            room.ref = FirebaseDatabase.getInstance().getReference(definition.name);
            room.transactionsListener = new ChildListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                    room.ref.child("t2").child(dataSnapshot.getKey()).removeValue();
                    takeSkin(room, dataSnapshot.getValue(JackpotSkin.class));
                }
            };
            room.ref.child("t2").addChildEventListener(room.transactionsListener);
            rooms.put(definition.name, room);
            openRound(room);
        }
        FirebaseDatabase.getInstance().getReference("r2").setValue(list);

        lobbyRef = FirebaseDatabase.getInstance().getReference("p2");
        lobbyListener = new ChildListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                enter(dataSnapshot.getKey(), dataSnapshot.getValue(String.class));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                enter(dataSnapshot.getKey(), dataSnapshot.getValue(String.class));
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                members.remove(dataSnapshot.getKey());
            }
        };
        lobbyRef.addChildEventListener(lobbyListener);
    }

    public static synchronized void stop() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        handler = null;
        lobbyRef.removeEventListener(lobbyListener);
        for (Room room : rooms.values()) {
            room.ref.child("t2").removeEventListener(room.transactionsListener);
            room.ref.removeValue();
        }
        rooms.clear();
        members.clear();
        FirebaseDatabase.getInstance().getReference("r2").removeValue();
    }

    private static JackpotRoom room(String name, int maxSkins, int maxSkinsPerUser, int countDownSec, int minSc, int maxSc) {
        JackpotRoom room = new JackpotRoom();
        room.name = name;
        room.maxSkins = maxSkins;
        room.maxSkinsPerUser = maxSkinsPerUser;
        room.countDownSec = countDownSec;
        room.minSc = minSc;
        room.maxSc = maxSc;
        return room;
    }

    /**
     * A room holds as many players as can each put their full share of cards in the pot.
     */
    private static void enter(String uid, String roomName) {
        Room room = rooms.get(roomName);
        if (room == null) {
            return;
        }
        int players = Collections.frequency(members.values(), roomName);
        if (!roomName.equals(members.get(uid))
                && players >= room.definition.maxSkins / room.definition.maxSkinsPerUser) {
            lobbyRef.child(uid).setValue("ko-" + players);
            return;
        }
        members.put(uid, roomName);
        lobbyRef.child(uid).setValue("ok-" + roomName);
    }

    private static void openRound(Room room) {
        room.ref.child("s2").removeValue();
        room.pot.clear();
        room.open = true;
        room.ref.child("c2").setValue(++room.round);
    }

    /**
     * Cards wait until their batch's item-0 entry arrives; then each is accepted while the round is open, the
     * sender is in the room, the card is known and within the room's overall range, it is not in the pot yet and
     * neither the sender's share nor the pot is full.
     */
    private static void takeSkin(final Room room, JackpotSkin skin) {
        if (skin.getItemId() != 0) {
            if (!room.batches.containsKey(skin.getUid())) {
                room.batches.put(skin.getUid(), new ArrayList<JackpotSkin>());
            }
            room.batches.get(skin.getUid()).add(skin);
            return;
        }
        List<JackpotSkin> batch = room.batches.remove(skin.getUid());
        if (batch == null) {
            return;
        }
        JackpotRoom definition = room.definition;
        for (JackpotSkin item : batch) {
            Card card = appManager.getCardDao().findById(item.getItemId());
            int mine = 0;
            boolean inPot = false;
            for (JackpotSkin s : room.pot) {
                if (s.getUid().equals(item.getUid())) {
                    mine++;
                    inPot |= s.getId() == item.getId();
                }
            }
            if (!room.open || !definition.name.equals(members.get(item.getUid())) || card == null || inPot
                    || (definition.minSc != null && card.overall < definition.minSc)
                    || (definition.maxSc != null && card.overall > definition.maxSc)
                    || mine >= definition.maxSkinsPerUser || room.pot.size() >= definition.maxSkins) {
                continue;
            }
            item.setCreationDateLong(System.currentTimeMillis());
            room.ref.child("s2").push().setValue(item);
            room.pot.add(item);
            if (room.pot.size() == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        draw(room);
                    }
                }, definition.countDownSec * 1000L);
            }
        }
    }

    /**
     * Closes the round, picks the winner with a chance equal to the share of the pot's price his cards make, pushes
     * the victor entry and opens the next round after a pause.
     */
    private static void draw(final Room room) {
        room.open = false;
        room.ref.child("c2").removeValue();
        Map<String, Long> prices = new LinkedHashMap<>();
        long total = 0;
        for (JackpotSkin skin : room.pot) {
            long price = appManager.getPriceDao().getCardPrice(appManager.getCardDao().findById(skin.getItemId()));
            Long sum = prices.get(skin.getUid());
            prices.put(skin.getUid(), (sum == null ? 0 : sum) + price);
            total += price;
        }
        long target = (long) (random.nextDouble() * total);
        String winner = null;
        for (Map.Entry<String, Long> entry : prices.entrySet()) {
            winner = entry.getKey();
            target -= entry.getValue();
            if (target < 0) {
                break;
            }
        }
        JackpotSkin victor = new JackpotSkin(winner, 0);
        victor.setVictor(true);
        victor.setSeed(random.nextLong());
        victor.setCreationDateLong(System.currentTimeMillis());
        room.ref.child("s2").push().setValue(victor);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openRound(room);
            }
        }, NEXT_ROUND_MS);
    }
}
