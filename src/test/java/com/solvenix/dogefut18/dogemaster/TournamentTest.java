/*
 * Plays tournament mode end to end under Robolectric against the realtime database reached by the
 * started app. A squad of eleven owned cards is saved for tournament 2, the team enters the open
 * tournament through the squad builder, and matches are played from the bracket until it is
 * decided. Waiting runs the main looper, either one task at a time or by advancing simulated time,
 * so posted callbacks and timed steps of the match screens complete. One scenario accepts whatever
 * results the server draws and checks the prizes against the wins; the other rewrites the room's
 * scores through a database listener so that the team wins every round.
 */
package com.solvenix.dogefut18.dogemaster;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.cards.ChooseFlagFragment;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.jackpotfirebase.QueuePlayer;
import com.solvenix.dogefut18.mycases.MyPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TournamentTest {

    private static final String OPEN = "Open tournament";

    /**
     * Advances the main looper's clock by the given seconds, running the tasks that fall due in
     * that span.
     */
    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** A fresh cell of the named tournament, bound by the list's own adapter. */
    private static View tournamentCell(MainActivity main, String name) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate and bind a new cell, whatever the grid
            // has laid out; each cell must hold a tournament_name TextView.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) cell.findViewById(R.id.tournament_name)).getText().toString())) {
                return cell;
            }
        }
        throw new AssertionError(name);
    }

    private static void openTournaments(MainActivity main) {
        main.gotoMainScreen();
        ShadowLooper.idleMainLooper();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.menu_tournaments_text_view).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the app, which brings up the server; the player owns eleven cards, saved as the squad of tournament 2. */
    private static MainActivity start() {
        MainActivity main = (MainActivity) AppLauncher.start();
        List<Integer> squad = new ArrayList<>();
        List<Card> cards = main.getAppManager().getCardDao().getList();
        // Cards at indexes 0, 7, …, 70 are added, so the card list needs at least 71 entries; the
        // ids addToInventory returns form the squad.
        for (int i = 0; i < 11; i++) {
            squad.add(main.getAppManager().getCardService().addToInventory(cards.get(i * 7)));
        }
        main.getStateService().setMySquad("t2", squad);
        return main;
    }

    /** Adds the team to the open tournament from the list, through the squad builder's start dialog. */
    private static void enter(MainActivity main) {
        openTournaments(main);
        tournamentCell(main, OPEN).findViewById(R.id.add_team_button).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.sbc_button).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.play_button).performClick();
        // A pause while the room's players and scores are on their way, as when another window takes the focus.
        while (main.findViewById(R.id.waiting_for_players_layout) == null
                || main.findViewById(R.id.waiting_for_players_layout).getVisibility() != View.VISIBLE) {
            // Stepping one task at a time stops at the first moment the waiting layout is visible,
            // so the pause and resume below happen while the room is still filling.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Six simulated seconds for the room to fill, after which the bracket screen must show the
        // next opponent.
        idle(6);
        assertTrue(main.currentFragment instanceof TournamentFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.next_opponent_layout).getVisibility());
    }

    /** Plays the next match, back to the bracket each time, until the team is out or has won the final. */
    private static int playToTheEnd(MainActivity main) {
        int played = 0;
        // Each pass plays one match: forty simulated seconds for it to run, then back to the
        // bracket, asserted every time; the loop ends once the win/lose panel shows.
        while (main.findViewById(R.id.win_lose_layout).getVisibility() != View.VISIBLE) {
            main.findViewById(R.id.play_button).performClick();
            idle(40);
            played++;
            main.onBackPressed();
            idle(1);
            assertTrue(main.currentFragment instanceof TournamentFragment);
        }
        // A finished bracket has no opponent left, so play starts nothing.
        main.findViewById(R.id.play_button).performClick();
        assertTrue(main.currentFragment instanceof TournamentFragment);
        Tournament tournament = main.firebaseTournamentDao.getCurrentTournament();
        // Four rounds in all, so a finished bracket reports round 4.
        assertEquals(4, tournament.getCurrentRound());
        assertEquals(main.getString(tournament.isOurTeamWinner() ? R.string.you_win2 : R.string.not_this_time),
                ((TextView) main.findViewById(R.id.win_lose_text)).getText().toString());
        // Over, the tournament takes a new entry on the list.
        openTournaments(main);
        assertEquals(View.VISIBLE, tournamentCell(main, OPEN).findViewById(R.id.add_team_button).getVisibility());
        return played;
    }

    private static List<String> myPacks(MainActivity main) {
        List<String> packs = new ArrayList<>();
        // Case code of each owned pack, to compare with the prize codes.
        for (MyPack pack : main.getAppManager().getMyPacksDao(main).getMyCasesList()) {
            packs.add(pack.caseCode);
        }
        return packs;
    }

    private static boolean trophiesShown(MainActivity main) {
        main.gotoActiveTournaments();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tournament_cups).performClick();
        idle(1);
        // True when the no-trophies notice is hidden.
        return main.findViewById(R.id.no_trophies_info).getVisibility() != View.VISIBLE;
    }

    @Test
    public void teamUnderAChosenFlagPlaysTheServersBracketToTheEndForItsPrizes() {
        MainActivity main = start();
        openTournaments(main);
        main.findViewById(R.id.flag_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.currentFragment instanceof ChooseFlagFragment);
        AdapterView<?> flags = (AdapterView<?>) main.findViewById(R.id.gridview);
        // The flag at position 1 is tapped with a cell bound by the adapter and id 0, and the
        // chosen flag is then read back from the state service.
        flags.performItemClick(flags.getAdapter().getView(1, null, flags), 1, 0);
        ShadowLooper.idleMainLooper();
        int flag = main.getStateService().getFlagOrDefault();
        assertTrue(main.currentFragment instanceof ActiveTournamentsFragment);

        enter(main);
        Tournament tournament = main.firebaseTournamentDao.getCurrentTournament();
        // The team carries the chosen flag as the decimal string of its value.
        assertEquals(String.valueOf(flag), tournament.getMyTeam().flagImg);
        int played = playToTheEnd(main);

        // The server's random results decide how far the team gets; prizes follow the wins.
        boolean won = tournament.isOurTeamWinner();
        assertTrue(won ? played == 4 : played >= 1);
        List<String> prizes = main.firebaseTournamentDao.getPrizes();
        // Prizes follow matches played up to three: out in round two gives 2 matches and 2 prizes,
        // out in the final gives 4 matches and 3 prizes, and a winner gets 3.
        assertEquals(won ? 3 : Math.min(played, 3), prizes.size());
        assertTrue(myPacks(main).containsAll(prizes));
        // FUT Champions unlocks and a trophy shows only after a win.
        assertEquals(!won, main.getStateService().isFutChampionsLocked());
        assertEquals(won, trophiesShown(main));
    }

    @Test
    public void winningTheFinalCountsATrophyAndUnlocksFutChampions() {
        final MainActivity main = start();
        // Once the server has placed the team, its results are rewritten so that the team wins every match.
        String uid = main.getStateService().getPlayerId();
        // Listens to this player's status node for tournament "2" and runs again on every change.
        FirebaseDatabase.getInstance().getReference("y62").child(uid).child("2").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot status) {
                RoomStatus roomStatus = status.getValue(RoomStatus.class);
                // Acts only while the status is WAIT_FOR_PLAYERS, when the team has a room named
                // by roomStatus.room.
                if (roomStatus != null && roomStatus.status == TournamentStatus.WAIT_FOR_PLAYERS.ordinal()) {
                    final DatabaseReference room = FirebaseDatabase.getInstance().getReference("v62").child("2")
                            .child(roomStatus.room);
                    room.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot teams) {
                            // Every child except "s" is a team keyed by its slot number; the
                            // player's own slot goes to me, which stays 0 if no team matches the
                            // uid.
                            int me = 0;
                            for (DataSnapshot team : teams.getChildren()) {
                                if (!"s".equals(team.getKey()) && main.getStateService().getPlayerId().equals(team.getValue(QueuePlayer.class).uid)) {
                                    me = Integer.valueOf(team.getKey());
                                }
                            }
                            List<Integer> scores = new ArrayList<>();
                            // Fifteen matches, 8 + 4 + 2 + 1 for sixteen teams, stored as
                            // first/second score pairs and preset to 1-0 so the first side wins;
                            // roundStart holds the index of each round's first match.
                            for (int i = 0; i < 15; i++) {
                                scores.add(1);
                                scores.add(0);
                            }
                            int[] roundStart = {0, 8, 12, 14};
                            for (int round = 0; round < 4; round++) {
                                // me >> round is the team's slot in that round, and slots 2k and
                                // 2k+1 meet in match roundStart + k. An even slot gets 1-0, an odd
                                // one 0-1; for me = 5 this sets match 2 to 0-1, match 9 to 1-0,
                                // match 12 to 0-1 and match 14 to 1-0.
                                int slot = me >> round;
                                int match = roundStart[round] + slot / 2;
                                scores.set(2 * match, 1 - slot % 2);
                                scores.set(2 * match + 1, slot % 2);
                            }
                            // The rewritten list replaces the room's "s" child.
                            room.child("s").setValue(scores);
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        enter(main);
        // Winning every round means exactly four matches.
        assertEquals(4, playToTheEnd(main));
        assertTrue(main.firebaseTournamentDao.getCurrentTournament().isOurTeamWinner());
        assertTrue(myPacks(main).containsAll(main.firebaseTournamentDao.getPrizes()));
        // The winner's three prizes must all be among the owned packs.
        assertEquals(3, main.firebaseTournamentDao.getPrizes().size());
        assertFalse(main.getStateService().isFutChampionsLocked());
        assertTrue(trophiesShown(main));
    }
}
