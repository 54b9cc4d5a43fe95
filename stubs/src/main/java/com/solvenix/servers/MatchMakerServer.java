// Stand-in for the game's matchmaking server (not available): pairs two players of the same variant queued in
// qq1/<key>, puts both into a new room rr1/<room>/0..1, removes their queue entries and answers each on ss1/<key>
// with the room code.
package com.solvenix.servers;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.solvenix.dogefut18.dragonsgames.MatchQueuePlayer;

import java.util.LinkedHashMap;
import java.util.Map;

public class MatchMakerServer {

    private static DatabaseReference queueRef;
    private static ChildListener queueListener;
    private static final Map<String, MatchQueuePlayer> waiting = new LinkedHashMap<>();

    public static synchronized void start() {
        if (queueRef != null) {
            return;
        }
        queueRef = FirebaseDatabase.getInstance().getReference("qq1");
        queueListener = new ChildListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                queue(dataSnapshot.getKey(), dataSnapshot.getValue(MatchQueuePlayer.class));
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                waiting.remove(dataSnapshot.getKey());
            }
        };
        queueRef.addChildEventListener(queueListener);
    }

    public static synchronized void stop() {
        if (queueRef == null) {
            return;
        }
        queueRef.removeEventListener(queueListener);
        queueRef = null;
        waiting.clear();
    }

    private static void queue(String key, MatchQueuePlayer player) {
        for (Map.Entry<String, MatchQueuePlayer> entry : waiting.entrySet()) {
            MatchQueuePlayer opponent = entry.getValue();
            if (opponent.variant == player.variant && !opponent.uid.equals(player.uid)) {
                waiting.remove(entry.getKey());
                DatabaseReference roomRef = FirebaseDatabase.getInstance().getReference("rr1").push();
                roomRef.child("0").setValue(opponent);
                roomRef.child("1").setValue(player);
                for (String matchedKey : new String[]{entry.getKey(), key}) {
                    queueRef.child(matchedKey).removeValue();
                    FirebaseDatabase.getInstance().getReference("ss1").child(matchedKey).setValue(roomRef.getKey());
                }
                return;
            }
        }
        waiting.put(key, player);
    }
}
