/*
 * Callbacks the presenter uses to drive the screen: showing the players, starting the shootout,
 * replaying opponent moves, reporting departures or errors, and checking whether the screen is
 * still attached.
 */
package com.solvenix.dogefut18.penalties;

import com.solvenix.dogefut18.jackpot.SimpleParticipant;
import com.google.android.gms.games.multiplayer.realtime.Room;

public interface PenaltyGameView {
    void showParticipants(SimpleParticipant me, SimpleParticipant opponent);

    void startPenalties(boolean iSaveFirst);

    void onOpponentShot(int x, int y);

    void onOpponentSave(int x, int y);

    void showOpponentLeft();

    void showWaitingRoom(Room room);

    void onConnectionError();

    boolean isActive();
}
