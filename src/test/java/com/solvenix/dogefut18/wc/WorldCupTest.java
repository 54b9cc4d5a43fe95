/*
 * Plays a single-player World Cup from the Doge cup tab until the summary appears, then checks the
 * reward, the side panels, and the saved state in a fresh activity. The static helpers are shared
 * with the multiplayer test: idle and click run main-looper work, openCup handles both a new and a
 * saved cup, and tap kicks or saves by touching the goal. Every helper that changes the UI runs
 * the looper before returning, so a later findViewById sees the new screen.
 */
package com.solvenix.dogefut18.wc;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorldCupTest {

    static void idle(long ms) {
        // Advances the main looper's clock by the given milliseconds and runs every task that
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static boolean shown(MainActivity main, int id) {
        View view = main.findViewById(id);
        // A view missing from the current layout counts as hidden, not as an error.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Runs the work the click posted so the next screen is in place.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the cup from the Doge cup tab: a new cup takes the first nation of group A, a saved one its groups. */
    static void openCup(MainActivity main, boolean singlePlayer) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        // The pager moves to page 3, where the cup menu is.
        ShadowLooper.idleMainLooper();
        click(main, R.id.wc_menu_wc);
        // The mode choice is there only for a new cup, which then starts with team_1 of group_A; a
        // saved cup opens its group stage instead.
        if (main.findViewById(R.id.single_player_text_view) != null) {
            click(main, singlePlayer ? R.id.single_player_text_view : R.id.multiplayer_text_view);
            main.findViewById(R.id.group_A).findViewById(R.id.team_1).performClick();
        } else {
            click(main, R.id.group_stage_panel);
        }
        ShadowLooper.idleMainLooper();
    }

    /** A finger on the goal: pressed and lifted left of centre (a kick, or a save on the user's turn to save). */
    static void tap(MainActivity main) {
        View goal = main.findViewById(R.id.goal);
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp at x = width / 4 and y = height / 2; a 400 by 200 goal
        // is touched at (100, 100), left of centre.
        goal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, goal.getWidth() / 4f, goal.getHeight() / 2f, 0));
        goal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, goal.getWidth() / 4f, goal.getHeight() / 2f, 0));
    }

    static void back(MainActivity main) {
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void singlePlayerCupRunsToTheSummaryRewardTrophiesAndResumes() {
        MainActivity main = (MainActivity) AppLauncher.start();
        // Seed 5 makes the whole cup play out the same on every run.
        main.rand = new Random(5);
        openCup(main, true);
        int matches = 0;
        // Each pass plays one match: open it, tap the goal at most 100 times with three seconds
        // between taps until play_next_match shows, then leave the match. The loop ends when the
        // summary button appears.
        while (!shown(main, R.id.summary_button)) {
            click(main, R.id.play_next_match);
            assertTrue(main.getWorldCupFragment().getCurrentFragment() instanceof WCPenaltyFragment);
            for (int i = 0; i < 100 && !shown(main, R.id.play_next_match); i++) {
                tap(main);
                idle(3000);
            }
            click(main, R.id.play_next_match);
            matches++;
        }
        WorldCupManager cup = main.worldCupManager;
        // More than three matches means the cup went past the group stage, and the manager must
        // agree.
        assertEquals(cup.hasAdvancedGroupStage(), matches > 3);
        // With the cup over there is no next opponent, which the manager reports as -1.
        assertEquals(-1, cup.getNextOpponentNationId());

        click(main, R.id.summary_button);
        click(main, R.id.get_reward_button);
        // The reward puts three packs into the WC pack store, and a dialog is open afterwards.
        assertEquals(3, main.getAppManager().getWCMyPacksDao(main).getMyCasesList().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        back(main);
        click(main, R.id.best_striker_panel);
        assertTrue(((ListView) main.findViewById(R.id.striker_list)).getCount() > 0);
        back(main);
        click(main, R.id.knockout_stage_panel);
        assertTrue(main.getWorldCupFragment().getCurrentFragment() instanceof KnockOutFragment);
        back(main);
        click(main, R.id.gablota_panel);
        boolean trophy = cup.amIChampion() || cup.amISecond() || cup.amIThird() || cup.amITopScorer();
        // The trophy grid shows only when the player won at least one of champion, second, third
        // or top scorer.
        assertEquals(trophy, shown(main, R.id.gridview));

        // A new activity reads the saved cup, so it opens on WorldCupMenuFragment; the reward was
        // already claimed, so the summary has no reward button.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(3);
        click(again, R.id.wc_menu_wc);
        assertTrue(again.getWorldCupFragment().getCurrentFragment() instanceof WorldCupMenuFragment);
        click(again, R.id.summary_panel);
        assertFalse(shown(again, R.id.get_reward_button));
    }
}
