/*
 * Carries a two-player handshake and card exchange over a Google Play Games real-time room and
 * relays room events to the presenter. Room callbacks fill in roomId, myId and opponentId in
 * order: room creation or connection sets the room, onConnectedToRoom maps the current player to a
 * participant id, and onRoomConnected picks the opponent and starts the game. sendSeed keeps
 * resending its seed about once a second until the opponent's seed arrives through
 * onRealTimeMessageReceived, giving up after five sends. sendCards sends one formation with its
 * card ids once, and initGameModel must run before any room callback.
 */
package com.solvenix.dogefut18.packandplay;

import android.os.Handler;
import android.util.Log;

import com.solvenix.dogefut18.jackpot.SimpleParticipant;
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

/**
 * Bridges Google Play Games real-time rooms to the presenter. Messages start with a type byte: 0
 * carries an 8-byte seed, 1 carries a formation name plus REVEAL_CARDS_COUNT int card ids.
 */
public class PackAndPlayGameModel implements RealTimeMessageReceivedListener, RoomUpdateListener,
        RoomStatusUpdateListener {

    /**
     * Null until onRoomCreated or onConnectedToRoom sets it, and null again after
     * onDisconnectedFromRoom; each send checks it, so sends outside a room are dropped without
     * notice.
     */
    private String roomId;
    /**
     * This device's participant id in the room, used to tell the opponent apart in onRoomConnected
     * and onPeerLeft.
     */
    private String myId;
    /**
     * Set in onRoomConnected; it is the only recipient of every reliable message sent here.
     */
    private String opponentId;
    private GoogleApiClient googleApiClient;
    private PackAndPlayGamePresenter gamePresenter;
    /**
     * Player id read in initGameModel and mapped to a participant id in onConnectedToRoom.
     */
    private String currentPlayerId;

    private static final String TAG = "roomListener";
    // number of card ids sent with every cards message
    private static final int REVEAL_CARDS_COUNT = 11;
    /**
     * One holder serves the whole model, so its attempt count and confirmation flag carry over
     * between sendSeed calls.
     */
    private ReliableMessageSenderHolder messageSenderHolder = new ReliableMessageSenderHolder();

    public PackAndPlayGameModel() {
    }

    /**
     * Must run before any room callback, because onConnectedToRoom needs the player id read here.
     */
    public void initGameModel(PackAndPlayGamePresenter presenter, GoogleApiClient googleApiClient) {
        this.gamePresenter = presenter;
        this.googleApiClient = googleApiClient;
        this.currentPlayerId = Games.Players.getCurrentPlayerId(googleApiClient);

    }

    /**
     * For a 5-char formation name the buffer is 1 + 4 + 5 * 2 + 11 * 4 = 59 bytes.
     */
    void sendCards(String formationName, List<Integer> cardIds) {
        if (roomId != null) {

            ByteBuffer message = ByteBuffer.allocate(1 + 4 + formationName.length() * 2 + REVEAL_CARDS_COUNT * 4);
            message.put((byte) 1);
            message.putInt(formationName.length());
            for (int i = 0; i < formationName.length(); i++) {
                message.putChar(formationName.charAt(i));
            }
            // Null card ids go out as 0. More than REVEAL_CARDS_COUNT ids overflow the buffer with
            // BufferOverflowException; fewer leave zero bytes at the end, so the receiver reads 0.
            for (Integer cardId : cardIds) {
                message.putInt(cardId == null ? 0 : cardId);
            }
            byte[] messageArray = message.array();
            // Passes no sent-callback, so unlike the seed this message is never resent.
            Games.RealTimeMultiplayer.sendReliableMessage(googleApiClient, null, messageArray, roomId, opponentId);
        }
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        ByteBuffer message = ByteBuffer.wrap(realTimeMessage.getMessageData());
        // The type byte chooses the decoding; any type other than 0 or 1 is ignored.
        byte type = message.get();

        if (type == 0) {
            long seed = message.getLong();
            gamePresenter.receiveSeed(seed);
            // Receiving the opponent's seed is what ends the resend loop started in sendSeed.
            messageSenderHolder.confirmationReceived = true;
        } else if (type == 1) {
            // The 4-byte name length has to be present before anything else can be read.
            if (message.remaining() < 4) {
                Log.w(TAG, "cards message too short");
                return;
            }
            int formationNameLength = message.getInt();
            // Space left after the fixed 44 bytes of card ids, in chars. If 50 bytes remain, at
            // most (50 - 44) / 2 = 3 chars fit, so the card id reads below cannot underflow.
            int maxFormationNameLength = (message.remaining() - REVEAL_CARDS_COUNT * 4) / 2;
            if (formationNameLength < 0 || formationNameLength > maxFormationNameLength) {
                Log.w(TAG, "invalid card ids length: " + formationNameLength);
                return;
            }
            // Chars come back in the same two-byte big-endian form that sendCards wrote them in.
            char[] formationNameChars = new char[formationNameLength];
            for (int i = 0; i < formationNameLength; ++i) {
                formationNameChars[i] = message.getChar();
            }
            String formationName = String.valueOf(formationNameChars);
            List<Integer> cardIds = new ArrayList<>();
            // Always reads exactly REVEAL_CARDS_COUNT ids, so zero padding left by a short sender
            // list arrives as 0 entries.
            for (int i = 0; i < REVEAL_CARDS_COUNT; ++i) {
                cardIds.add(message.getInt());
            }
            gamePresenter.receiveCards(formationName, cardIds);
        }
    }

    void sendSeed(long randomSeed) {
        if (roomId != null) {

            // Nine bytes in all: type 0, then the 8-byte long.
            ByteBuffer message = ByteBuffer.allocate(1 + 8);
            message.put((byte) 0);
            message.putLong(randomSeed);
            final byte[] messageArray = message.array();

            Log.i(TAG, "sends seed");

            // Runs after each send; its status arguments are not checked, only whether the
            // opponent's seed has arrived. With MAX_ATTEMPTS 5, callbacks 1 to 4 without a seed
            // schedule a resend after 1000 ms and the fifth calls onFailure, so at most five sends
            // go out.
            messageSenderHolder.callback = new RealTimeMultiplayer.ReliableMessageSentCallback() {

                private static final int MAX_ATTEMPTS = 5;

                @Override
                public void onRealTimeMessageSent(int i, int i1, String s) {
                    messageSenderHolder.attempt++;
                    if (!messageSenderHolder.confirmationReceived) {
                        Log.i(TAG, "sends not confirmed: " + messageSenderHolder.attempt);
                        if (messageSenderHolder.attempt >= MAX_ATTEMPTS) {
                            Log.i(TAG, "failure: ");
                            messageSenderHolder.onFailure.run();
                        } else {
                            Log.i(TAG, "sends fail, trying again: ");
                            // A Handler built with no arguments binds to the current thread's
                            // Looper, so this callback must run on a thread that has one.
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

            // The callback reaches this runner through the holder only when invoked, by which time
            // it is assigned; it rechecks roomId so a resend after a disconnect does nothing.
            messageSenderHolder.sender = new ReliableMessageSenderHolder.Runner() {
                @Override
                public void run() {
                    if (roomId != null) {
                        Games.RealTimeMultiplayer.sendReliableMessage(googleApiClient, messageSenderHolder.callback, messageArray, roomId, opponentId);
                    }
                }
            };

            messageSenderHolder.onFailure = new ReliableMessageSenderHolder.Runner() {
                @Override
                public void run() {
                    gamePresenter.connectionError();
                }
            };

            // First send; any later ones come only from the callback's retry path.
            messageSenderHolder.sender.run();
        }
    }

    @Override
    public void onConnectedToRoom(Room room) {
        Log.d(TAG, "onConnectedToRoom.");

        //get my ID:
        myId = room.getParticipantId(currentPlayerId);


        // Keeps an id that onRoomCreated has already set.
        if (roomId == null) {
            roomId = room.getRoomId();
        }

        Log.d(TAG, "Room ID: " + roomId);
        Log.d(TAG, "My ID " + myId);
        Log.d(TAG, "<< CONNECTED TO ROOM>>");
    }

    @Override
    public void onLeftRoom(int i, String s) {
        Log.d(TAG, "onLeftRoom, code " + i);
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        // Clearing it turns pending resends and later sends into no-ops.
        roomId = null;
        Log.i(TAG, "onDisconnectedFromRoom: " + room.getParticipantIds());
    }

    /**
     * Called when room has been created
     */
    @Override
    public void onRoomCreated(int statusCode, Room room) {
        Log.d(TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
            gamePresenter.onGameError();
            return;
        }
        // On the creating side the room id is known here, before any connection callback.
        roomId = room.getRoomId();
        gamePresenter.showWaitingRoom(room);
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            gamePresenter.onGameError();
            return;
        }
        List<SimpleParticipant> participants = new ArrayList<>();
        SimpleParticipantGoogle opponentParticipant = null;
        SimpleParticipantGoogle myParticipant = null;
        // Each participant whose id differs from myId is taken as the opponent, so with more than
        // two the last one wins. If myId is still null none match, myParticipant stays null, and
        // the check below reports an error.
        for (Participant p : room.getParticipants()) {
            SimpleParticipantGoogle participant = new SimpleParticipantGoogle(p);
            participants.add(participant);
            Log.e(TAG, p.getDisplayName() + " status: " + p.getStatus());
            if (!p.getParticipantId().equals(myId)) {
                opponentId = p.getParticipantId();
                opponentParticipant = participant;
            } else {
                myParticipant = participant;
            }
        }
        if(opponentParticipant==null||myParticipant == null){
            gamePresenter.onGameError();
            return;
        }
        int variant = room.getVariant();
        Log.i(TAG, "start game");
        gamePresenter.startGame(myParticipant,opponentParticipant);
    }

    void leaveRoom() {
        if (roomId != null) {
            // Passes this model as the RoomUpdateListener, so the result arrives in onLeftRoom.
            Games.RealTimeMultiplayer.leave(googleApiClient, this, roomId);
        }
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            gamePresenter.onGameError();
            return;
        }
        gamePresenter.showWaitingRoom(room);
    }

    @Override
    public void onPeerDeclined(Room room, List<String> list) {
        Log.i(TAG, "onP2P Declined!!!");
        updateRoom(room);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> list) {
        updateRoom(room);
    }

    @Override
    public void onP2PDisconnected(String s) {
        Log.i(TAG, "onP2PDisconnected!!!");
    }

    @Override
    public void onP2PConnected(String s) {
    }

    @Override
    public void onPeerJoined(Room room, List<String> list) {
        updateRoom(room);
    }

    @Override
    public void onPeerLeft(Room room, List<String> list) {
        // Calls onOpponentLeft once for each departing id other than this device's; null ids are
        // skipped.
        for (String participantId : list) {
            if (participantId != null) {
                if (!participantId.equals(myId)) {
                    gamePresenter.onOpponentLeft();
                }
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
    public void onPeersConnected(Room room, List<String> list) {
        updateRoom(room);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> list) {
        Log.i(TAG, "disconnected!!!");

        updateRoom(room);
    }

    private void updateRoom(Room room) {}

    /**
     * Replaces only the presenter and leaves the client and player id as they are.
     */
    public void setPresenter(PackAndPlayGamePresenter presenter) {
        this.gamePresenter = presenter;
    }

    /**
     * Shared mutable state for the seed resend loop: the callback, the sender and the failure
     * action reach each other through these fields rather than through captured locals.
     */
    private static class ReliableMessageSenderHolder {
        public Runner sender;
        public Runner onFailure;
        public RealTimeMultiplayer.ReliableMessageSentCallback callback;
        /**
         * Set by an incoming seed message; once it is true, the next send callback stops
         * resending.
         */
        public boolean confirmationReceived = false;
        public int attempt = 0;

        private interface Runner {
            void run();
        }
    }
}
