/*
 * Plays the single-player penalty mini-game by sending synthetic touches to the goal view, with
 * the activity's Random seeded. It checks that a lost first match still pays 1000 coins and shows
 * the result panel. touch is also used by the online test. Each round reads the goal text to pick
 * a shot or a save, then advances the main looper by four seconds.
 */
package com.solvenix.dogefut18.penalties;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.utils.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PenaltyTest {

    /**
     * Builds a MotionEvent stamped with the current uptime and sends it straight to the view. The
     * event is recycled afterwards because obtain takes it from a shared pool.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void shootingWideEveryTimeLosesTheFirstMatchAndPays1000Coins() {
        MainActivity main = (MainActivity) AppLauncher.start();
        // A fixed seed makes the game's random choices repeat from run to run, so the asserted
        // outcome does not vary.
        main.rand = new Random(7);
        // Recorded so the payout check is relative to the starting balance.
        long coins = main.getStateService().getCoins();
        main.onClickMiniGames(null);
        main.onClickPenalties(null);
        ShadowLooper.idleMainLooper();
        assertTrue(main.currentFragment instanceof PenaltyFragment);

        View goal = main.findViewById(R.id.goal);
        TextView text = (TextView) main.findViewById(R.id.goal_text);
        View result = main.findViewById(R.id.progress_view);
        // The loop ends when the progress view turns visible, which is the result panel, or after
        // 40 rounds.
        for (int i = 0; i < 40 && result.getVisibility() != View.VISIBLE; i++) {
            String shown = text.getText().toString();
            if (shown.equals(main.getString(R.string.click_to_shoot))) {
                // far left of the goal: the ball always hits the post
                touch(goal, MotionEvent.ACTION_DOWN, 1, goal.getHeight() / 2);
                touch(goal, MotionEvent.ACTION_UP, -goal.getWidth(), goal.getHeight() / 2);
            } else if (shown.equals(main.getString(R.string.click_to_save))) {
                touch(goal, MotionEvent.ACTION_UP, 1, 1);
            }
            // idleFor runs every task posted within the next four seconds, so timers and
            // animations finish before the next prompt is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        assertEquals(View.VISIBLE, result.getVisibility());
        // The balance rises by exactly 1000. The message shows the same amount as formatted by
        // formatPrice.
        assertEquals(coins + 1000, main.getStateService().getCoins());
        assertEquals(main.getString(R.string.you_have_recived, ActivityUtils.formatPrice(1000)),
                ((TextView) main.findViewById(R.id.progress_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.score1).getVisibility());
    }
}
