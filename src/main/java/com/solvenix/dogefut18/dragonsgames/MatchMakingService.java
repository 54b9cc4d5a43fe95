/*
 * Puts the local player into a Firebase Realtime Database matchmaking queue and waits for a room
 * code to be assigned to them. addToQueue writes the player's squad under the queue node and
 * listens on a slot under the matched node that shares the queue entry's key. When a room code
 * arrives, the wait ends and onStartTournament gets the code. If no code arrives within the
 * timeout, the entries are removed and a TIMEOUT failure is reported. retrievePlayers then watches
 * that room's node and reports each player whose uid differs from this user's. Each call returns a
 * task object that holds its listeners so they can be detached.
 */
package com.solvenix.dogefut18.dragonsgames;

import android.os.Handler;
import android.util.Log;

import com.solvenix.dogefut18.dogemaster.FirebaseTournamentDao;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class MatchMakingService {

    /**
     * Delay in milliseconds passed to Handler.postDelayed, so the wait for a room lasts 100
     * seconds.
     */
    private static final int WAITING_FOR_ROOM_TIME = 100_000;

    private static final int MATCHER_VERSION = 1;

    /**
     * The version number is appended to each node name, for example MATCH_QUEUE becomes "qq1", so
     * changing MATCHER_VERSION moves all three paths to new nodes at once.
     */
    private static final String MATCH_QUEUE = "qq"+MATCHER_VERSION;
    private static final String MATCH_ROOMS = "rr"+MATCHER_VERSION;
    private static final String MATCHED_ROOMS = "ss"+MATCHER_VERSION;

    private String uid;
    private String loginName;

    public MatchMakingService(String uid, String loginName) {
        this.uid = uid;
        this.loginName = loginName;
    }

    public static interface AddToQueueCallback {
        void onStartTournament(String roomCode);
        void onFailedToStartTournament(FailedReason reason);
        public enum FailedReason {TIMEOUT, NOT_FINISHED };
    }

    public static class AddToQueueTask {
        public DatabaseReference queuePushRef;
        public DatabaseReference matchedPushRef;
        public ValueEventListener valueEventListener;
        public Handler timeoutHandler;

        /**
         * The listener is detached and pending timeouts are dropped before the entries are
         * deleted. Deleting the matched slot therefore cannot reach onDataChange, and the timeout
         * cannot report a failure after the work is cancelled. Each step is skipped when its field
         * was never set.
         */
        public void cancelWork() {
            if(matchedPushRef!=null && valueEventListener!=null) {
                matchedPushRef.removeEventListener(valueEventListener);
            }
            if(timeoutHandler!=null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
            if(matchedPushRef!=null) {
                matchedPushRef.removeValue();
            }
            if(queuePushRef!=null) {
                queuePushRef.removeValue();
            }
        }

    }

    public static interface RetrievePlayersCallBack {
        void onOpponentRetrieved(MatchQueuePlayer opponent);
    }

    public static class RetrievePlayersTask {
        public DatabaseReference roomReference;
        public ChildEventListener childEventListener;

        public void cancelWork() {
            if(roomReference!=null && childEventListener!=null) {
                roomReference.removeEventListener(childEventListener);
            }
        }
    }

    /**
     * Builds the queue record from the squad, publishes it, and arms both a value listener and a
     * timeout. Only one of the two normally reaches the callback, because each one cancels the
     * other: a room code cancels the timeout, and the timeout removes the listener. The returned
     * task lets the caller cancel the whole request.
     */
    public AddToQueueTask addToQueue(final int matchType, final AddToQueueCallback addToQueueCallBack, SquadBuilder squadBuilder, int flag) {
        Log.i("smok", "add to queue");
        final DatabaseReference queueRef = FirebaseDatabase.getInstance().getReference(MATCH_QUEUE);
        final DatabaseReference matchedRef = FirebaseDatabase.getInstance().getReference(MATCHED_ROOMS);

        MatchQueuePlayer player = new MatchQueuePlayer();
        player.formation = squadBuilder.getFormation().name;
        player.teamName = loginName;
        player.uid = uid;
        player.players = squadBuilder.getMatchIds();
        player.positions = new ArrayList<>();
        // Empty squad slots are stored as -1, and filled slots are stored as the index
        // SquadBuilder gives for the position name.
        for(String pos: squadBuilder.getMatchPositions()) {
            player.positions.add(pos!=null? SquadBuilder.getIndexOfPos(pos) : -1);
        }
        player.variant = matchType;
        player.flag = flag;

        AddToQueueTask addToQueueTask = new AddToQueueTask();
        // push() creates a unique key under the matched node, and the queue entry reuses that key.
        // One request therefore has a single key across both nodes.
        DatabaseReference matchedPushRef = matchedRef.push();
        final DatabaseReference queuePushRef = queueRef.child(matchedPushRef.getKey());
        addToQueueTask.queuePushRef = queuePushRef;
        addToQueueTask.matchedPushRef = matchedPushRef;

        queuePushRef.setValue(player);
        // The server deletes both entries if this client disconnects, so a dropped player does not
        // stay queued.
        queuePushRef.onDisconnect().removeValue();
        matchedPushRef.onDisconnect().removeValue();

        // The no-argument Handler binds to the calling thread's Looper, so addToQueue must be
        // called on a thread that has one, such as the main thread.
        final Handler handler = new Handler();
        ValueEventListener valueEventListener = addToQueueTask.matchedPushRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener fires once right away with the slot still empty. Empty or null
                // snapshots are ignored, so only a written room code ends the wait.
                if (!dataSnapshot.exists() || dataSnapshot.getValue() == null) {
                    return;
                }
                handler.removeCallbacksAndMessages(null);
                String roomCode = (String) dataSnapshot.getValue();

                addToQueueTask.matchedPushRef.removeValue();
                addToQueueCallBack.onStartTournament(roomCode);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                return;
            }
        });
        addToQueueTask.timeoutHandler = handler;
        addToQueueTask.valueEventListener = valueEventListener;

        // After 100 seconds without a room code, the queue entry and the matched slot are deleted,
        // the listener is detached, and TIMEOUT is reported.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queuePushRef.removeValue();
                addToQueueTask.matchedPushRef.removeValue();
                addToQueueTask.matchedPushRef.removeEventListener(valueEventListener);
                addToQueueCallBack.onFailedToStartTournament(AddToQueueCallback.FailedReason.TIMEOUT);
            }
        }, WAITING_FOR_ROOM_TIME);

        return addToQueueTask;
    }

    /**
     * Each existing child of the room node, and each child added later, comes through
     * onChildAdded. The returned task keeps the room reference and the listener so the caller can
     * detach them.
     */
    public FirebaseTournamentDao.RetrievePlayersTask retrievePlayers(final RetrievePlayersCallBack retrievePlayersCallBack, int matchType, String roomCode) {
        FirebaseTournamentDao.RetrievePlayersTask retrievePlayersTask = new FirebaseTournamentDao.RetrievePlayersTask();
        Log.i("smok", "hook on ");
        DatabaseReference roomRef = FirebaseDatabase.getInstance().getReference(MATCH_ROOMS).child(roomCode);
        retrievePlayersTask.roomReference = roomRef;

        retrievePlayersTask.childEventListener = roomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                MatchQueuePlayer matchQueuePlayer = dataSnapshot.getValue(MatchQueuePlayer.class);
                // The user's own entry in the room is skipped, so only other players are reported
                // as opponents.
                if(!matchQueuePlayer.uid.equals(uid)) {
                    retrievePlayersCallBack.onOpponentRetrieved(matchQueuePlayer);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return retrievePlayersTask;
    }

}
