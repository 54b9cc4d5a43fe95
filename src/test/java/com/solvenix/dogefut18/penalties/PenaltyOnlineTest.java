/*
 * Drives an online penalty shoot-out between two app instances under Robolectric, then checks each
 * player's result text, the score and the red-pack reward. Each round, play reads a player's goal
 * text to choose between a shot gesture and a save tap. The test loop alternates the two players
 * and advances time with Online.idle after each round. It stops when the first player sees the win
 * message, or after 40 rounds.
 */
package com.solvenix.dogefut18.penalties;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.jackpot.Online;
import com.solvenix.dogefut18.mycases.MyPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.solvenix.dogefut18.penalties.PenaltyTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PenaltyOnlineTest {

    private static String text(MainActivity player) {
        return ((TextView) player.findViewById(R.id.goal_text)).getText().toString();
    }

    /**
     * Counts the entries in the player's my-cases list whose case code is "red". The test compares
     * this count before and after the match.
     */
    private static int redPacks(MainActivity player) {
        int count = 0;
        for (MyPack pack : player.getAppManager().getMyPacksDao(player).getMyCasesList()) {
            count += pack.caseCode.equals("red") ? 1 : 0;
        }
        return count;
    }

    /** The first player shoots low right and always scores; the second shoots wide and hits the post. */
    private static void play(MainActivity player, boolean scorer) {
        View goal = player.findViewById(R.id.goal);
        // Any prompt other than shoot or save sends nothing, so a call made during an animation
        // does nothing. For the scorer the release point is three quarters across and down the
        // goal: a 400x200 goal gives (300, 150). The other player releases at minus the width,
        // left of the goal.
        if (text(player).equals(player.getString(R.string.click_to_shoot))) {
            touch(goal, MotionEvent.ACTION_DOWN, 1, 1);
            touch(goal, MotionEvent.ACTION_UP, scorer ? goal.getWidth() * 3 / 4 : -goal.getWidth(), goal.getHeight() * 3 / 4);
        } else if (text(player).equals(player.getString(R.string.click_to_save))) {
            touch(goal, MotionEvent.ACTION_UP, 1, 1);
        }
    }

    @Test
    public void quickGameBetweenTwoPlayersGivesTheWinnerARedPack() {
        MainActivity[] players = Online.twoPlayers();
        // Taken before the match so the final assertion checks that exactly one red pack was
        // added.
        int packs = redPacks(players[0]);
        for (MainActivity player : players) {
            player.onClickMiniGames(null);
            player.onClickPenaltiesOnline(null);
            // Lets the online penalties screen settle before its quick-game button is clicked.
            Online.idle(1);
            Online.click(player, R.id.button_quick_game);
        }
        for (MainActivity player : players) {
            // Once answered with RESULT_OK, each player's current fragment must be the multiplayer
            // penalty screen.
            Online.answer(player, Activity.RESULT_OK, null);
            assertTrue(player.currentFragment instanceof PenaltyMultiplayerFragment);
        }
        // The cap of 40 rounds keeps the test from spinning forever if the win text never appears.
        for (int i = 0; i < 40 && !text(players[0]).equals(players[0].getString(R.string.you_win)); i++) {
            play(players[0], true);
            play(players[1], false);
            Online.idle(3);
        }
        assertEquals(players[0].getString(R.string.you_win), text(players[0]));
        assertEquals(players[1].getString(R.string.not_this_time), text(players[1]));
        // "3:0" means the first player scored three times and the second never did.
        assertEquals("3:0", ((TextView) players[0].findViewById(R.id.score_view)).getText().toString());
        assertEquals(packs + 1, redPacks(players[0]));
    }
}
