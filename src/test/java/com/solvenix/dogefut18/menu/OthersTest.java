/*
 * Robolectric test of the "Others" page entries. It raises the opened-pack counter, generates a
 * gold pack and runs the achievement check. Then it reads the bundle passed to the Play Games
 * achievements screen. Finally it bumps the minigame counters, records a bet and reads the
 * statistics dialog's message.
 */
package com.solvenix.dogefut18.menu;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.cards.AchivementsManager;
import com.solvenix.dogefut18.game.PackInfo;
import com.solvenix.dogefut18.squadbuilder.Squads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OthersTest {

    @Test
    public void achievementsShowWhatPackOpeningUnlockedAndStatsShowTheCounters() {
        MainActivity main = (MainActivity) AppLauncher.start();
        StateService stateService = main.getStateService();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(5);
        // Page 5 holds the achievements and statistics menu entries, so it is shown before they
        // are clicked.
        Squads.idle(500);

        // 50 opened packs are counted before the achievement check runs.
        for (int i = 0; i < 50; i++) {
            stateService.increaseOpenedPackCount();
        }
        PackInfo pack = main.getAppManager().getCardService().generatePack(main.getAppManager().getCaseDao().findByKey("gold"), true);
        // Evaluates the achievements from the state counters and the pack just generated.
        AchivementsManager.checkAchivements(main, stateService, pack);
        main.findViewById(R.id.menu_achivements_text_view).performClick();
        // The click starts the Play Games achievements intent. Its "achievements" bundle maps each
        // achievement id to whether it is unlocked.
        Intent achievements = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", achievements.getAction());
        assertTrue(achievements.getBundleExtra("achievements").getBoolean(main.getString(R.string.achievement_good_start)));
        assertFalse(achievements.getBundleExtra("achievements").getBoolean(main.getString(R.string.achievement_good_job)));

        stateService.increasePlayedMinesweeper();
        stateService.increasePlayedJackpots();
        // A negative amount is logged as a 1,000 SC bet in the statistics.
        main.addCoinsWithStatistic(-1000);
        main.findViewById(R.id.menu_stats_text_view).performClick();
        AlertDialog stats = ShadowAlertDialog.getLatestAlertDialog();
        String text = ((TextView) stats.findViewById(android.R.id.message)).getText().toString();
        // The message lists the jackpot count first, then the bet total with a grouping comma, and
        // ends with the minesweeper count.
        assertTrue(text, text.startsWith("Jackpot: 1\nBet: 1,000 SC"));
        assertTrue(text, text.endsWith("Minesweeper: 1"));
    }
}
