package com.solvenix.dogefut18.champions;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.mycases.MyPack;
import com.solvenix.dogefut18.squadbuilder.SquadBuilderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChampionsTest {

    private static void openChampions(MainActivity main) {
        main.gotoMainScreen();
        ShadowLooper.idleMainLooper();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.menu_doge_champions_text_view).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void finishingTwentyWinsGivesGoldThreeAndItsPacksThenLocks() {
        MainActivity main = (MainActivity) AppLauncher.start();
        StateService state = main.getStateService();
        openChampions(main);
        assertNull(main.findViewById(R.id.pie));

        // A Doge tournament win unlocks it; each FUT match then counts a win or a loss.
        state.setFutChampionsLocked(false);
        for (int i = 0; i < 25; i++) {
            if (i < 20) {
                state.increaseFutChampionsWins();
            } else {
                state.increaseFutChampionsLoses();
            }
        }
        openChampions(main);
        assertTrue(main.findViewById(R.id.pie) instanceof PieChart);
        main.findViewById(R.id.goto_fut_squad).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.currentFragment instanceof SquadBuilderFragment);
        assertEquals("fut", main.getSBCPrefix());

        openChampions(main);
        main.findViewById(R.id.finish_fut).performClick();
        AlertDialog rank = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Gold 3", ((TextView) rank.findViewById(R.id.prize_txt_2)).getText().toString());
        rank.findViewById(R.id.finish_fut).performClick();
        ShadowLooper.idleMainLooper();

        List<String> packs = new ArrayList<>();
        for (MyPack pack : main.getAppManager().getMyPacksDao(main).getMyCasesList()) {
            packs.add(pack.caseCode);
        }
        assertTrue(packs.toString(), packs.containsAll(Arrays.asList("87+", "86+", "allred")));
        assertEquals(0, state.getFutChampionsWins() + state.getFutChampionsLoses());
        assertTrue(state.isFutChampionsLocked());
    }
}
