/*
 * Callbacks the presenter uses to drive the screen: the waiting room, the participants, the start
 * of the penalties, the opponent's kicks and saves, errors and the opponent leaving. isActive
 * decides whether play goes on or the room is left.
 */
package com.solvenix.dogefut18.wc;

import com.solvenix.dogefut18.jackpot.SimpleParticipant;
import com.google.android.gms.games.multiplayer.realtime.Room;

public interface WCPenaltyGameView {

    void showWaitingRoom(Room room);

    /**
     * iSaveFirst is true when the local seed is larger.
     */
    void startPenalties(boolean iSaveFirst);

    void showParticipants(SimpleParticipant me, SimpleParticipant opponent);

    void onOpponentShot(int side, int height);

    void onOpponentSave(int side, int height);

    boolean isActive();

    void onConnectionError(int statusCode);

    void showOpponentLeft();
}
