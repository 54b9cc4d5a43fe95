/*
 * Callbacks the presenter uses to drive the battleship screen: showing participants, boards and
 * each shot, and reporting departures, connection errors and missing card data; isActive tells it
 * whether the screen still wants updates.
 */
package com.solvenix.dogefut18.ships;

import com.solvenix.dogefut18.jackpot.SimpleParticipant;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.Map;

public interface GameView {
    void showOpponentLeft();

    void showWaitingRoom(Room room);

    void onConnectionError();

    void showParticipants(SimpleParticipant mySimpleParticipant, SimpleParticipant opponentSimpleParticipant);

    void showCards(Map<Integer, Integer> opponentCards, boolean startTurn);

    void showOpponentCard(int position, Integer cardId);

    void opponentShot(int position, Integer cardId, Integer inventoryId);

    void makeTurn(Battleships opponentBattleShips);

    void waitForOpponentTurn(Battleships myBattleShips);

    boolean isActive();

    void showNeedsUpdate();
}
