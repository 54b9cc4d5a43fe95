/*
 * Pairs two players through MatchMakingService against a MatchMakerServer that the test starts
 * itself. Each Player queues its squad in its constructor. When the service reports a room, the
 * Player asks for that room's players and collects every opponent reported back. Both players
 * queue the same 11-card squad, and a single idleMainLooper call runs the callbacks before the
 * room and opponent fields are asserted.
 */
package com.solvenix.dogefut18.dragonsgames;

import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.AppManagerHelper;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;
import com.solvenix.servers.MatchMakerServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MatchMakingServiceTest {

    @After
    public void tearDown() {
        // Stopping the server in @After makes it run even when an assertion has failed mid-test.
        MatchMakerServer.stop();
    }

    /** A caller's side: queues its squad, and once matched retrieves whoever else is in the room. */
    private static class Player implements MatchMakingService.AddToQueueCallback, MatchMakingService.RetrievePlayersCallBack {
        final MatchMakingService service;
        String room;
        final List<MatchQueuePlayer> opponents = new ArrayList<>();

        Player(String uid, String name, SquadBuilder squad) {
            service = new MatchMakingService(uid, name);
            // Queueing happens as soon as the Player is built, so creating two Players is all the
            // test needs to do to fill the queue.
            service.addToQueue(1300, this, squad, 7);
        }

        @Override
        public void onStartTournament(String roomCode) {
            room = roomCode;
            // Players can only be looked up once a room code exists, so retrieval waits for this
            // callback. It passes the same 1300 that was used for queueing.
            service.retrievePlayers(this, 1300, roomCode);
        }

        @Override
        public void onFailedToStartTournament(FailedReason reason) {
            // Throwing from inside the callback fails the test as soon as the service reports a
            // failure.
            throw new AssertionError(reason);
        }

        @Override
        public void onOpponentRetrieved(MatchQueuePlayer opponent) {
            opponents.add(opponent);
        }
    }

    @Test
    public void twoQueuedPlayersArePairedAndEachRetrievesTheOther() {
        AppManager appManager = new AppManager();
        appManager.initialize(RuntimeEnvironment.getApplication());
        MatchMakerServer.start();
        SquadBuilder squad = new SquadBuilder(appManager.getFormationDao().get("4-4-2"), false);
        List<Card> cards = appManager.getCardDao().getList();
        // The first 11 catalogue cards fill slots 0 to 10 of the 4-4-2 formation. Because one
        // squad object serves both players, its match ids and formation are what each opponent
        // must carry.
        for (int i = 0; i < 11; i++) {
            squad.putCard(i, AppManagerHelper.cardToSBCard(appManager.getClubDao(), appManager.getLeagueDao(), cards.get(i), i, false, null));
        }

        Player ann = new Player("uid-ann", "Ann", squad);
        Player bob = new Player("uid-bob", "Bob", squad);
        ShadowLooper.idleMainLooper();

        // A shared room code shows the server grouped the two players together. Each player then
        // sees exactly one opponent, the other player, with that player's name, uid, card ids and
        // formation.
        assertEquals(ann.room, bob.room);
        assertEquals(1, ann.opponents.size());
        assertEquals("Bob", ann.opponents.get(0).teamName);
        assertEquals("uid-ann", bob.opponents.get(0).uid);
        assertEquals(squad.getMatchIds(), bob.opponents.get(0).players);
        assertEquals("4-4-2", bob.opponents.get(0).formation);
    }
}
