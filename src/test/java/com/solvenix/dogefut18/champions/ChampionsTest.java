/*
 * Robolectric test of FUT champions mode. The mode starts locked with no pie chart and is unlocked
 * through StateService. Two MainActivity instances in one process then play an online match from
 * an 11-card "fut" squad, and since they share state, both results are counted. Wins are pushed to
 * 20, and finishing shows "Gold 3", awards packs, clears the counts and locks the mode again.
 */
package com.solvenix.dogefut18.champions;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.squadbuilder.Squads;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.mycases.MyPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChampionsTest {

    private static void openChampions(MainActivity main) {
        // Returns to the main screen and selects index 2, the third page, which holds the
        // champions tile.
        main.gotoMainScreen();
        ShadowLooper.idleMainLooper();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.menu_doge_champions_text_view).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void startFutMatch(MainActivity main) {
        openChampions(main);
        // The pie chart exists only while the mode is unlocked, as the earlier null check shows.
        assertTrue(main.findViewById(R.id.pie) instanceof PieChart);
        main.findViewById(R.id.goto_fut_squad).performClick();
        ShadowLooper.idleMainLooper();
        Squads.playFromDialog(main);
    }

    @Test
    public void futMatchesCountAndFinishingTwentyWinsGivesGoldThreeAndItsPacksThenLocks() {
        MainActivity main = (MainActivity) AppLauncher.start();
        StateService state = main.getStateService();
        openChampions(main);
        assertNull(main.findViewById(R.id.pie));

        // A Doge tournament win unlocks it; then both players of this process play a FUT match online.
        state.setFutChampionsLocked(false);
        List<Integer> squad = new ArrayList<>();
        List<Card> cards = main.getAppManager().getCardDao().getList();
        // The first eleven cards are added to the inventory, and their inventory ids form the
        // squad.
        for (int i = 0; i < 11; i++) {
            squad.add(main.getAppManager().getCardService().addToInventory(cards.get(i)));
        }
        state.setMySquad("fut", squad);
        startFutMatch(main);
        // Starting the match sets the squad-builder prefix to "fut".
        assertEquals("fut", main.getSBCPrefix());
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        startFutMatch(other);
        // Each player's waiting room is answered with RESULT_OK so the match starts for both.
        for (MainActivity player : new MainActivity[]{main, other}) {
            ShadowActivity.IntentForResult room = shadowOf(player).getNextStartedActivityForResult();
            shadowOf(player).receiveResult(room.intent, Activity.RESULT_OK, null);
        }
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        // Their shared state counts both results; a draw is a loss for each.
        assertEquals(2, state.getFutChampionsWins() + state.getFutChampionsLoses());
        // Two counted results with at most one win means either one win and one loss, or a draw
        // counted as two losses.
        assertTrue(state.getFutChampionsWins() <= 1);

        // Brings wins to exactly 20, whether the match gave 0 or 1.
        while (state.getFutChampionsWins() < 20) {
            state.increaseFutChampionsWins();
        }
        openChampions(main);
        main.findViewById(R.id.finish_fut).performClick();
        AlertDialog rank = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Gold 3", ((TextView) rank.findViewById(R.id.prize_txt_2)).getText().toString());
        // The dialog's own finish button collects the rewards.
        rank.findViewById(R.id.finish_fut).performClick();
        ShadowLooper.idleMainLooper();

        List<String> packs = new ArrayList<>();
        for (MyPack pack : main.getAppManager().getMyPacksDao(main).getMyCasesList()) {
            packs.add(pack.caseCode);
        }
        // containsAll is used because other packs may also be present.
        assertTrue(packs.toString(), packs.containsAll(Arrays.asList("87+", "86+", "allred")));
        // Finishing clears both counters and locks the mode again.
        assertEquals(0, state.getFutChampionsWins() + state.getFutChampionsLoses());
        assertTrue(state.isFutChampionsLocked());
    }
}
