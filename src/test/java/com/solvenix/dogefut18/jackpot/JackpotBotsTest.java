/*
 * Plays one jackpot round against bots and checks the payout. The player picks bot level 2 and
 * bets 100 twice. Time is advanced past the betting phase so the four score labels can be summed
 * into the pot, then past the draw so the result dialog appears. expectedCoins reads that dialog's
 * result line to choose between the win and loss formulas.
 */
package com.solvenix.dogefut18.jackpot;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.utils.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JackpotBotsTest {

    private static int pot(MainActivity main) {
        int sum = 0;
        // Each score label must hold a plain integer, or parseInt throws and the test fails.
        for (int id : new int[]{R.id.score1, R.id.score2, R.id.score3, R.id.score4}) {
            sum += Integer.parseInt(((TextView) main.findViewById(id)).getText().toString());
        }
        return sum;
    }

    /** The win dialog's "you won"/"you lost" line; the winner got the whole pot, the others lost their bet. */
    private static long expectedCoins(MainActivity main, AlertDialog dialog, long before, int bet, int pot) {
        String result = ((TextView) dialog.findViewById(R.id.win_or_lost)).getText().toString();
        // The win line states the pot minus the player's own bet as the gain. For example, with
        // 1000 coins before, a 210 bet and an 800 pot, the expected balance is 1000 - 210 + 800 =
        // 1590.
        if (result.equals(main.getString(R.string.win, ActivityUtils.formatPrice(pot - bet)))) {
            return before - bet + pot;
        }
        // Any result line that is neither the win text nor the loss text fails here.
        assertEquals(main.getString(R.string.lost, ActivityUtils.formatPrice(bet)), result);
        return before - bet;
    }

    @Test
    public void botGameDrawsAWinnerWhoTakesThePot() {
        MainActivity main = (MainActivity) AppLauncher.start();
        long coins = main.getStateService().getCoins();
        main.onClickMiniGames(null);
        main.onClickBootGame(null);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.bot_level_2).performClick();
        main.findViewById(R.id.add_button_100).performClick();
        main.findViewById(R.id.add_button_100).performClick();

        // 15 s of betting (the bots bet within 13 s), then 7 s of draw animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // The pot is read between the two waits, after every bet is in and before the draw.
        int pot = pot(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // The cast assumes the latest dialog is the result dialog shown at the end of the draw.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // the bet is the 10 SC blind plus 2 x 100
        assertEquals(expectedCoins(main, dialog, coins, 210, pot), main.getStateService().getCoins());
    }
}
