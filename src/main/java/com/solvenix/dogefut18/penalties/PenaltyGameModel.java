/*
 * Bridges the Play Games real-time room to the penalty presenter. Room callbacks record the room
 * id and the own and opponent participant ids, then hand the match to the presenter once both
 * players are found. Outgoing seed, shot and save moves are packed into 9-byte reliable messages
 * for the opponent, and incoming messages are unpacked back into presenter calls. The room id also
 * serves as a connected flag: every send and leaveRoom does nothing while it is null.
 * initGameModel must run before the room callbacks, because they rely on the presenter and on the
 * player id it stores.
 */
package com.solvenix.dogefut18.penalties;

import android.os.Handler;
import android.util.Log;

import com.solvenix.dogefut18.jackpot.SimpleParticipantGoogle;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PenaltyGameModel implements RealTimeMessageReceivedListener, RoomUpdateListener, RoomStatusUpdateListener {

    private static final String TAG = "roomListener";
    private GoogleApiClient googleApiClient;

    private String roomId;
    /**
     * Participant id of this device inside the room, derived in onConnectedToRoom from the player
     * id; onRoomConnected compares against it to tell self from opponent.
     */
    private String myId;
    private String opponentId;
    /**
     * Play Games player id, not a room participant id; room.getParticipantId maps it to myId.
     */
    private String currentPlayerId;

    private PenaltyGamePresenter gamePresenter;


    /**
     * Shared state for the seed retry loop; neither the attempt count nor the confirmation flag is
     * reset anywhere in this class, so it covers one seed exchange per model instance.
     */
    private ReliableMessageSenderHolder messageSenderHolder = new ReliableMessageSenderHolder();

    public void initGameModel(PenaltyGamePresenter presenter, GoogleApiClient googleApiClient) {
        this.gamePresenter = presenter;
        this.googleApiClient = googleApiClient;
        currentPlayerId = Games.Players.getCurrentPlayerId(googleApiClient);
    }

    @Override
    public void onP2PConnected(String participantId) {

    }

    @Override
    public void onP2PDisconnected(String participantId) {
        Log.i(TAG, "onP2PDisconnected!!!");

    }

    /**
     * Sends this side's seed as a type byte 0 followed by an 8-byte big-endian long. It resends at
     * 1 s intervals until the opponent's seed arrives or five send callbacks come back
     * unconfirmed, at which point the presenter's connectionError runs.
     */
    void sendSeed(long seed) {
        if (roomId != null) {
            final ByteBuffer buffer = ByteBuffer.allocate(9);
            buffer.put((byte) 0);
            buffer.putLong(seed);
            Log.i(TAG, "sends seed");

            messageSenderHolder.callback = new RealTimeMultiplayer.ReliableMessageSentCallback() {
                private static final int MAX_ATTEMPTS = 5;

                @Override
                public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
                    // Counted on every send callback whatever its status code, so the fifth
                    // unconfirmed callback (attempt 5) runs the failure instead of another retry.
                    messageSenderHolder.attempt++;
                    // The flag is set by onRealTimeMessageReceived when the opponent's seed
                    // message arrives, not by this send's status, so a seed that was delivered is
                    // still resent until the other side's seed has been seen.
                    if (!messageSenderHolder.confirmationReceived) {
                        Log.i(TAG, "sends not confirmed: " + messageSenderHolder.attempt);
                        if (messageSenderHolder.attempt >= MAX_ATTEMPTS) {
                            Log.i(TAG, "failure: ");
                            messageSenderHolder.onFailure.run();
                        } else {
                            Log.i(TAG, "sends fail, trying again: ");
                            // Handler() binds to the Looper of the thread running this callback;
                            // the 1000 ms delay spaces out the resends.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    messageSenderHolder.sender.run();
                                }
                            }, 1000);
                        }
                    } else {
                        Log.i(TAG, "sends ok");
                    }
                }
            };
            messageSenderHolder.sender = new ReliableMessageSenderHolder.Runner() {
                @Override
                public void run() {
                    // Checked again because a delayed resend may run after onDisconnectedFromRoom
                    // cleared the room id, which quietly ends the retry loop.
                    if (roomId != null) {
                        // array() returns the whole 9-byte backing array, so the buffer position
                        // left by the puts does not matter and each resend carries identical
                        // bytes.
                        Games.RealTimeMultiplayer.sendReliableMessage(googleApiClient, messageSenderHolder.callback, buffer.array(),
                                roomId, opponentId);
                    }
                }
            };
            messageSenderHolder.onFailure = new ReliableMessageSenderHolder.Runner() {
                @Override
                public void run() {
                    gamePresenter.connectionError();
                }
            };
            messageSenderHolder.sender.run();
        }
    }

    /**
     * Packs a shot as type byte 1 followed by int x and int y; with a null callback there is no
     * confirmation or retry as there is for the seed.
     */
    void sendShot(int x, int y) {
        if (roomId != null) {
            ByteBuffer buffer = ByteBuffer.allocate(9);
            buffer.put((byte) 1);
            buffer.putInt(x);
            buffer.putInt(y);

            Games.RealTimeMultiplayer.sendReliableMessage(googleApiClient, null, buffer.array(),
                    roomId, opponentId);
        }
    }

    void sendSave(int x, int y) {
        if (roomId != null) {
            ByteBuffer buffer = ByteBuffer.allocate(9);
            buffer.put((byte) 2);
            buffer.putInt(x);
            buffer.putInt(y);

            Games.RealTimeMultiplayer.sendReliableMessage(googleApiClient, null, buffer.array(),
                    roomId, opponentId);
        }
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        // Reads the layout written by the send methods: one type byte, then either a long or two
        // ints. Any type other than 0 or 1 is treated as a save.
        ByteBuffer byteBuffer = ByteBuffer.wrap(realTimeMessage.getMessageData());
        byte type = byteBuffer.get();
        if (type == 0) {
            long seed = byteBuffer.getLong();
            gamePresenter.receiveSeed(seed);
            messageSenderHolder.confirmationReceived = true;
        } else if (type == 1) {
            int x = byteBuffer.getInt();
            int y = byteBuffer.getInt();
            gamePresenter.receiveOpponentShot(x, y);
        } else {
            int x = byteBuffer.getInt();
            int y = byteBuffer.getInt();
            gamePresenter.receiveOpponentSave(x, y);
        }
    }

    @Override
    public void onConnectedToRoom(Room room) {
        Log.d(TAG, "onConnectedToRoom.");

        // Needs the player id stored by initGameModel; onRoomConnected later compares participants
        // against the resulting myId.
        myId = room.getParticipantId(currentPlayerId);

        // Keeps the id already stored by onRoomCreated when this side created the room.
        if (roomId == null) {
            roomId = room.getRoomId();
        }

        Log.d(TAG, "Room ID: " + roomId);
        Log.d(TAG, "My ID " + myId);

        Log.d(TAG, "<< CONNECTED TO ROOM>>");
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        Log.d(TAG, "onLeftRoom, code " + statusCode);
    }

    @Override
    public void onDisconnectedFromRoom(final Room room) {
        // Clearing the id turns all later sends, pending resends and leaveRoom into no-ops.
        roomId = null;
        Log.i(TAG, "onDisconnectedFromRoom: " + room.getParticipantIds());

    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        Log.d(TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
        // Zero is the success status; anything else goes to the presenter's error path and no room
        // id is stored.
        if (statusCode != 0) {
            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
            gamePresenter.onGameError();
            return;
        }

        roomId = room.getRoomId();
        gamePresenter.showWaitingRoom(room);

    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
        if (statusCode != 0) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            gamePresenter.onGameError();
            return;
        }
        SimpleParticipantGoogle me = null;
        SimpleParticipantGoogle opponent = null;
        List<SimpleParticipantGoogle> convertedParticipants = new ArrayList<>();
        // Every participant whose id differs from myId is taken as the opponent, so in a larger
        // room the last one wins. If myId is still null, no participant equals it, me stays null
        // and the check below reports an error.
        for (Participant p : room.getParticipants()) {
            SimpleParticipantGoogle simpleParticipantGoogle = new SimpleParticipantGoogle(p);
            convertedParticipants.add(simpleParticipantGoogle);

            Log.e(TAG, p.getDisplayName() + " status: " + p.getStatus() + "");
            if (!p.getParticipantId().equals(myId)) {
                opponent = simpleParticipantGoogle;
                opponentId = p.getParticipantId();
            } else {
                me = simpleParticipantGoogle;
            }
        }
        if (opponent == null || me == null) {
            gamePresenter.onGameError();
            return;
        }

        room.getVariant();
        Log.i(TAG, "start game");
        // Only reached with both sides found; the presenter then generates and sends its seed.
        gamePresenter.startGame(me, opponent);


    }


    void leaveRoom() {
        if (roomId != null) {
            Games.RealTimeMultiplayer.leave(googleApiClient, this, roomId);
        }
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
        if (statusCode != 0) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            gamePresenter.onGameError();
            return;
        }
        gamePresenter.showWaitingRoom(room);
    }

    @Override
    public void onPeerDeclined(Room room, List<String> arg1) {
        Log.i(TAG, "onP2P Declined!!!");
        updateRoom(room);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> arg1) {
        updateRoom(room);
    }

    @Override
    public void onPeerJoined(Room room, List<String> arg1) {
        updateRoom(room);
    }

    @Override
    public void onPeerLeft(Room room, List<String> peersWhoLeft) {
        // The presenter is told once per departed id other than this device's own; a null id is
        // skipped.
        for (String s : peersWhoLeft) {
            if(s != null && !s.equals(myId)) {
                gamePresenter.onOpponentLeft();
            }
        }
        updateRoom(room);
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        updateRoom(room);

    }

    @Override
    public void onRoomConnecting(Room room) {
        updateRoom(room);
    }

    @Override
    public void onPeersConnected(Room room, List<String> peers) {
        updateRoom(room);
    }

    @Override
    public void onPeersDisconnected(final Room room, List<String> peers) {
        Log.i(TAG, "disconnected!!!");
        updateRoom(room);

    }

    private void updateRoom(final Room room) {

    }

    public void setPresenter(PenaltyGamePresenter gamePresenter) {
        this.gamePresenter = gamePresenter;
    }

    /**
     * Mutable fields read and written by the anonymous callbacks in sendSeed, which cannot
     * reassign captured locals.
     */
    private static class ReliableMessageSenderHolder {
        public RealTimeMultiplayer.ReliableMessageSentCallback callback;
        public Runner sender;
        public Runner onFailure;
        public boolean confirmationReceived = false;
        public int attempt = 0;

        private interface Runner {
            void run();
        }
    }
}
