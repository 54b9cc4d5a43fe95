/*
 * Runs the two-player link of a battleship match over Google Play Games real-time multiplayer,
 * handling room and peer callbacks and exchanging binary messages with the opponent. initGameModel
 * must run first, since onConnectedToRoom maps the current player id to a participant id, and
 * onRoomConnected uses that id to find the opponent before calling GamePresenter.startGame. Each
 * message starts with one header byte: 0 carries three card placements and a seed, and 1 carries a
 * shot. Sends are skipped while roomId is null, and card sends repeat until the opponent's own
 * cards arrive.
 */
package com.solvenix.dogefut18.ships;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameModel implements RealTimeMessageReceivedListener, RoomUpdateListener, RoomStatusUpdateListener {

    private static final String TAG = "roomListener";

    /**
     * Set by onRoomCreated or onConnectedToRoom and cleared in onDisconnectedFromRoom; while it is
     * null, sendCards, sendShot and leaveRoom do nothing.
     */
    private String roomId;
    private String myId;
    /**
     * Set in onRoomConnected to a participant whose id differs from myId; both send methods
     * address only this participant.
     */
    private String opponentId;

    private GoogleApiClient googleApiClient;

    private GamePresenter gamePresenter;

    private String currentPlayerId;

    /**
     * Shared by sendCards, its sent callback and onRealTimeMessageReceived, which sets
     * confirmationReceived when the opponent's cards arrive.
     */
    private ReliableMessageSenderHolder messageSenderHolder = new ReliableMessageSenderHolder();

    public void initGameModel(GamePresenter gamePresenter, GoogleApiClient googleApiClient) {
        this.gamePresenter = gamePresenter;
        this.googleApiClient = googleApiClient;
        this.currentPlayerId = Games.Players.getCurrentPlayerId(googleApiClient);
    }

    /**
     * Precondition: cards holds at least three position keys. The first three in the map's
     * iteration order are sent; with fewer, iterator.next throws.
     */
    void sendCards(Map<Integer,Integer> cards, long seed) {
        if (roomId != null) {
            // send 3 cards and a seed
            ByteBuffer buffer = ByteBuffer.allocate(8 * 3 + 1 + 8);
            // Layout: header byte 0, then three pairs of a 4-byte position and a 4-byte card id,
            // then an 8-byte seed, so 1 + 24 + 8 = 33 bytes, matching the allocation.
            buffer.put((byte) 0);

            Iterator<Integer> iterator = cards.keySet().iterator();
            for(int i=0;i<3;i++){
                int position = iterator.next();
                buffer.putInt(position);
                buffer.putInt(cards.get(position));
            }
            buffer.putLong(seed);

            Log.i(TAG, "sends cards");
            // Each sent callback counts one attempt. Until the opponent's cards have been
            // received, the same message is resent after 1000 ms; on the fifth unconfirmed
            // attempt, onFailure reports a connection error instead. The confirmation is the
            // arrival of the opponent's card message, not a receipt for this one.
            messageSenderHolder.callback = new RealTimeMultiplayer.ReliableMessageSentCallback() {
                private static final int MAX_ATTEMPTS = 5;

                @Override
                public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
                    messageSenderHolder.attempt++;
                    if (!messageSenderHolder.confirmationReceived) {
                        Log.i(TAG, "sends not confirmed: " + messageSenderHolder.attempt);
                        if (messageSenderHolder.attempt >= MAX_ATTEMPTS) {
                            Log.i(TAG, "failure: ");
                            messageSenderHolder.onFailure.run();
                        } else {
                            Log.i(TAG, "sends fail, trying again: ");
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

            // Resends the same buffer; the roomId check stops further sends once the room is left
            // or disconnected.
            messageSenderHolder.sender = new ReliableMessageSenderHolder.Runner() {
                @Override
                public void run() {
                    if (roomId != null) {
                        Games.RealTimeMultiplayer.sendReliableMessage(googleApiClient,
                                messageSenderHolder.callback, buffer.array(),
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
            // First attempt; later ones come only from the sent callback.
            messageSenderHolder.sender.run();
        }
    }


    void sendShot(int shot) {
        if (roomId != null) {
            // 1 shot
            ByteBuffer buffer = ByteBuffer.allocate(1 + 4);
            // Shot layout: header byte 1 and a 4-byte field index, five bytes in all; no callback
            // is passed, so shots are sent once, with no retry.
            buffer.put((byte) 1);
            buffer.putInt(shot);

            Games.RealTimeMultiplayer.sendReliableMessage(googleApiClient, null,
                    buffer.array(), roomId, opponentId);

        }
    }

    /**
     * Valid board indices are 0 to 10, matching Battleships.FIELD_COUNT.
     */
    private static boolean isValidField(int field) {
        return field >= 0 && field < Battleships.FIELD_COUNT;
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        byte[] data = realTimeMessage.getMessageData();
        // Empty or malformed messages are dropped silently; each branch checks the remaining
        // length before reading, so the buffer is never read past its end.
        if (data == null || data.length < 1) {
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(data);
        byte header = buf.get();
        if (header == 0) {
            // 32 bytes must follow the header: three position and card pairs of 8 bytes each plus
            // the 8-byte seed.
            if (buf.remaining() < 8 * 3 + 8) {
                return;
            }
            Map<Integer,Integer> cards = new HashMap<Integer, Integer>();
            for(int i=0;i<3;i++){
                int position = buf.getInt();
                int card = buf.getInt();
                if (!isValidField(position)) {
                    return;
                }
                cards.put(position,card);
            }
            // A repeated position collapses in the map, so fewer than three entries rejects the
            // message.
            if (cards.size() != 3) {
                return;
            }

            long seed = buf.getLong();

            gamePresenter.receiveCards(cards, seed);
            Log.i(TAG, "receiveCards cards!!");
            // Receiving the opponent's cards is what ends the retry loop in sendCards.
            messageSenderHolder.confirmationReceived = true;
        } else if (header == 1) {
            if (buf.remaining() < 4) {
                return;
            }
            int shot = buf.getInt();
            // -1 is the timeout marker that GamePresenter sends and reads.
            if (shot != -1 && !isValidField(shot)) {
                return;
            }
            gamePresenter.receiveOpponentShot(shot);
        }
    }


    // Room connected callback
    @Override
    public void onConnectedToRoom(Room room) {
        // The participant id for this room is looked up from currentPlayerId, so initGameModel
        // must have run before the room connects.
        Log.d(TAG, "onConnectedToRoom.");

        //get my ID:
        myId = room.getParticipantId(currentPlayerId);

        // save room ID if its not initialized in onRoomCreated() so we can leave cleanly before the game starts.
        if (roomId == null)
            roomId = room.getRoomId();

        Log.d(TAG, "Room ID: " + roomId);
        Log.d(TAG, "My ID " + myId);
        Log.d(TAG, "<< CONNECTED TO ROOM>>");
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        Log.d(TAG, "onLeftRoom, code " + statusCode);
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        // Clearing roomId turns later sends and leaveRoom into no-ops.
        roomId = null;
        Log.i(TAG, "onDisconnectedFromRoom: " + room.getParticipantIds());
    }


    @Override
    public void onP2PDisconnected(String participant) {
        Log.i(TAG, "onP2PDisconnected!!!");
    }



    @Override
    public void onPeersConnected(Room room, List<String> peers) {
        updateRoom(room);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> peers) {
        Log.i(TAG, "disconnected!!!");
        updateRoom(room);
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        Log.d(TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
        // A status of 0 means success; any other code aborts through onGameError.
        if (statusCode != 0) {
            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
            gamePresenter.onGameError();
            return;
        }

        // save room ID so we can leave cleanly before the game starts.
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
        List<SimpleParticipantGoogle> simpleParticipantGoogleList = new ArrayList<SimpleParticipantGoogle>();

        SimpleParticipantGoogle opponent = null;
        SimpleParticipantGoogle me = null;

        // Every participant other than myId becomes the opponent, so when there are several, the
        // last one seen is kept; both sides must be found, or the game reports an error.
        for (Participant p : room.getParticipants()) {
            String participantId = p.getParticipantId();
            SimpleParticipantGoogle simpleParticipantGoogle = new SimpleParticipantGoogle(p);

            simpleParticipantGoogleList.add(simpleParticipantGoogle);
            Log.e(TAG, p.getDisplayName() + " status: " + p.getStatus());
            if (!participantId.equals(myId)) {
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
        gamePresenter.startGame(me, opponent);
    }

    /**
     * Does nothing when roomId is null, for example after a disconnect.
     */
    void leaveRoom() {
        if (roomId != null) {
            Games.RealTimeMultiplayer.leave(googleApiClient, this, roomId);
        }
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
        // Same status rule as onRoomCreated: a nonzero code reports an error, and success shows
        // the waiting room.
        if (statusCode != 0) {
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
    public void onPeerJoined(Room room, List<String> list) {
        updateRoom(room);
    }

    @Override
    public void onPeerLeft(Room room, List<String> list) {

        // onOpponentLeft is called once for each non-null id in the list other than myId.
        for (String l : list) {
            if (l != null) {
                if (!l.equals(myId)) {
                    gamePresenter.onOpponentLeft();
                }
            }
        }


        updateRoom(room);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> list) {
        updateRoom(room);
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        updateRoom(room);
    }


    @Override
    public void onP2PConnected(String participant) {
    }

    @Override
    public void onRoomConnecting(Room room) {
        updateRoom(room);
    }


    private void updateRoom(Room room) {
    }

    /**
     * Replaces the presenter that receives game callbacks, leaving the client and room state as
     * they are.
     */
    public void setPresenter(GamePresenter gamePresenter) {
        this.gamePresenter = gamePresenter;
    }


    /**
     * Mutable retry state for a card send: the sent callback, the resend action, the failure
     * action, the attempt count and whether the opponent's cards have arrived.
     */
    private static class ReliableMessageSenderHolder {
        public boolean confirmationReceived = false;

        public RealTimeMultiplayer.ReliableMessageSentCallback callback;
        public int attempt = 0;
        public Runner sender;
        public Runner onFailure;

        private interface Runner {
            public void run();
        }
    }

}
