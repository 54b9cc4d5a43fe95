/*
 * Coordinates a match between the room model and the view. Once both players are known it sends a
 * random seed. When its own seed has been sent and the opponent's received, it compares the two to
 * decide who saves first. Shot and save moves pass from the view to the model, and opponent moves
 * back to the view, only until finishGame sets the game-over flag.
 */
package com.solvenix.dogefut18.penalties;

import android.util.Log;

import com.solvenix.dogefut18.jackpot.SimpleParticipant;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.Random;

public class PenaltyGamePresenter {


    private long mySeed = 0;
    private long opponentSeed = 0;
    /**
     * Set by leaveGame and connectionError and read by the view through isGameFinished; separate
     * from gameOver, which gates message traffic.
     */
    private boolean gameFinished = false;


    private PenaltyGameView gameView;
    private PenaltyGameModel gameModel;

    private boolean opponentLeft = false;
    private boolean gameOver = false;
    private boolean wasMessageSend;
    private boolean wasMessageReceived;
    private final Random random;

    public PenaltyGamePresenter(Random random) {
        this.random = random;
    }


    public void startGame(SimpleParticipant me, SimpleParticipant opponent) {
        if (!gameView.isActive()) {
            gameModel.leaveRoom();
            return;
        }
        gameView.showParticipants(me, opponent);
        mySeed = generateRandomSeed();
        gameModel.sendSeed(mySeed);
        startGameIfAllInfo(true);
    }

    public boolean myShot(int x, int y) {
        if (!isGameOver()) {
            gameModel.sendShot(x, y);
            return true;
        }
        return false;
    }

    public boolean mySave(int x, int y) {
        if (!isGameOver()) {
            gameModel.sendSave(x, y);
            return true;
        }
        return false;
    }

    /**
     * Called once with true after sending and once with false on receiving, in either order. It is
     * synchronized and returns early once both flags are set, so startPenalties runs at most once.
     */
    private synchronized void startGameIfAllInfo(boolean messageSend) {
        if (wasMessageSend && wasMessageReceived) {
            return;
        }
        if (messageSend) {
            wasMessageSend = true;
        } else {
            wasMessageReceived = true;
        }
        if (wasMessageSend && wasMessageReceived) {
            Log.i("smok", "seeds:" + mySeed + "," + opponentSeed);
            // The higher seed saves first. With seeds 7 and 3, the side holding 7 gets true and
            // the other gets false. Equal seeds give false on both sides.
            gameView.startPenalties(mySeed > opponentSeed);
        }
    }

    void receiveOpponentShot(int x, int y) {
        if (!isGameOver()) {
            gameView.onOpponentShot(x, y);
        }
    }

    private boolean isGameOver() {
        return gameOver;
    }

    void receiveOpponentSave(int x, int y) {
        if (!isGameOver()) {
            gameView.onOpponentSave(x, y);
        }
    }

    public void setView(PenaltyGameView gameView) {
        this.gameView = gameView;
    }

    public void setModel(PenaltyGameModel gameModel) {
        this.gameModel = gameModel;
    }

    private long generateRandomSeed() {
        return random.nextLong();
    }

    public void onOpponentLeft() {
        if(!isGameOver()) {
            opponentLeft = true;
            gameView.showOpponentLeft();
        }
    }

    public void showWaitingRoom(Room room) {
        gameView.showWaitingRoom(room);
    }


    public void leaveGame() {
        gameFinished = true;
        gameModel.leaveRoom();
    }

    public boolean isGameFinished() {
        return gameFinished;
    }

    public void connectionError() {
        gameFinished = true;
        gameView.onConnectionError();
    }

    public void sendTimeOutShot() {
        if (!isGameOver()) {
            gameModel.sendShot(0, 0);
        }
    }
    public void sendTimeOutSave() {
        if (!isGameOver()) {
            gameModel.sendSave(0, 0);
        }
    }

    /**
     * A seed that arrives after the match is over, or while the view is detached, makes this side
     * leave the room instead of starting.
     */
    public void receiveSeed(long seed) {
        if (!isGameOver() && gameView.isActive()) {
            opponentSeed = seed;
            startGameIfAllInfo(false);
        } else {
            gameModel.leaveRoom();
        }
    }

    public void onGameError() {
    }

    public void finishGame() {
        gameOver = true;
    }
}
