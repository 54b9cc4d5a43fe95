/*
 * Runs the two-player real-time match handshake over the Google Play Games real-time multiplayer
 * API. Room callbacks record the room id and pick the other participant, and `startGame` then
 * sends the local squad in one binary message. `onRealTimeMessageReceived` decodes the opponent's
 * squad from that message and hands both squads and a shared seed to `OnMatchStartedListener`. The
 * `roomId`, `secondTraderId` and `seed` fields are shared between these paths. Sending needs a
 * room, and the seed sum is only meaningful once `sendSquad` has run on both devices.
 */
package com.solvenix.dogefut18.match;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.jackpot.MultiplayerGameActivity;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;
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

public class MatchSimulationManager implements RoomUpdateListener, RealTimeMessageReceivedListener,
        RoomStatusUpdateListener {

    /**
     * Variant codes passed to the constructor; only the seasons range changes the message layout.
     */
    public static final int VARIANT_SB_MATCH = 1300;

    public static final int VARIANT_DRAFT_MATCH = 1301;

    public static final int VARIANT_FUT_CHAMPIONS_MATCH = 1302;

    public static final int VARIANT_WC_DRAFT_MATCH = 1303;

    /**
     * Selects the message layout; values from `VARIANT_SEASONS` to `VARIANT_SEASONS + 10` add a
     * 16-byte career-card prefix on both send and receive.
     */
    private int variant;
    /**
     * Local side's squad: serialized by `sendSquad` and passed first to `startMatch`.
     */
    private MatchSquad matchSquad;
    /**
     * This device's random half of the match seed, set on every `sendSquad` call.
     */
    private int seed;
    private MainActivity activity;

    private Participant currentParticipant;
    private Participant secondParticipant;

    /**
     * Non-null only while in a room; `leaveGameRoom` and the delayed resend both check it.
     */
    private String roomId = null;
    private String myId = null;
    private String secondTraderId = null;

    private OnMatchStartedListener onMatchStartedListener;

    /**
     * Base of the seasons variant range 1520 to 1530 inclusive.
     */
    public static final int VARIANT_SEASONS = 1520;

    final static String TAG = "smok";

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        Log.i(TAG, "onRealTimeMessageReceived");
        Log.i(TAG, "variant: " + variant);
        byte[] buf = realTimeMessage.getMessageData();
        // Reads the same layout `sendSquad` writes, using `ByteBuffer`'s default big-endian order
        // on both sides: an optional 4-int career prefix, the seed, the formation length, the
        // formation chars, then 5-byte player entries until the buffer is empty.
        ByteBuffer bb = ByteBuffer.wrap(buf);
        List<Integer> players = new ArrayList<>();
        List<String> positions = new ArrayList<>();
        MainActivity activity = this.activity;

        int seedOffset;
        Card opponentCard = null;

        if (isSeasonsVariant()) {
            int overallRaw = bb.getInt();
            // The opponent's pro card overall is capped at 64, so a received 80 becomes 64.
            int overall = overallRaw > 64 ? 64 : overallRaw;
            int nationId = bb.getInt();
            int clubId = bb.getInt();
            int posId = bb.getInt();
            String position = SquadBuilder.getPosByIndex(posId);
            opponentCard = this.activity.getAppManager().getOponentCard(overall, nationId, clubId, position);
        }

        if (true) {
            // The opponent's own random seed, later added to ours.
            int seedReq = bb.getInt();

            seedOffset = seedReq;


            int formationSize = bb.getInt();
            // Each char takes 2 bytes, so a length above `remaining / 2` cannot be read; with 10
            // bytes left, a length of 6 is rejected because 6 > 5. Negative lengths are rejected
            // as well.
            if (formationSize < 0 || formationSize > bb.remaining() / 2) {
                Log.i(TAG, "Invalid formation size " + formationSize);
                handleCardNotFound(activity);
                return;
            }
            char[] formationArray = new char[formationSize];
            for (int i = 0; i < formationSize; i++) {
                char c = bb.getChar();
                formationArray[i] = c;
            }

            String formation = String.valueOf(formationArray);
            Log.i(TAG, "Formation " + formation);


            // Each entry is an int card id plus one position byte; the loop stops only when the
            // buffer is exhausted, so the player count comes from the message length.
            while (bb.hasRemaining()) {
                int skinId = bb.getInt();
                byte posValue = bb.get();
                Card card;
                // Id -1 stands for the opponent's career card, which is only decoded in the
                // seasons variant; in any other variant it stays null and ends the match through
                // `handleCardNotFound`.
                if (skinId == -1) {
                    card = opponentCard;
                } else {
                    card = activity.getAppManager().getCardDao().findById(skinId);
                    // Falls back to the WC card table when the id is not in the main card table.
                    if (card == null)
                        card = activity.getAppManager().getWCCardDao().findById(skinId);
                }
                Log.i(TAG, "Skin " + skinId);

                if (card == null) {
                    handleCardNotFound(activity);
                    return;
                }

                players.add(card.id);
                String pos = null;
                // Position byte -1 means no position, and a null is stored so `positions` stays
                // index-aligned with `players`.
                if (posValue != -1) {
                    pos = SquadBuilder.getPosByIndex(posValue);
                }

                if(posValue == -1) {
                    Log.i(TAG, "Receive Position null:");
                }else{
                    Log.i(TAG, "Pos not null:" + posValue +" " + pos);
                }
                positions.add(pos);
            }

            MatchSquad matchSquad = new MatchSquad();
            matchSquad.avatarUrl = secondParticipant == null ? "" : secondParticipant.getIconImageUrl();
            matchSquad.players = players;
            matchSquad.teamName =
                    secondParticipant == null ? "Opponent" : secondParticipant.getDisplayName();
            matchSquad.formation = formation;
            matchSquad.proCard = opponentCard;
            matchSquad.positions = positions;
            // Stores the local squad, not the decoded one, on the activity.
            activity.matchSquad = this.matchSquad;
            // Both devices add the same two seeds, so they get the same sum: local 5 plus opponent
            // 7 gives 12 on each side. Overflow wraps identically on both.
            onMatchStartedListener.startMatch(this.matchSquad, matchSquad, seed + seedOffset);

        }

    }

    private boolean isSeasonsVariant() {
        return VARIANT_SEASONS <= variant && variant <= VARIANT_SEASONS + 10;
    }

    /**
     * Uses the field's context for the toast but the argument for navigation. It leaves the room
     * before returning to the squad builder.
     */
    public void handleCardNotFound(MainActivity activity) {
        Toast.makeText(this.activity.getApplicationContext(), R.string.unknown_skin,
                Toast.LENGTH_SHORT).show();
        leaveGameRoom();
        activity.gotoSquadBuilder(null);
    }

    public void sendSquad() {
        // A new seed is drawn on every send; the receiver on the other device adds it to its own.
        seed = this.activity.rand.nextInt();

        Log.i("smok", "match");

        Log.i(TAG, "secondPlayerId: " + secondTraderId);

        final String f = matchSquad.formation;

        // 8 bytes for the seed and length ints, 2 per formation char, and 5 per player entry (int
        // id plus position byte).
        int bufferSize = 8 + (f.length() * 2);
        bufferSize = bufferSize + (matchSquad.players.size() * 5);
        if (isSeasonsVariant()) {
            // playeroverall, player nation, player club, player position
            bufferSize = bufferSize + 16;
        }
        final ByteBuffer bb = ByteBuffer.allocate(bufferSize);

        if (isSeasonsVariant()) {
            Card careerCard = activity.getAppManager().getCareerCard();
            if (careerCard == null) {
                bb.putInt(40); //dummy player
                bb.putInt(14); //dummy player
                bb.putInt(1);
                bb.putInt(SquadBuilder.getIndexOfPos("ST"));
            } else {
                bb.putInt(careerCard.overall);
                bb.putInt(careerCard.nationId);
                bb.putInt(careerCard.clubId);
                bb.putInt(SquadBuilder.getIndexOfPos(careerCard.position));
            }
        }

        bb.putInt(seed);
        bb.putInt(f.length());

        for (int i = 0; i < f.length(); i++) {
            bb.putChar(f.charAt(i));
        }

        // Exactly 11 entries are written, so `players` and `positions` must each hold at least 11
        // items or `get` throws.
        for (int i = 0; i < 11; i++) {
            Integer s = matchSquad.players.get(i);

            String pos = matchSquad.positions.get(i);
            bb.putInt(s);
            byte posValue = -1;

            if (pos != null) {
                // The position index is narrowed to a byte, matching the single byte the receiver
                // reads.
                posValue = (byte) SquadBuilder.getIndexOfPos(pos);
            }

            if( pos != null ) {
                Log.i(TAG, "Position not null:"+pos +" "+posValue);
            }else{
                Log.i(TAG, "Position null!");
            }
                bb.put(posValue);
        }

        Log.i(TAG, "Send to:" + secondTraderId);

        Games.RealTimeMultiplayer.sendReliableMessage(activity.mGoogleApiClient, new RealTimeMultiplayer.ReliableMessageSentCallback() {
                    @Override
                    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
                        Log.i(TAG, "Status code: " + statusCode);
                        // On a failed send, the same bytes are resent once after 1000 ms. The
                        // resend passes a null callback, so it gets no further retry.
                        if (statusCode != GamesStatusCodes.STATUS_OK) {
                            // retry once after a short delay
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            // Skips the resend if the room was left during the
                                            // delay.
                                            if (roomId == null)
                                                return;
                                            Games.RealTimeMultiplayer.sendReliableMessage(activity.mGoogleApiClient,
                                                    null, bb.array(), roomId,
                                                    secondTraderId);
                                        }
                                    },
                                    1000
                            );
                        }
                    }
                },
                bb.array(), roomId, secondTraderId);
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        Log.d(TAG, "trade onRoomCreated(" + statusCode + ", " + room + ")");
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
            // Status code 4 gets its own error screen; every other failure gets the generic one.
            if (statusCode == 4) {
                activity.showGameError4();
            } else {
                activity.showGameError();
            }

            return;
        }

        // show the waiting room UI
        roomId = room.getRoomId();
        showWaitingRoom(room);
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        Log.d(TAG, "trade onJoinedRoom(" + statusCode + ", " + room + ")");
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            activity.showGameError();

            return;
        }

        showWaitingRoom(room);
    }

    // Show the waiting room UI to track the progress of other players as they enter the
    // room and get connected.
    void showWaitingRoom(Room room) {

        // minimum number of players required for our game
        // For simplicity, we require everyone to join the game before we start it
        // (this is signaled by Integer.MAX_VALUE).
        final int MIN_PLAYERS = Integer.MAX_VALUE;
        // The activity receives the waiting room's result under `RC_WAITING_ROOM_MATCH`.
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(activity.mGoogleApiClient, room, MIN_PLAYERS);

        // show waiting room UI
        activity.startActivityForResult(i, MultiplayerGameActivity.RC_WAITING_ROOM_MATCH);
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.d(TAG, "trade onRoomConnected(" + statusCode + ", " + room + ")");
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            activity.showGameError();
            return;
        }
        // Paired with `stopKeepingScreenOn` in `leaveGameRoom`.
        activity.keepScreenOn();
    }

    @Override
    public void onLeftRoom(int i, String s) {
    }

    @Override
    public void onPeersConnected(Room room, List<String> list) {

    }

    @Override
    public void onPeersDisconnected(Room room, List<String> list) {

    }

    public void onDisconnectedFromRoom(Room room) {
        // Clearing `roomId` first makes `leaveGameRoom` skip the leave call, so here it only stops
        // keeping the screen on.
        roomId = null;
        Log.d(TAG, "Disconnected.");
        leaveGameRoom();
        activity.secondTraderDisconnectedFromRoom();
    }

    @Override
    public void onPeerDeclined(Room room, List<String> list) {

    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> list) {

    }

    @Override
    public void onPeerJoined(Room room, List<String> list) {

    }

    @Override
    public void onPeerLeft(Room room, List<String> list) {

    }

    /**
     * Always releases the screen-on flag. The room is left and the ids cleared only when `roomId`
     * is set, so a repeated call does nothing further.
     */
    public void leaveGameRoom() {


        Log.d(TAG, "Leaving room.");
        activity.stopKeepingScreenOn();

        if (roomId != null) {
            Games.RealTimeMultiplayer.leave(activity.mGoogleApiClient, this, roomId);
            roomId = null;
            myId = null;
            secondTraderId = null;
        }
    }

    public void startGame() {
        // Does nothing unless a room id has been recorded by `onRoomCreated` or
        // `onConnectedToRoom`.
        if (roomId != null) {
            sendSquad();
        }
    }

    @Override
    public void onRoomConnecting(Room room) {

    }

    @Override
    public void onRoomAutoMatching(Room room) {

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

        //get participants and my ID:
        final List<Participant> participants = room.getParticipants();
        myId = room.getParticipantId(Games.Players.getCurrentPlayerId(activity.mGoogleApiClient));


        // Assumes a two-player room: whichever of the first two participants is not this device
        // becomes the opponent and the recipient of `sendSquad`.
        if (myId.equals(participants.get(0).getParticipantId())) {
            secondParticipant = participants.get(1);
            currentParticipant = participants.get(0);
        } else {
            secondParticipant = participants.get(0);
            currentParticipant = participants.get(1);
        }

        secondTraderId = secondParticipant.getParticipantId();

        // save room ID if its not initialized in onRoomCreated()
        if (roomId == null)
            roomId = room.getRoomId();

        Log.d(TAG, "Room ID: " + roomId);
        Log.d(TAG, "My ID " + myId);
        Log.d(TAG, "<< CONNECTED TO ROOM>>");
    }

    /**
     * Receives the local squad first, then the opponent's decoded squad, and the summed seed.
     */
    public interface OnMatchStartedListener {

        void startMatch(MatchSquad matchSquad, MatchSquad secondPlayerSquad, int seed);
    }

    /**
     * Sets no room state; room fields are filled by the listener callbacks that follow.
     */
    public MatchSimulationManager(MainActivity activity, MatchSquad matchSquad,
                                  OnMatchStartedListener onMatchStartedListener, int variant) {
        this.activity = activity;
        this.matchSquad = matchSquad;
        this.onMatchStartedListener = onMatchStartedListener;
        this.variant = variant;
    }
}
