/*
 * Screen contract that the presenter drives: isActive decides whether a matched game goes ahead or
 * the room is left, and startPackAndPlay gets both seeds once one has been sent and one received.
 */
package com.solvenix.dogefut18.packandplay;

import com.solvenix.dogefut18.jackpot.SimpleParticipant;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.List;

public interface PackAndPlayGameView {
    void showWaitingRoom(Room room);

    boolean isActive();

    void startPackAndPlay(long mySeed, long opponentSeed);

    void showOpponentLeft();

    void showParticipants(SimpleParticipant myParticipant, SimpleParticipant opponentParticipant);

    void onConnectionError();

    void onReceiveCards(String formationName, List<Integer> cardIds);
}
