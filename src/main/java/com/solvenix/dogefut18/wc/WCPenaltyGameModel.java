/*
 * Connects the presenter to a Google Play Games real-time room. It follows the room callbacks to
 * learn the room id, its own participant id and the opponent's, and turns seeds, shots and saves
 * into small binary messages sent reliably to the opponent. Incoming messages are decoded by their
 * first byte and passed to the presenter. initGameModel must run before the room connects:
 * onConnectedToRoom maps the player id it stores to a participant id, and onRoomConnected needs
 * that id to tell the local player from the opponent. Only the seed is resent; shots and saves are
 * sent once.
 */
package com.solvenix.dogefut18.wc;

import android.os.Handler;
import android.util.Log;

import com.solvenix.dogefut18.jackpot.SimpleParticipantGoogle;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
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

public class WCPenaltyGameModel implements RealTimeMessageReceivedListener, RoomUpdateListener, RoomStatusUpdateListener {
    private static final String TAG = "roomListener";

    private String myId;
    private String opponentId;
    private String roomId;
    private String currentPlayerId;
    private GoogleApiClient googleApiClient;
    private WCPenaltyGamePresenter gamePresenter;
    private ReliableMessageSenderHolder messageSenderHolder = new ReliableMessageSenderHolder();

    public void initGameModel(WCPenaltyGamePresenter gamePresenter, GoogleApiClient googleApiClient) {
        this.gamePresenter = gamePresenter;
        this.googleApiClient = googleApiClient;
        currentPlayerId = Games.Players.getCurrentPlayerId(googleApiClient);
    }

    /**
     * Sends 9 bytes: type byte 0, then the long in big-endian order. It resends once a second
     * until the opponent's own seed arrives, and gives up with connectionError(0) after 5
     * callbacks. Nothing is sent while no room id is known.
     */
    void sendSeed(long seed) {
        if (roomId != null) {
            final ByteBuffer buf = ByteBuffer.allocate(1 + 8);
            buf.put((byte) 0);
            buf.putLong(seed);
            Log.i(TAG, "sends seed");

            // Each callback counts as one attempt whatever its status. confirmationReceived is set
            // only when the opponent's seed message is read, so receiving that seed is what stops
            // the resends.
            messageSenderHolder.callback = new RealTimeMultiplayer.ReliableMessageSentCallback() {
                private static final int MAX_ATTEMPTS = 5;

                @Override
                public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientId) {
                    messageSenderHolder.attempt++;

                    if (!messageSenderHolder.confirmationReceived) {
                        Log.i(TAG, "sends not confirmed: " + messageSenderHolder.attempt);
                        if (messageSenderHolder.attempt >= MAX_ATTEMPTS) {
                            Log.i(TAG, "failure: ");
                            messageSenderHolder.onFailure.run();
                        } else {
                            Log.i(TAG, "sends fail, trying again: ");

                            // A Handler built with no argument uses the Looper of the thread
                            // running this callback; it spaces the resends 1000 ms apart.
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
                    // Checked again because a resend can fire after onDisconnectedFromRoom has
                    // cleared the room id; the chain then stops without calling onFailure.
                    if (roomId != null) {
                        // buf is captured once, so every resend carries the same bytes.
                        Games.RealTimeMultiplayer.sendReliableMessage(googleApiClient, messageSenderHolder.callback, buf.array(), roomId, opponentId);
                    }
                }
            };

            messageSenderHolder.onFailure = new ReliableMessageSenderHolder.Runner() {
                @Override
                public void run() {
                    gamePresenter.connectionError(0);
                }
            };

            // attempt and confirmationReceived are not reset here, so their values carry over from
            // any earlier call on this model.
            messageSenderHolder.sender.run();
        }
    }

    /**
     * Shots and saves share one 9-byte layout: type byte 1 or 2, then side and height as ints. The
     * null callback means they are never resent.
     */
    void sendShot(int side, int height) {
        if (roomId != null) {
            final ByteBuffer buf = ByteBuffer.allocate(1 + 4 + 4);
            buf.put((byte) 1);
            buf.putInt(side);
            buf.putInt(height);

            Games.RealTimeMultiplayer.sendReliableMessage(googleApiClient, null, buf.array(), roomId, opponentId);
        }
    }

    void sendSave(int side, int height) {
        if (roomId != null) {
            final ByteBuffer buf = ByteBuffer.allocate(1 + 4 + 4);
            buf.put((byte) 2);
            buf.putInt(side);
            buf.putInt(height);

            Games.RealTimeMultiplayer.sendReliableMessage(googleApiClient, null, buf.array(), roomId, opponentId);
        }
    }


    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        final byte[] data = realTimeMessage.getMessageData();
        if (data == null || data.length < 1) {
            Log.i(TAG, "ignoring empty message");
            return;
        }
        final ByteBuffer buf = ByteBuffer.wrap(data);
        // Any type other than 0 and 1 is read as a save.
        byte type = buf.get();

        if (type == 0) {
            // Messages too short for their type are dropped rather than letting ByteBuffer throw
            // BufferUnderflowException.
            if (buf.remaining() < 8) {
                Log.i(TAG, "ignoring short seed message");
                return;
            }
            final long seed = buf.getLong();
            gamePresenter.receiveSeed(seed);
            // Set after the presenter has the seed; this ends the resend loop in sendSeed.
            messageSenderHolder.confirmationReceived = true;
        } else if (type == 1) {
            if (buf.remaining() < 8) {
                Log.i(TAG, "ignoring short shot message");
                return;
            }
            final int side = buf.getInt();
            final int height = buf.getInt();

            gamePresenter.receiveOpponentShot(side, height);
        } else {
            if (buf.remaining() < 8) {
                Log.i(TAG, "ignoring short save message");
                return;
            }
            final int side = buf.getInt();
            final int height = buf.getInt();

            gamePresenter.receiveOpponentSave(side, height);
        }
    }

    @Override
    public void onP2PConnected(String s) {

    }

    @Override
    public void onP2PDisconnected(String s) {
        Log.i(TAG, "onP2PDisconnected!!!");
    }

    @Override
    public void onPeersConnected(Room room, List<String> list) {
        updateRoom(room);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> list) {
        Log.i(TAG, "disconnected!!!");
        updateRoom(room);
    }

    @Override
    public void onRoomConnecting(Room room) {
        updateRoom(room);
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        updateRoom(room);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> list) {
        updateRoom(room);
    }

    @Override
    public void onPeerDeclined(Room room, List<String> list) {
        Log.i(TAG, "onP2P Declined!!!");
        updateRoom(room);
    }

    @Override
    public void onPeerJoined(Room room, List<String> list) {
        updateRoom(room);
    }

    @Override
    public void onPeerLeft(Room room, List<String> peersWhoLeft) {
        for (String peersWhoLeftPeer : peersWhoLeft) {
            // The presenter is called once for each departed id that is not our own.
            if (peersWhoLeftPeer != null && !peersWhoLeftPeer.equals(myId)) {
                gamePresenter.onOpponentLeft();
            }
        }

        updateRoom(room);
    }

    private void updateRoom(Room room) {
    }

    @Override
    public void onConnectedToRoom(Room room) {
        Log.d(TAG, "onConnectedToRoom.");

        // currentPlayerId comes from initGameModel.
        myId = room.getParticipantId(currentPlayerId);

        // Keeps the id that onRoomCreated set, if there was one.
        if (null == roomId) {
            roomId = room.getRoomId();
        }

        Log.d(TAG, "Room ID: " + roomId);
        Log.d(TAG, "My ID " + myId);
        Log.d(TAG, "<< CONNECTED TO ROOM>>");
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        // With no room id, the send methods and leaveRoom do nothing, and pending seed resends
        // stop.
        roomId = null;
        Log.i(TAG, "onDisconnectedFromRoom: " + room.getParticipantIds());
    }

    @Override
    public void onLeftRoom(int code, String room) {
        Log.d(TAG, "onLeftRoom, code " + code);
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        Log.d(TAG, "onRoomCreated(" + statusCode + ", " + room + ")");

        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
            gamePresenter.onGameError(statusCode);
            return;
        }

        // The creating side gets its room id here; the joining side gets it in onConnectedToRoom.
        roomId = room.getRoomId();

        gamePresenter.showWaitingRoom(room);
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            gamePresenter.onGameError(statusCode);
            return;
        }

        List<SimpleParticipantGoogle> participants = new ArrayList<>();
        SimpleParticipantGoogle opponent = null;
        SimpleParticipantGoogle me = null;
        // Every participant whose id differs from myId becomes the opponent, so with several the
        // last one wins. If myId was never set, every participant counts as the opponent, me stays
        // null, and the result is onGameError.
        for (Participant p : room.getParticipants()) {
            SimpleParticipantGoogle p2 = new SimpleParticipantGoogle(p);
            participants.add(p2);
            Log.e(TAG, p.getDisplayName() + " status: " + p.getStatus());
            if (!p.getParticipantId().equals(myId)) {
                opponentId = p.getParticipantId();
                opponent = p2;
            } else {
                me = p2;
            }
        }

        if (opponent == null || me == null) {
            // statusCode is STATUS_OK here, since the check above passed.
            gamePresenter.onGameError(statusCode);
        } else {
            room.getVariant();
            Log.i(TAG, "start game");
            gamePresenter.startGame(me, opponent);
        }
    }

    void leaveRoom() {
        if (roomId != null) {
            // This model is passed as the RoomUpdateListener, so onLeftRoom receives the result.
            Games.RealTimeMultiplayer.leave(googleApiClient, this, roomId);
        }
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            gamePresenter.onGameError(statusCode);
            return;
        }

        gamePresenter.showWaitingRoom(room);
    }

    public void setPresenter(WCPenaltyGamePresenter gamePresenter) {
        this.gamePresenter = gamePresenter;
    }

    /**
     * Shared state of the seed resend loop; the callback, the sender and the failure handler read
     * and update these fields across calls.
     */
    private static class ReliableMessageSenderHolder {
        private interface Runner {
            void run();
        }

        public boolean confirmationReceived = false;
        public int attempt = 0;
        public RealTimeMultiplayer.ReliableMessageSentCallback callback;
        public Runner sender;
        public Runner onFailure;
    }

}
