/*
 * Runs the pre-game seed handshake and controls card traffic between the model and the view.
 * startGame sends a fresh random seed and marks it sent, and receiveSeed stores the opponent's
 * seed and marks it received. Whichever of the two comes second makes startGameIfAllInfo start the
 * view with both seeds. After finishGame, card sends, received cards and opponent-left notices are
 * dropped; setView and setModel must be called before any callback.
 */
package com.solvenix.dogefut18.packandplay;

import android.util.Log;

import com.solvenix.dogefut18.jackpot.SimpleParticipant;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.List;
import java.util.Random;

public class PackAndPlayGamePresenter  {
    private PackAndPlayGameModel gameModel;
    private PackAndPlayGameView gameView;
    /**
     * The two handshake flags are never cleared once both are true, so the view starts at most
     * once per presenter.
     */
    private boolean wasMessageReceived;
    private boolean wasMessageSend;
    private long mySeed = 0;
    /**
     * Stays 0 until the opponent's seed arrives.
     */
    private long opponentSeed = 0;
    /**
     * Set by leaveGame and connectionError and read through isGameFinished; it is separate from
     * isGameOver, which only finishGame sets.
     */
    private boolean gameFinished = false;
    private boolean opponentLeft = false;
    private final Random random;
    private boolean isGameOver = false;

    public PackAndPlayGamePresenter(Random random){
        this.random = random;
    }

    public void startGame(SimpleParticipant myParticipant, SimpleParticipant opponentParticipant) {
        // An inactive view makes it leave the room at once, and no seed is sent.
        if (!gameView.isActive()) {
            gameModel.leaveRoom();
            return;
        }

        gameView.showParticipants(myParticipant, opponentParticipant);


        mySeed = generateRandomSeed();
        gameModel.sendSeed(mySeed);
        startGameIfAllInfo(true);
    }

    public boolean sendCards(String formationName, List<Integer> cardIds) {
        if (!isGameOver()) {
            gameModel.sendCards(formationName, cardIds);
            return true;
        }
        return false;
    }

    /**
     * Example: startGame sets the sent flag and nothing starts; receiveSeed then sets the received
     * flag and the view starts with both seeds. Any later call returns at the first check.
     */
    private synchronized void startGameIfAllInfo(boolean self) {
        if (wasMessageSend && wasMessageReceived) {
            return;
        }

        if (self) {
            wasMessageSend = true;
        } else {
            wasMessageReceived = true;
        }

        if (wasMessageSend && wasMessageReceived) {
            Log.i("smok","seeds:"+mySeed+","+opponentSeed);
            gameView.startPackAndPlay(mySeed, opponentSeed);
        }
    }

    private boolean isGameOver() {
        return isGameOver;
    }

    void receiveCards(String formationName, List<Integer> cardIds) {
        if (!isGameOver()) {
            gameView.onReceiveCards(formationName, cardIds);
        }
    }

    public void setView(PackAndPlayGameView mpGameView) {
        this.gameView = mpGameView;
    }

    public void setModel(PackAndPlayGameModel gameModel) {
        this.gameModel = gameModel;
    }


    private long generateRandomSeed() {
        return random.nextLong();
    }


    public void onOpponentLeft() {
        if (!isGameOver()) {
            opponentLeft = true;
            gameView.showOpponentLeft();
        }
    }

    /**
     * Unlike connectionError, this does not mark the game finished.
     */
    public void onGameError() {
        gameView.onConnectionError();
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

    public void receiveSeed(long seed) {
        // A seed that arrives after game over, or while the view is inactive, makes it leave the
        // room instead.
        if (!isGameOver() && gameView.isActive()) {
            opponentSeed = seed;
            startGameIfAllInfo(false);
        } else {
            gameModel.leaveRoom();
        }
    }

    public void finishGame() {
        isGameOver = true;
    }
}
