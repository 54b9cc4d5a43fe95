/*
 * Connects two players through a Play Games real-time multiplayer room and carries the trade
 * messages between them. A room is created from the player picker result or joined from an
 * invitation. The room callbacks record the room id and the other participant, show the waiting
 * room, and once connected tell MainActivity to start the trade. Outgoing messages are a type byte
 * followed by my offered cards; incoming ones are decoded into cards and handed to the
 * TradeFragment currently shown. roomId acts as the connected flag: while it is null nothing is
 * sent and leaving makes no service call.
 */
package com.solvenix.dogefut18.trades;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.jackpot.MultiplayerGameActivity;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TradeManager implements RoomUpdateListener, RealTimeMessageReceivedListener,
        RoomStatusUpdateListener {


    /**
     * Room variant; auto-match only pairs players whose rooms use the same variant, which keeps
     * trade rooms apart from other game modes.
     */
    public static final int VARIANT_TRADE = 1000;
    static final String TAG = "smok";

    /**
     * Set by onRoomCreated on the creating side or by onConnectedToRoom on either side; null
     * whenever not in a room.
     */
    private String roomId = null;
    private String myId = null;
    private String secondTraderId = null;
    /**
     * Filled in by onConnectedToRoom; the name getters depend on it.
     */
    Participant currentParticipant;
    Participant secondParticipant;

    private MultiplayerGameActivity activity;

    public TradeManager(MultiplayerGameActivity activity) {
        this.activity = activity;
    }

    // Handles the result of the player selection UI by creating a room with the chosen players.
    public void handleSelectPlayerTradeResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** select cards UI cancelled, " + response);
            return;
        }

        Log.d(TAG, "Select cards UI succeeded.");

        // get the invitee list
        final ArrayList<String> invitees = data.getStringArrayListExtra("players");
        Log.d(TAG, "Invitee count: " + invitees.size());

        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        // Automatch is added only when either bound is positive, so 0 for both means invited
        // players only; the exclusive bitmask 0 applies no role filter.
        int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
        int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);

        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            Log.d(TAG, "Automatch criteria: " + autoMatchCriteria);
        }

        // create the room
        Log.d(TAG, "Creating room...");
        // This manager receives the room, message and status callbacks for the room it builds.
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
        rtmConfigBuilder.addPlayersToInvite(invitees);
        rtmConfigBuilder.setMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateListener(this);
        rtmConfigBuilder.setVariant(VARIANT_TRADE);
        if (autoMatchCriteria != null) {
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        activity.keepScreenOn();
        Games.RealTimeMultiplayer.create(activity.mGoogleApiClient, rtmConfigBuilder.build());
        Log.d(TAG, "Room created, waiting for it to be ready...");
    }

    // Message layout: one type byte, then a card id and a position index per card
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage rtm) {
        byte[] buf = rtm.getMessageData();
        ByteBuffer byteBuffer = ByteBuffer.wrap(buf);

        List<InventoryCard> skins = new ArrayList<>();
        MainActivity mainActivity = (MainActivity) activity;

        // The type byte is read as a char such as 'P'; every card after it takes 8 bytes, so a
        // 25-byte message holds 3 cards.
        char messageType = (char)byteBuffer.get();

        Log.i(TAG, "received message:" + messageType);

        while (byteBuffer.hasRemaining()) {
            InventoryCard inventoryCard = new InventoryCard();
            int cardId = byteBuffer.getInt();
            int posId = byteBuffer.getInt();
            inventoryCard.card = mainActivity.getAppManager().getCardDao().findById(cardId);
            // A card id not found locally aborts the whole message and the trade before anything
            // is dispatched.
            if (inventoryCard.card == null) {
                handleSkinNotFound(mainActivity);
                return;
            }
            // A position of -1 means no changed position, leaving changedPosition as created.
            if (posId != -1) {
                Log.i(TAG, "Changed position: " + posId);
                inventoryCard.changedPosition = SquadBuilder.getPosByIndex(posId);
                Log.i(TAG, "Changed position2: " + inventoryCard.changedPosition);
            }

            Log.i(TAG, "Skin " + cardId);
            skins.add(inventoryCard);
        }

        // Assumes the trade screen is the current fragment; 'P', 'A' and 'R' go to their own
        // handlers, and any other type, including the 'C' from sendTradeConfirmation, goes to the
        // confirmation handler.
        TradeFragment tradeFragment = (TradeFragment) mainActivity.currentFragment;
        switch (messageType) {
            case 'P':
                tradeFragment.secondTraderProposalReceived(skins);
                break;
            case 'A':
                tradeFragment.acceptReceived(skins);
                break;
            case 'R':
                tradeFragment.rejectReceived(skins);
                break;
            default:
                tradeFragment.acceptConfirmationReceived(skins);
        }
    }

    public void handleSkinNotFound(MainActivity mainActivity) {
        Toast.makeText(activity.getApplicationContext(),
                R.string.unknown_skin, Toast.LENGTH_SHORT).show();
        leaveTradeRoom();
        mainActivity.gotoInventory();
    }

    public boolean sendProposal() {
        Log.i(TAG, "sendProposal");
        return sendSkins('P');
    }

    /**
     * Every message type carries my current offered cards, in a buffer sized exactly: three cards
     * give 1 + 4*2*3 = 25 bytes. With no room set it returns false and sends nothing; otherwise it
     * sends a reliable message to the other participant only, with no send callback.
     */
    public boolean sendSkins(char type) {
        List<InventoryCard> myTradeItems = ((MainActivity) activity).tradeItems;
        ByteBuffer byteBuffer = ByteBuffer.allocate(1 + 4 * 2 * myTradeItems.size());

        byteBuffer.put((byte)type);
        for (InventoryCard item : myTradeItems) {
            byteBuffer.putInt(item.card.id);
            byteBuffer.putInt(SquadBuilder.getIndexOfPos(item.changedPosition));
        }
        if (this.roomId == null) {
            return false;
        }
        Games.RealTimeMultiplayer.sendReliableMessage(activity.mGoogleApiClient, null, byteBuffer.array(),
                this.roomId, secondTraderId);
        return true;
    }

    public void sendAcceptTrade() {
        Log.i(TAG, "sendAcceptTrade");
        sendSkins('A');
    }

    public void sendRejectTrade() {
        Log.i(TAG, "sendRejectTrade");
        sendSkins('R');
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.d(TAG, "trade onRoomConnected(" + statusCode + ", " + room + ")");
        // Any non-zero status is a failure, since 0 is the Games success code.
        if (statusCode != 0) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            activity.showGameError();
            return;
        }
        activity.keepScreenOn();
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.startTrade(null);
    }

    @Override
    public void onRoomConnecting(Room room) {
    }

    @Override
    public void onRoomAutoMatching(Room room) {
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> strings) {
    }

    @Override
    public void onPeerDeclined(Room room, List<String> strings) {
    }

    @Override
    public void onPeerJoined(Room room, List<String> strings) {
    }

    @Override
    public void onPeerLeft(Room room, List<String> strings) {
    }

    @Override
    public void onPeersConnected(Room room, List<String> strings) {
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> strings) {
    }

    @Override
    public void onP2PConnected(String s) {
    }

    @Override
    public void onP2PDisconnected(String s) {
    }

    @Override
    public void onConnectedToRoom(Room room) {
        Log.d(TAG, "onConnectedToRoom.");
        List<Participant> participants = room.getParticipants();
        myId = room.getParticipantId(Games.Players.getCurrentPlayerId(activity.mGoogleApiClient));
        // Assumes exactly two participants and takes whichever entry is not me as the peer.
        if (myId.equals(participants.get(0).getParticipantId())) {
            secondParticipant = participants.get(1);
            currentParticipant = participants.get(0);
        } else {
            secondParticipant = participants.get(0);
            currentParticipant = participants.get(1);
        }
        secondTraderId = secondParticipant.getParticipantId();
        // The creator already has the id from onRoomCreated; a joiner first gets it here.
        if (roomId == null) {
            roomId = room.getRoomId();
        }
        Log.d(TAG, "Room ID: " + roomId);
        Log.d(TAG, "My ID " + myId);
        Log.d(TAG, "<< CONNECTED TO ROOM>>");
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        // Clearing roomId before leaveTradeRoom means no leave call is made for a room already
        // lost; only the screen flag is released before MainActivity is told.
        roomId = null;
        leaveTradeRoom();
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.secondTraderDisconnectedFromRoom();
    }

    public void leaveTradeRoom() {
        Log.d(TAG, "Leaving room.");
        activity.stopKeepingScreenOn();
        // After the first call roomId is null, so later calls only release the screen flag.
        if (roomId != null) {
            Games.RealTimeMultiplayer.leave(activity.mGoogleApiClient, this, roomId);
            roomId = null;
            myId = null;
            secondTraderId = null;
        }
    }

    public void acceptInviteToTradeRoom(String inviteId) {
        // accept the invitation
        Log.d(TAG, "Accepting trade invitation: " + inviteId);
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
        roomConfigBuilder.setInvitationIdToAccept(inviteId)
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);
        activity.keepScreenOn();
        Games.RealTimeMultiplayer.join(activity.mGoogleApiClient, roomConfigBuilder.build());
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        Log.d(TAG, "trade onRoomCreated(" + statusCode + ", " + room + ")");
        if (statusCode != 0) {
            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
            activity.showGameError();
            return;
        }
        // Only the creating side stores the id here; onJoinedRoom leaves it to onConnectedToRoom.
        roomId = room.getRoomId();
        showWaitingRoom(room);
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        Log.d(TAG, "trade onJoinedRoom(" + statusCode + ", " + room + ")");
        if (statusCode != 0) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            activity.showGameError();
            return;
        }
        showWaitingRoom(room);
    }

    @Override
    public void onLeftRoom(int i, String s) {
    }

    void showWaitingRoom(Room room) {
        // Using Integer.MAX_VALUE as the minimum number of participants means the waiting room
        // offers no early start and waits for everyone to connect. Its result comes back to the
        // activity under RC_WAITING_ROOM_TRADE.
        final int MAX_PLAYERS = Integer.MAX_VALUE;

        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(activity.mGoogleApiClient, room, MAX_PLAYERS);

        // show waiting room UI
        activity.startActivityForResult(i, MultiplayerGameActivity.RC_WAITING_ROOM_TRADE);
    }


    public void sendTradeConfirmation() {
        Log.i(TAG, "sendTradeConfirmation");
        sendSkins('C');
    }

    /**
     * Both name getters need onConnectedToRoom to have run first.
     */
    public String getMyName() {
        return this.currentParticipant.getDisplayName();
    }
    public String getSecondTraderName() {
        return this.secondParticipant.getDisplayName();
    }
}
