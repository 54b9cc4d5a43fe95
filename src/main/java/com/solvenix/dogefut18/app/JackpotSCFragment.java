/*
 * Runs the jackpot mini-game screen, either against three local bots or in a Google Play Games
 * real-time room. showDraw restores the last screen and wires the buttons. Network games are set
 * up by startQuickGame, handleSelectPlayersResult or acceptInviteToRoom, and the room callbacks
 * then show the waiting room. onRoomConnected builds the MultiplayerGame and calls startGame,
 * which drives a one-second countdown. Scores travel as 9-byte messages through broadcastScore and
 * onRealTimeMessageReceived. The shared state is mainActivity.currScreenMiniGames, mRoomId, mMyId
 * and multiplayerGame, and leaveRoom tears all of it down, so it must run whenever a game or wait
 * screen is abandoned.
 */
package com.solvenix.dogefut18.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.draw.GameView;
import com.solvenix.dogefut18.jackpot.MultiplayerGame;
import com.solvenix.dogefut18.jackpot.MultiplayerGameActivity;
import com.solvenix.dogefut18.jackpot.SimpleParticipant;
import com.solvenix.dogefut18.jackpot.SimpleParticipantGoogle;
import com.solvenix.dogefut18.jackpot.SimpleParticipantImpl;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.utils.BytesUtils;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class JackpotSCFragment extends Fragment implements RealTimeMessageReceivedListener, RoomStatusUpdateListener, RoomUpdateListener {

    /**
     * Length of a round in seconds. startGame copies it into mSecondsLeft, and gameTick counts it
     * down.
     */
    static final int GAME_DURATION = 15;
    /**
     * Participant ID of the local player. Bot games set it to "AAA", while network games read it
     * from the room in onConnectedToRoom. broadcastScore and onPeerLeft use it to skip the local
     * player.
     */
    private String mMyId = null;
    /**
     * Set in onRoomCreated, or in onConnectedToRoom if still null, and cleared by
     * onDisconnectedFromRoom and leaveRoom. While it is null, no messages are sent and leaveRoom
     * makes no network leave call.
     */
    String mRoomId = null;
    /**
     * Reused outgoing message buffer. Its length of 9 is also the minimum size
     * onRealTimeMessageReceived accepts.
     */
    byte[] mMsgBuf = new byte[9];
    /**
     * -1 until the first game starts. leaveRoom sets it to 0 so the tick runnable stops reposting
     * itself.
     */
    int mSecondsLeft = -1;

    private LayoutInflater inflater;
    private ViewGroup mainView;
    private ViewGroup container;
    final static String TAG = "oldminigames";

    private MainActivity mainActivity;
    private AppManager appManager;
    private MultiplayerGame multiplayerGame;
    /**
     * Drives the one-second countdown posted by startGame. leaveRoom removes everything pending on
     * it.
     */
    private Handler handlerTick;
    /**
     * handlerCat1 to handlerCat3 each hold one delayed final score for a bot in startBootGame.
     * leaveRoom clears them so no bot score arrives after leaving.
     */
    private Handler handlerCat1;
    private Handler handlerCat2;
    private Handler handlerCat3;
    private StateService stateService;

    // arrays of all possible screens
    final static int[] SCREENS = { R.id.screen_game, R.id.screen_wait, R.id.screen_jackpot_menu, R.id.screen_bot_levels, R.id.fragment_container };

    /**
     * The casts require the host activity to be MainActivity and the application to be
     * OpenPackApplication. container must be non-null because its context is read to reach the app
     * manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.jackpot_sc_layout, container, false);
        this.appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();

        this.mainActivity = (MainActivity) getActivity();
        this.stateService = mainActivity.getStateService();

        // Reports this fragment's simple class name to Firebase Analytics as the current screen.
        this.mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null /* class override */);
        return mainView;
    }


    /**
     * showDraw, which sets the visible screen and every click listener, runs only when there is no
     * saved instance state.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    /**
     * Back from the game screen leaves the room and returns to the bot level list for a bot game,
     * or to the jackpot menu otherwise. Back from the wait screen leaves the room and goes to the
     * mini-games menu. Any other screen goes straight to that menu, and both room cases refresh
     * the coins menu item.
     */
    public void onBackPressed() {
        if (mainActivity.currScreenMiniGames == R.id.screen_game) {
            leaveRoom();
            switchToScreen(multiplayerGame != null && multiplayerGame.isBotGame() ? R.id.screen_bot_levels : R.id.screen_jackpot_menu);
            mainActivity.updateCoinsMenuItem();
        } else if (mainActivity.currScreenMiniGames == R.id.screen_wait) {
            leaveRoom();
            mainActivity.gotoMiniGamesMenu();
            mainActivity.updateCoinsMenuItem();
        } else {
            mainActivity.gotoMiniGamesMenu();
        }
    }

    /**
     * Makes the view whose id equals screenSeeId visible and sets every other id in SCREENS to
     * GONE. Ids not present in this layout are skipped, and passing null hides them all.
     */
    private void setScreensVisibility(Integer screenSeeId) {
        for (int id : SCREENS) {
            View g = mainView.findViewById(id);
            if (g != null) {
                g.setVisibility((screenSeeId != null && screenSeeId == id) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Shows whatever screen id the activity stored in currScreenMiniGames, so the fragment reopens
     * on the same screen. Then it attaches the click listeners to the score, menu, room and
     * bot-level buttons.
     */
    public void showDraw() {
        switchToScreen(mainActivity.currScreenMiniGames);
        mainView.findViewById(R.id.add_button_10).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onClickAdd10(v); } });
        mainView.findViewById(R.id.add_button_100).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onClickAdd100(v); } });
        mainView.findViewById(R.id.add_button_1000).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onClickAdd1000(v); } });
        mainView.findViewById(R.id.add_button_10000).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onClickAdd10000(v); } });
        mainView.findViewById(R.id.add_button_100k).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onClickAdd100k(v); } });
        mainView.findViewById(R.id.button_see_invitations).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { mainActivity.onClickSeeInvitation(v); } });
        mainView.findViewById(R.id.button_invite_players).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { mainActivity.onClickInvatePlayers(v); } });
        mainView.findViewById(R.id.button_quick_game).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onClickQuickGame(v); } });
        mainView.findViewById(R.id.button_novice_level).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onClickNoviceRoom(v); } });
        mainView.findViewById(R.id.button_medium_level).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onClickMediumRoom(v); } });


        mainView.findViewById(R.id.bot_level_2).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { botLevel2(v); } });
        mainView.findViewById(R.id.bot_level_3).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { botLevel3(v); } });
        mainView.findViewById(R.id.bot_level_4).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { botLevel4(v); } });
        mainView.findViewById(R.id.bot_level_5).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { botLevel5(v); } });
        mainView.findViewById(R.id.bot_level_6).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { botLevel6(v); } });

        // An invitation held by the activity is accepted at once, because startQuickGame joins the
        // room rather than creating one when given an invitation.
        if (mainActivity.jackpotSCInvitation != null) {
            startQuickGame(mainActivity.jackpotSCInvitation);
        }
    }

    /**
     * Disables the button of the currently selected room. Room 0 disables novice and room 2
     * disables medium, while rooms 1 and 3 leave both buttons enabled.
     */
    private void showRoomButtons(int room) {
        mainView.findViewById(R.id.button_novice_level).setEnabled(room != 0);
        mainView.findViewById(R.id.button_medium_level).setEnabled(room != 2);
    }

    /**
     * The room index is saved in StateService. setVariant maps room 1 to no variant, so rooms
     * opened after this choice use the default variant.
     */
    public void onClickLevelHard(View view) {
        showRoomButtons(1);
        stateService.setRoom(1);
    }

    public void onClickNoviceRoom(View view) {
        showRoomButtons(0);
        stateService.setRoom(0);
    }

    public void onClickMediumRoom(View view) {
        showRoomButtons(2);
        stateService.setRoom(2);
    }

    public void onClickNoEasyRoom(View view) {
        showRoomButtons(3);
        stateService.setRoom(3);
    }

    /**
     * Unbinds the view tree's drawables before the fragment stops.
     */
    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);

        super.onStop();
    }

    /**
     * Each bot level passes the range for the bots' scores. startBootGame also uses the upper
     * bound as the game's coin limit.
     */
    public void botLevel2(View view) {
        startBootGame(100, 500);
    }

    public void botLevel3(View view) {
        startBootGame(250, 1500);
    }

    public void botLevel4(View view) {
        startBootGame(1000, 5000);
    }

    public void botLevel5(View view) {
        startBootGame(2500, 10000);
    }

    public void botLevel6(View view) {
        startBootGame(10000, 50000);
    }

    /**
     * Starts an offline round against three bots. It needs at least 10 coins. It builds four
     * joined participants, the local player with ID "AAA" and bots "BBB", "CCC" and "DDD", and
     * then starts the same countdown as a network game. Each bot reports one final score after a
     * random delay, and nothing is sent over the network.
     */
    private void startBootGame(final int minSc, final int maxSc) {
        if (notEnoughMoney()) {
            showNotEnoughMoneyToast();
            return;
        }
        List<SimpleParticipant> participants = new ArrayList<>();

        mMyId = "AAA";
        SimpleParticipantImpl p = new SimpleParticipantImpl();
        p.setDisplayName("Doge");
        p.setIconImageUri(null);
        p.setStatus(Participant.STATUS_JOINED);
        p.setParticipantId(mMyId);
        participants.add(p);

        p = new SimpleParticipantImpl();
        p.setDisplayName("GreyCat15");
        p.setIconImageUri(null);
        p.setStatus(Participant.STATUS_JOINED);
        p.setParticipantId("BBB");
        participants.add(p);

        p = new SimpleParticipantImpl();
        p.setDisplayName("Cat222");
        p.setIconImageUri(null);
        p.setStatus(Participant.STATUS_JOINED);
        p.setParticipantId("CCC");
        participants.add(p);

        p = new SimpleParticipantImpl();
        p.setDisplayName("CatCatCat");
        p.setIconImageUri(null);
        p.setStatus(Participant.STATUS_JOINED);
        p.setParticipantId("DDD");
        participants.add(p);

        // Shuffling randomizes the position of the local player among the four participants handed
        // to MultiplayerGame.
        Collections.shuffle(participants);

        // broadcastScore does nothing here, since a bot game has no room to send to. The final
        // true argument marks this as a bot game, which onBackPressed checks through isBotGame.
        multiplayerGame = new MultiplayerGame(participants, mainActivity, new MultiplayerGame.MultiplayerGameCallBack() {
            @Override
            public void broadcastScore(int value, int seed, boolean finalScore) {

            }

            @Override
            public void onGameEnd() {
                leaveRoom();
            }
        }, mMyId, mainActivity.getCoins(), true);
        // Caps coins at the upper bound of the bot score range, for example 500 for level 2.
        multiplayerGame.setCoinsLimit(maxSc);

        // Bot rounds count toward the played-jackpots total just as network rounds do.
        mainActivity.getAppManager().getStateService().increasePlayedJackpots();

        // start game!
        startGame();
        switchToScreen(R.id.screen_game);
        mainActivity.keepScreenOn();

        // One Random from the activity supplies the bot delays, the scores and the seeds.
        final Random rand = mainActivity.rand;
        handlerCat1 = new Handler();
        handlerCat1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (multiplayerGame != null) {
                    multiplayerGame.finalScore("BBB", bootRandom(rand, minSc, maxSc), rand.nextInt());
                }
            }
        }, (rand.nextInt(13) + 1) * 1000);
        handlerCat2 = new Handler();
        handlerCat2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (multiplayerGame != null) {
                    multiplayerGame.finalScore("CCC", bootRandom(rand, minSc, maxSc), rand.nextInt());
                }
            }
        }, (rand.nextInt(13) + 1) * 1000);
        handlerCat3 = new Handler();
        handlerCat3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (multiplayerGame != null) {
                    multiplayerGame.finalScore("DDD", bootRandom(rand, minSc, maxSc), rand.nextInt());
                }
            }
        }, (rand.nextInt(13) + 1) * 1000);
    }

    /**
     * Fewer than 10 coins blocks both bot games and quick games.
     */
    private boolean notEnoughMoney() {
        return mainActivity.getCoins() < 10L;
    }

    private void showNotEnoughMoneyToast() {
        Toast.makeText(mainActivity, getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns a multiple of 10 from minSc up to, but not including, maxSc. For 100 and 500,
     * nextInt(50 - 10) gives 0 to 39, so the result is 100 to 490. maxSc / 10 must exceed minSc /
     * 10, or nextInt throws IllegalArgumentException.
     */
    private int bootRandom(Random rand, int minSc, int maxSc) {
        return rand.nextInt((maxSc / 10) - (minSc / 10)) * 10 + minSc;
    }

    /*
     * GAME PLAY ROUTINES
     */

    // Leave the room.
    public void leaveRoom() {
        // Zero makes the tick runnable return without reposting, even if a tick is already
        // running.
        mSecondsLeft = 0;
        Log.d(TAG, "Leaving room.");
        mainActivity.stopPlaying();

        // stop rendering the move box
        GameView moveBox = (GameView)mainView.findViewById(R.id.move_box);
        if (moveBox != null) {
            moveBox.stopRendering();
            moveBox.setVisibility(View.GONE);
        }

        // no longer need handler to ticks
        if (handlerTick != null) {
            // Passing null removes every pending runnable and message on the handler.
            handlerTick.removeCallbacksAndMessages(null);
        }

        // no longer need handler to cat for boot game mode
        if (handlerCat1 != null) {
            handlerCat1.removeCallbacksAndMessages(null);
        }
        if (handlerCat2 != null) {
            handlerCat2.removeCallbacksAndMessages(null);
        }
        if (handlerCat3 != null) {
            handlerCat3.removeCallbacksAndMessages(null);
        }

        if (multiplayerGame != null) {
            // MultiplayerGame gets its own leaveRoom call in both bot and network games.
            multiplayerGame.leaveRoom();
        }

        mainActivity.stopKeepingScreenOn();
        // Leaving only happens with a known room, and the ID is cleared so a repeated leaveRoom
        // call does not leave twice.
        if (mRoomId != null) {
            Games.RealTimeMultiplayer.leave(mainActivity.getGoogleApiClient(), this, mRoomId);
            mRoomId = null;
        }
    }


    /*
     * CALLBACKS SECTION. This section shows how we implement the several games
     * API callbacks.
     */


    // Called when we are connected to the room. We're not ready to play yet! (maybe not everybody
    // is connected yet).
    @Override
    public void onConnectedToRoom(Room room) {
        // Maps the signed-in player's ID to this room's participant ID, which identifies the local
        // player in messages and peer lists.
        Log.d(TAG, "onConnectedToRoom.");

        //get my ID:
        mMyId = room.getParticipantId(Games.Players.
                getCurrentPlayerId(mainActivity.getGoogleApiClient()));

        // save room ID if its not initialized in onRoomCreated() so we can leave cleanly before the game starts.
        if(mRoomId==null) {
            mRoomId = room.getRoomId();
        }

        // print out the room and my ID (for debug purposes)
        Log.d(TAG, "Room ID: " + mRoomId);
        Log.d(TAG, "My ID " + mMyId);
        Log.d(TAG, "<< CONNECTED TO ROOM>>");
    }

    // Called when we've successfully left the room (this happens a result of voluntarily leaving
    // via a call to leaveRoom(). If we get disconnected, we get onDisconnectedFromRoom()).
    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        Log.d(TAG, "onLeftRoom, code " + statusCode);
    }

    // Called when we get disconnected from the room. We forget the room ID.
    @Override
    public void onDisconnectedFromRoom(Room room) {
        // With the ID cleared, leaveRoom will not try to leave a room that has already dropped.
        mRoomId = null;
        Log.i(TAG, "onDisconnectedFromRoom: " + room.getParticipantIds());
    }

    // Called when room has been created
    @Override
    public void onRoomCreated(int statusCode, Room room) {
        Log.d(TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
        // On failure the activity shows an error and the screen is left as it is.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
            mainActivity.showGameError();
            return;
        }

        // save room ID so we can leave cleanly before the game starts.
        mRoomId = room.getRoomId();

        // show the waiting room UI
        showWaitingRoom(room);
    }

    // Show the waiting room UI to track the progress of other players as they enter the
    // room and get connected.
    void showWaitingRoom(Room room) {
        // minimum number of players required for our game
        // (participants which need to be connected before the game can start)
        final int MIN_PLAYERS = Integer.MAX_VALUE;
        // Integer.MAX_VALUE as the minimum makes the waiting room wait for every participant
        // rather than for a fixed count.
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mainActivity.getGoogleApiClient(),
                room, MIN_PLAYERS);

        // show waiting room UI
        if (isAdded()) {
            // Started from the activity, so its RC_WAITING_ROOM case receives the result.
            mainActivity.startActivityForResult(i, MultiplayerGameActivity.RC_WAITING_ROOM);
        }
    }

    // Called when room is fully connected.
    @Override
    public void onRoomConnected(int statusCode, Room room) {
        // Called once the room is fully connected. It wraps each Participant in
        // SimpleParticipantGoogle and wires broadcastScore to the network. The coin limit comes
        // from the room variant, and then the countdown starts.
        Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            mainActivity.showGameError();
            return;
        }

        List<SimpleParticipant> participants = new ArrayList<>();
        for (Participant p : room.getParticipants()) {
            participants.add(new SimpleParticipantGoogle(p));
            Log.e(TAG, p.getDisplayName() + " status: " + p.getStatus());
        }

        // leave if the game layout is not available
        if (mainView.findViewById(R.id.player3_panel) == null) {
            leaveRoom();
            return;
        }
        multiplayerGame = new MultiplayerGame(participants, mainActivity, new MultiplayerGame.MultiplayerGameCallBack() {
            @Override
            public void broadcastScore(int value, int seed, boolean finalScore) {
                JackpotSCFragment.this.broadcastScore(value, seed, finalScore);
            }

            @Override
            public void onGameEnd() {
                leaveRoom();
            }
        }, mMyId, mainActivity.getCoins(), false);

        // The variant comes from setVariant: room 0 gives variant 1, room 2 gives 2 and room 3
        // gives 3. Variants 1, 2 and 3 set limits of 10,000, 100,000 and 1,000,000 coins, and any
        // other variant leaves MultiplayerGame's own limit.
        int roomVariant = room.getVariant();
        if (roomVariant == 1) {
            multiplayerGame.setCoinsLimit(10000);
        } else if (roomVariant == 2) {
            multiplayerGame.setCoinsLimit(100000);

        } else if (roomVariant == 3) {
            multiplayerGame.setCoinsLimit(1000000);
        }

        mainActivity.getAppManager().getStateService().increasePlayedJackpots();

        // start game!
        mainActivity.keepScreenOn();
        startGame();
    }

    // Called when we've successfully joined the room (this happens a result of voluntarily joining
    // a room).
    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        // Joining follows the same path as creating: an error is shown on failure, and otherwise
        // the waiting room opens.
        Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            mainActivity.showGameError();
            return;
        }

        // show the waiting room UI
        showWaitingRoom(room);
    }


    // We treat most of the room update callbacks in the same way: they all go to updateRoom().
    @Override
    public void onPeerDeclined(Room room, List<String> arg1) {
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

    /**
     * Tells the game about each departed peer, skipping null IDs and the local player, and only
     * once a game exists.
     */
    @Override
    public void onPeerLeft(Room room, List<String> peersWhoLeft) {
        for (String playerId : peersWhoLeft) {
            if (playerId != null && !playerId.equals(mMyId) && multiplayerGame != null) {
                multiplayerGame.onPlayerLeftRoom(playerId);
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
    public void onPeersDisconnected(Room room, List<String> peers) {
        updateRoom(room);
    }

    @Override
    public void onP2PConnected(String s) {

    }

    @Override
    public void onP2PDisconnected(String s) {

    }


    void updateRoom(Room room) {

    }


    /**
     * ************* GAME LOGIC section. Methods that implement the game's rules.
     * ***********
     */

    // Start the gameplay phase of the game.
    void startGame() {
        // The first gameTick runs immediately, taking 15 to 14. Each later tick comes 1000 ms
        // after the previous one, so the value passed to the game reaches 0 about 14 seconds after
        // start. The runnable then returns on its next run instead of reposting.
        switchToScreen(R.id.screen_game);
        multiplayerGame.startGame();

        // run the gameTick() method every second to update the game.

        mSecondsLeft = GAME_DURATION;
        handlerTick = new Handler();
        gameTick();
        handlerTick.postDelayed(new Runnable() {
            public void run() {
                if (mSecondsLeft <= 0) {
                    return;
                }
                gameTick();
                handlerTick.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * The screen id is stored on the activity so that showDraw can restore it after the fragment
     * is recreated. Entering the jackpot menu also refreshes the room buttons from the saved room.
     */
    private void switchToScreen(int screenId) {
        mainActivity.currScreenMiniGames = screenId;
        if (mainActivity.currScreenMiniGames == R.id.screen_jackpot_menu) {
            showRoomButtons(stateService.getRoom());
        }

        setScreensVisibility(mainActivity.currScreenMiniGames);
    }


    // Game tick -- update countdown and pass it to the game.
    void gameTick() {
        if (mSecondsLeft > 0)
            --mSecondsLeft;

        multiplayerGame.gameTick(mSecondsLeft);
    }

    /**
     * Each add button feeds its fixed amount here, from 10 up to 100,000.
     */
    void scorePoints(int pt) {
        multiplayerGame.scorePoints(pt);
    }


    // Called when we receive a real-time message from the network.
    // Messages in our game are made up of 9 bytes: the first one is 'F' or 'U'
    // indicating whether it's a final or interim score, the next four bytes are
    // the score and the last four bytes are the seed.
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage rtm) {
        // Buffers shorter than 9 bytes are dropped before any index is read, and bytes past the
        // ninth are ignored. Messages whose first byte is neither 'F' nor 'U' are also ignored.
        byte[] buf = rtm.getMessageData();
        String sender = rtm.getSenderParticipantId();
        if (buf == null || buf.length < mMsgBuf.length) {
            Log.w(TAG, "Ignoring message with unexpected length from " + sender);
            return;
        }
        Log.d(TAG, "Message received: " + (char) buf[0] + "/" + (int) buf[1]);

        if (buf[0] == 'F' || buf[0] == 'U') {

            // Bytes 1 to 4 carry the score. For an 'F' message, bytes 5 to 8 carry the seed, and
            // the pair goes to finalScore. A 'U' message only updates the score.
            int price = BytesUtils.fromByteArray(Arrays.copyOfRange(buf, 1, 5));

            boolean finalScore = (char) buf[0] == 'F';
            if (finalScore) {
                int seed = BytesUtils.fromByteArray(Arrays.copyOfRange(buf, 5, 9));
                Log.i(TAG, "Received seed" + seed);
                multiplayerGame.finalScore(sender, price, seed);
            } else {
                Log.i(TAG, "Received price" + price);
                // mid-game score update.
                multiplayerGame.updateScore(sender, price);
            }
        }
    }

    // Broadcast my score to everybody else.
    void broadcastScore(int price, int seed, boolean finalScore) {

        // First byte in message indicates whether it's a final score or not
        mMsgBuf[0] = (byte) (finalScore ? 'F' : 'U');

        // Next four bytes are the score.
        mMsgBuf[1] = (byte) (price >>> 24);
        mMsgBuf[2] = (byte) (price >>> 16);
        mMsgBuf[3] = (byte) (price >>> 8);
        mMsgBuf[4] = (byte) price;

        // Last four bytes are the seed.
        mMsgBuf[5] = (byte) (seed >>> 24);
        mMsgBuf[6] = (byte) (seed >>> 16);
        mMsgBuf[7] = (byte) (seed >>> 8);
        mMsgBuf[8] = (byte) seed;

        // Send to every other participant.
        for (SimpleParticipant p : multiplayerGame.getParticipant()) {
            if (p.getParticipantId().equals(mMyId)) {
                continue;
            }
            if (p.getStatus() != Participant.STATUS_JOINED) {
                Log.w(TAG, "p.getStatus() != Participant.STATUS_JOINED " + p.getParticipantId() + " " + p.getStatus());
                continue;
            }
            if (finalScore) {
                // final score notification must be sent via reliable message
                if (mRoomId != null) {
                    Log.i(TAG, "sending finalScore to: " + p.getParticipantId());
                    Games.RealTimeMultiplayer.sendReliableMessage(mainActivity.getGoogleApiClient(), null, mMsgBuf,
                            mRoomId, p.getParticipantId());
                }
            } else {
                if (mRoomId != null) {
                    // it's an interim score notification, so we can use unreliable
                    Log.i(TAG, "sending midScore to: " + p.getParticipantId());
                    Games.RealTimeMultiplayer.sendUnreliableMessage(mainActivity.getGoogleApiClient(), mMsgBuf,
                            mRoomId, p.getParticipantId());
                }
            }
        }
    }

    public void onClickAdd10(View view) {
        scorePoints(10);
    }

    public void onClickAdd100(View view) {
        scorePoints(100);
    }

    public void onClickAdd1000(View view) {
        scorePoints(1000);
    }

    public void onClickAdd10000(View view) {
        scorePoints(10000);
    }

    public void onClickAdd100k(View view) {
        scorePoints(100000);
    }


    /**
     * Builds a room config that auto-matches 1 to 3 opponents with an exclusive bit mask of 0 and
     * uses the variant of the saved room. It then switches to the wait screen. With an invitation
     * it joins that room, and without one it creates a new room.
     */
    void startQuickGame(Invitation invitation) {
        // quick-start a game with 1 to 3 randomly selected opponents
        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 3;
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(MIN_OPPONENTS,
                MAX_OPPONENTS, 0);
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
        rtmConfigBuilder.setMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateListener(this);
        setVariant(rtmConfigBuilder);


        switchToScreen(R.id.screen_wait);
        mainActivity.keepScreenOn();
        rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);

        if (invitation != null) {
            rtmConfigBuilder.setInvitationIdToAccept(invitation.getInvitationId());
        }

        mainActivity.keepScreenOn();

        if (invitation != null) {
            Games.RealTimeMultiplayer.join(mainActivity.mGoogleApiClient, rtmConfigBuilder.build());
        } else {
            Games.RealTimeMultiplayer.create(mainActivity.mGoogleApiClient, rtmConfigBuilder.build());
        }

    }

    /**
     * The coin check runs first, so a player without coins gets the toast even if not signed in.
     * Without Google Play Games sign-in, the connect dialog is shown instead of starting.
     */
    public void onClickQuickGame(View view) {

        if (notEnoughMoney()) {
            showNotEnoughMoneyToast();
            return;
        }

        if (!mainActivity.isSignInToGoogleGame()) {
            mainActivity.showGooglePlayConnectDialog();
            return;
        }

        startQuickGame(null);
    }

    /**
     * Maps the saved room to a room variant: 0 to 1, 2 to 2 and 3 to 3. Any other room, including
     * 1, leaves the builder's variant unset.
     */
    private void setVariant(RoomConfig.Builder rtmConfigBuilder) {
        int room = mainActivity.getAppManager().getStateService().getRoom();
        int variant = 0;
        if (room == 0) {
            variant = 1;
        } else {
            if (room == 2) {
                variant = 2;
            } else if (room == 3) {
                variant = 3;
            }
        }

        if (variant != 0) {
            rtmConfigBuilder.setVariant(variant);
        }
    }


    // Handle the result of the "Select players UI" we launched when the user clicked the
    // "Invite friends" button. We react by creating a room with those players.
    public void handleSelectPlayersResult(int response, Intent data) {
        // Any result other than RESULT_OK ends here without creating a room.
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** select cards UI cancelled, " + response);
            return;
        }

        Log.d(TAG, "Select cards UI succeeded.");

        // get the invitee list
        final ArrayList<String> invitees = data
                .getStringArrayListExtra("players");
        Log.d(TAG, "Invitee count: " + invitees.size());

        // get auto-match criteria
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = data.getIntExtra(
                "min_automatch_players", 0);
        int maxAutoMatchPlayers = data.getIntExtra(
                "max_automatch_players", 0);
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            Log.d(TAG, "Automatch criteria: " + autoMatchCriteria);
        }

        // create the room
        Log.d(TAG, "Creating room...");
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
        rtmConfigBuilder.addPlayersToInvite(invitees);
        rtmConfigBuilder.setMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateListener(this);
        if (autoMatchCriteria != null) {
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        setVariant(rtmConfigBuilder);
        switchToScreen(R.id.screen_wait);

        mainActivity.keepScreenOn();

        Games.RealTimeMultiplayer.create(mainActivity.getGoogleApiClient(), rtmConfigBuilder.build());
        Log.d(TAG, "Room created, waiting for it to be ready...");
    }

    /**
     * Joins the invited room by its invitation ID. Unlike startQuickGame, it sets neither
     * auto-match criteria nor a variant on the builder.
     */
    public void acceptInviteToRoom(Invitation invitation) {
        // accept the invitation
        Log.d(TAG, "Accepting invitation: " + invitation.getInvitationId());
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
        roomConfigBuilder.setInvitationIdToAccept(invitation.getInvitationId())
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);

        switchToScreen(R.id.screen_wait);
        mainActivity.keepScreenOn();
        Games.RealTimeMultiplayer.join(mainActivity.getGoogleApiClient(), roomConfigBuilder.build());
    }


}
