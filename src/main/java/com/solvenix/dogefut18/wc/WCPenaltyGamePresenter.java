/*
 * Runs a networked shootout between the view and the model. startGame sends a random seed and
 * receiveSeed records the opponent's. startGameIfAllInfo starts the penalties once both steps have
 * happened, in either order, and picks who saves first by comparing the seeds. After finishGame
 * sets gameOver, kicks and saves are neither sent nor passed to the view. gameFinished is a
 * separate flag, set by leaveGame and connectionError.
 */
package com.solvenix.dogefut18.wc;

import android.util.Log;

import com.solvenix.dogefut18.jackpot.SimpleParticipant;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.Random;

public class WCPenaltyGamePresenter {
    private final Random random;
    private boolean wasMessageSend;
    private boolean wasMessageReceived;
    private WCPenaltyGameModel gameModel;
    private WCPenaltyGameView gameView;

    private long mySeed = 0;
    private long opponentSeed = 0;
    private boolean gameFinished = false;
    private boolean opponentLeft = false;
    private boolean gameOver = false;

    public WCPenaltyGamePresenter(Random random) {
        this.random = random;
    }

    public void startGame(SimpleParticipant me, SimpleParticipant opponent) {
        // An inactive view means nobody is playing, so the room is left instead.
        if (!gameView.isActive()) {
            gameModel.leaveRoom();
            return;
        }

        gameView.showParticipants(me, opponent);
        this.mySeed = generateRandomSeed();
        gameModel.sendSeed(mySeed);
        startGameIfAllInfo(true);
    }

    /**
     * Returns false and sends nothing once finishGame has been called.
     */
    public boolean myShot(int side, int height) {
        if (!isGameOver()) {
            gameModel.sendShot(side, height);
            return true;
        } else {
            return false;
        }
    }

    public boolean mySave(int side, int height) {
        if (!isGameOver()) {
            gameModel.sendSave(side, height);
            return true;
        } else {
            return false;
        }
    }

    /**
     * synchronized and guarded so the penalties start only once even if startGame and receiveSeed
     * race. isSendNow says which of the two halves has just arrived.
     */
    private synchronized void startGameIfAllInfo(boolean isSendNow) {
        if (wasMessageSend && wasMessageReceived) {
            return;
        }

        if (isSendNow) {
            wasMessageSend = true;
        } else {
            wasMessageReceived = true;
        }

        if (wasMessageSend && wasMessageReceived) {
            Log.i("smok", "seeds:" + mySeed + "," + opponentSeed);
            // The larger seed saves first. Equal seeds give both sides false, so both players
            // kick first.
            boolean iSaveFirst = mySeed > opponentSeed;
            // Both devices run this with the two seeds swapped, so with seeds 7 and 3 the side
            // holding 7 saves first and the other kicks first.
            gameView.startPenalties(iSaveFirst);
        }
    }

    void receiveOpponentShot(int side, int height) {
        if (!isGameOver()) {
            gameView.onOpponentShot(side, height);
        }
    }

    private boolean isGameOver() {
        return gameOver;
    }

    void receiveOpponentSave(int side, int height) {
        if (!isGameOver()) {
            gameView.onOpponentSave(side, height);
        }
    }

    public void setView(WCPenaltyGameView gameView) {
        this.gameView = gameView;
    }

    public void setModel(WCPenaltyGameModel gameModel) {
        this.gameModel = gameModel;
    }

    // seed generators
    private long generateRandomSeed() {
        return random.nextLong();
    }

    public void onOpponentLeft() {
        if (!isGameOver()) {
            opponentLeft = true;
            gameView.showOpponentLeft();
        }
    }

    public void onGameError(int statusCode) {
        gameView.onConnectionError(statusCode);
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

    public void connectionError(int statusCode) {
        gameFinished = true;
        gameView.onConnectionError(statusCode);
    }

    /**
     * On a timeout, a kick or save with side 0 and height 0 is sent.
     */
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
     * If a seed arrives after the game is over or while the view is inactive, this side leaves the
     * room instead of recording it.
     */
    public void receiveSeed(long seed) {
        if (!isGameOver() && gameView.isActive()) {
            this.opponentSeed = seed;
            startGameIfAllInfo(false);
        } else {
            gameModel.leaveRoom();
        }
    }

    public void finishGame() {
        gameOver = true;
    }

    public boolean isOpponentLeft() {
        return opponentLeft;
    }

}
