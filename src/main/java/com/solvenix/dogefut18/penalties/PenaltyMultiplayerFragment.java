/*
 * Hosts the multiplayer penalty shootout screen. On first creation it builds a model and a
 * presenter, wires them to itself as the view, and creates or joins a Play Games room depending on
 * whether an invitation is pending. Once the presenter starts the shootout, each turn runs a 10 s
 * progress-bar timer that shoots or saves at the goal centre if the player does nothing. A local
 * move cancels the timer and is sent through the presenter. Stopping the fragment leaves the room,
 * and a won match stores a reward case and shows its dialog two seconds later.
 */
package com.solvenix.dogefut18.penalties;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.jackpot.MultiplayerGameActivity;
import com.solvenix.dogefut18.jackpot.SimpleParticipant;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.PlayPenaltiesMission;
import com.solvenix.dogefut18.mycases.RewardDialogCreator;
import com.solvenix.dogefut18.ships.BattleShipGameFragment;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.ArrayList;
import java.util.List;

public class PenaltyMultiplayerFragment extends PenaltyFragmentBase implements PenaltyGameView {


    private PenaltyGameModel gameModel;
    private PenaltyGamePresenter gamePresenter;

    private ProgressBar progressBar;
    /**
     * Ticks elapsed in the current turn; reset by startTimer.
     */
    private int intervalsCount;
    private Handler tickHandler = new Handler();
    private Handler winHandler = new Handler();
    private SimpleParticipant me, opponent;

    private final int SECONDS = 10;
    /**
     * 1000 / 40 gives 25 ticks per second, and times 10 that is 250 ticks of 40 ms, a 10 s turn.
     * DELAY_MILLIS is a static compile-time constant, so it is already 40 here. The integer
     * division truncates whenever DELAY_MILLIS does not divide 1000.
     */
    private final int INTERVALS = 1000 / DELAY_MILLIS * SECONDS;
    private final static int DELAY_MILLIS = 40;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        dogeView.setVisibility(View.GONE);
        textView.setText(R.string.waiting_for_opponent);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on first creation, so a fragment recreated from saved state does not open a second
        // room.
        if (savedInstanceState == null) {
            startQuickGame(mainActivity.penaltiesInvitation, mainActivity.penaltiesInvitees);
        }
    }


    /**
     * Each tick reposts itself every DELAY_MILLIS until INTERVALS ticks have passed. The last tick
     * plays a move at the goal's centre, as a shot on a kicking turn or a save otherwise, and then
     * blocks further input.
     */
    private void startTimer(final boolean isShotTour) {
        intervalsCount = 0;
        progressBar.setProgress(0);
        progressBar.setMax(INTERVALS);
        tickHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                intervalsCount++;
                if (intervalsCount < INTERVALS) {
                    tickHandler.postDelayed(this, DELAY_MILLIS);
                } else {
                    Log.i("smok", "TimeOut: ");
                    int x = goal.getWidth() / 2;
                    int y = goal.getHeight() / 2;
                    if (isShotTour) {
                        shot(x, y);
                    } else {
                        save(x, y);
                    }
                    eventDisabled = true;
                }
                progressBar.setProgress(intervalsCount);
            }
        }, DELAY_MILLIS);
    }

    @Override
    void afterMyShot(int x, int y) {
        // Cancels the pending timer so the timeout cannot send a second move for this turn.
        stopHandlers();
        gamePresenter.myShot(x, y);
        textView.setText(R.string.waiting_for_opponent);
    }

    @Override
    protected void afterMySave(int x, int y) {
        stopHandlers();
        gamePresenter.mySave(x, y);
        textView.setText(R.string.waiting_for_opponent);
    }

    @Override
    protected void onMatchFinished(boolean won) {
        // Sets the presenter's game-over flag, after which later local moves and incoming opponent
        // moves are dropped.
        gamePresenter.finishGame();
        if (won) {
            mainActivity.getAppManager().getMyPacksDao(mainActivity).insertCase("red");
            winHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RewardDialogCreator rewardDialogCreator = new RewardDialogCreator(mainActivity, mainActivity.getAppManager());
                    rewardDialogCreator.showRewardDialog(null, "red", null, false);
                }
            }, 2000);
        }
    }

    void startQuickGame(Invitation incomingInvitation, List<String> invitees) {
        // Exactly one opponent (minimum and maximum both 1), with no exclusive role bits.
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);

        // A new model and presenter for each game, so the seed retry state starts fresh.
        gameModel = new PenaltyGameModel();
        PenaltyGamePresenter presenter = new PenaltyGamePresenter(mainActivity.rand);
        gameModel.initGameModel(presenter, mainActivity.mGoogleApiClient);
        presenter.setModel(gameModel);
        presenter.setView(this);
        gamePresenter = presenter;


        RoomConfig.Builder roomBuilder = RoomConfig.builder(gameModel);
        roomBuilder.setVariant(BattleShipGameFragment.PENALTIES_VARIANT);

        roomBuilder.setMessageReceivedListener(gameModel);
        roomBuilder.setRoomStatusUpdateListener(gameModel);
        // Without invitees the room is auto-matched; with invitees, those players are invited
        // instead.
        if (invitees == null) {
            roomBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }

        if (incomingInvitation != null) {     // make sure to join the same invitee
            roomBuilder.setInvitationIdToAccept(incomingInvitation.getInvitationId());
        }


        Log.i("smok", "Invitees:" + invitees);
        if (invitees != null) {
            roomBuilder.addPlayersToInvite(new ArrayList<>(invitees));
        }

        mainActivity.keepScreenOn();

        // Accepting an invitation joins its room; otherwise a new room is created. Either way, the
        // model's callbacks then drive the flow.
        if (incomingInvitation != null) {
            Games.RealTimeMultiplayer.join(mainActivity.mGoogleApiClient, roomBuilder.build());
        } else {
            Games.RealTimeMultiplayer.create(mainActivity.mGoogleApiClient, roomBuilder.build());
        }
    }


    @Override
    public void showParticipants(SimpleParticipant me, SimpleParticipant opponent) {
        // Only the first call loads the avatars; later calls are ignored.
        if (this.me == null && this.opponent == null) {
            this.me = me;
            this.opponent = opponent;
            ImageView imageView1 = (ImageView) mainView.findViewById(R.id.my_avatar);
            ImageView imageView2 = (ImageView) mainView.findViewById(R.id.second_avatar);

            mainActivity.glideAvatar(me, imageView1);
            mainActivity.glideAvatar(opponent, imageView2);
        }
    }

    @Override
    public void onOpponentShot(int x, int y) {
        opponentShot(x, y, true);
    }

    @Override
    public void onOpponentSave(int x, int y) {
        opponentSave(x, y, true);
    }

    @Override
    public void showOpponentLeft() {
        // Ignored after leaveGame or connectionError, so a departure seen after this side has left
        // or failed does not trigger this screen.
        if(!gamePresenter.isGameFinished()) {
            stopHandlers();
            showKonfetti();
            MissionManager.increaseMissionCount(mainActivity.getAppManager().getStateService(), PlayPenaltiesMission.class);
            eventDisabled = true;
            textView.setText(R.string.opponent_left);
        }
    }

    @Override
    public void showWaitingRoom(Room room) {
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mainActivity.mGoogleApiClient,
                room, Integer.MAX_VALUE);
        mainActivity.startActivityForResult(i, MultiplayerGameActivity.RC_WAITING_ROOM_PENALTIES);
    }


    @Override
    public void onConnectionError() {
        textView.setText("Connection failure... Try again...");
    }

    @Override
    public boolean isActive() {
        return isAdded() && !isRemoving();
    }

    @Override
    public void startPenalties(boolean iSaveFirst) {
        progressBar.setVisibility(View.VISIBLE);
        // The presenter passes true to the side with the higher seed, so that side starts by
        // saving and the other starts by kicking.
        if (iSaveFirst) {
            currentPlayer = 1;
            setupMySave();
        } else {
            currentPlayer = 0;
            setupMyKick();
        }
    }

    @Override
    protected void setupMyKick() {
        startTimer(true);
        super.setupMyKick();
    }

    @Override
    protected void setupMySave() {
        startTimer(false);
        super.setupMySave();
    }

    private void stopHandlers() {
        if (tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving on every stop also marks the game finished, which suppresses a later
        // opponent-left notice.
        gamePresenter.leaveGame();
        stopHandlers();
    }

    public void cancelGame() {
        gamePresenter.leaveGame();
        textView.setText(R.string.game_canceled);
    }
}
