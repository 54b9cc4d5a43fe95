/*
 * Runs a paid WC draft from the Doge cup tab, then plays it online against a second activity and
 * collects the rewards. draft picks the first formation and the first card of every draw, fills
 * any empty slot among the 23, and returns the total rating shown when the draft is finished. The
 * test checks the coin cost, the leaderboard score and the mirrored match score. It also checks
 * the shared draft record and the number of prize packs.
 */
package com.solvenix.dogefut18.wcdraft;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.StateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WCDraftTest {

    static void idle(int seconds) {
        // Runs the main looper for the given number of seconds.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static void openDraftMenu(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        idle(1);
        main.findViewById(R.id.wc_menu_draft).performClick();
        idle(1);
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Pays for a new WC draft from the Doge cup tab, takes the first formation and first card of each draw, finishes it. */
    static int draft(MainActivity main) {
        StateService state = main.getStateService();
        openDraftMenu(main);
        main.findViewById(R.id.enter_draft).performClick();
        idle(2);
        main.findViewById(R.id.draft_option1).performClick();
        idle(2);
        main.findViewById(R.id.draft_player_option1).performClick();
        idle(1);
        for (int i = 0; i < 23; i++) {
            // The squad is read again on each pass, so a slot already filled is skipped; an empty
            // slot holds 0.
            if (state.getWCDraftSquad().get(i) == 0) {
                // Slot i's button is found by name, "card_" + (i + 1), so slot 0 uses card_1.
                main.findViewById(main.getResources().getIdentifier("card_" + (i + 1), "id", main.getPackageName())).performClick();
                idle(2);
                main.findViewById(R.id.draft_player_option1).performClick();
                idle(1);
            }
        }
        main.findViewById(R.id.draft_menu_finish).performClick();
        // The total must be read before OK closes the dialog.
        int total = Integer.parseInt(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.total_rating_num)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        idle(1);
        return total;
    }

    @Test
    public void paidDraftIsBuiltScoredPlayedOnlineAndRewarded() {
        MainActivity a = (MainActivity) AppLauncher.start();
        a.rand = new Random(1);
        StateService state = a.getStateService();
        // Tops the balance up to exactly 20000 whatever it held; a balance of 3000 gets 17000
        // more.
        state.addCoins(20000 - state.getCoins());
        int total = draft(a);
        // 5000 left after the draft means the entry cost 15000.
        assertEquals(5000, state.getCoins());
        assertFalse(state.getWCDraftSquad().contains(0));
        assertTrue(a.currentFragment instanceof WCDraftPrizeProgressFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.match_online).getVisibility());

        a.onBackPressed();
        idle(1);
        a.findViewById(R.id.leaderboard_button).performClick();
        // The leaderboard intent carries a "scores" bundle keyed by the leaderboard id string, and
        // the draft's total rating is under the WC best-draft key.
        Bundle scores = shadowOf(a).getNextStartedActivityForResult().intent.getBundleExtra("scores");
        assertEquals(total, scores.getLong(a.getString(R.string.leaderboard_wc_best_draft)));
        a.findViewById(R.id.current_draft).performClick();
        idle(1);

        // The second player shares this process's storage, so it continues the same draft.
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Seed 2 keeps this player's draws fixed, as seed 1 does for the first player.
        b.rand = new Random(2);
        idle(1);
        openDraftMenu(b);
        b.findViewById(R.id.current_draft).performClick();
        idle(1);
        a.findViewById(R.id.match_online).performClick();
        b.findViewById(R.id.match_online).performClick();
        idle(1);
        for (MainActivity m : new MainActivity[]{a, b}) {
            ShadowActivity.IntentForResult waitingRoom = shadowOf(m).getNextStartedActivityForResult();
            // Each player's waiting room must be answered OK before the match starts.
            shadowOf(m).receiveResult(waitingRoom.intent, Activity.RESULT_OK, null);
        }
        idle(30);
        String[] score = text(a, R.id.score_view).split(":");
        assertEquals(score[1] + ":" + score[0], text(b, R.id.score_view));
        // The first player's draft button reads you_win after a win and get_your_reward after a
        // draw or a loss.
        assertEquals(a.getString(Integer.parseInt(score[0]) > Integer.parseInt(score[1]) ? R.string.you_win : R.string.get_your_reward),
                text(a, R.id.draft_button));

        a.findViewById(R.id.draft_button).performClick();
        idle(1);
        // Both sides' results go to the one draft record they share.
        assertEquals(new HashSet<>(Arrays.asList(score[0] + ":" + score[1], score[1] + ":" + score[0])),
                new HashSet<>(Arrays.asList(text(a, R.id.draft_score1), text(a, R.id.draft_score2))));
        // The draft state is 3 after the match and 4 once the reward is taken.
        assertEquals(3, state.getWCDraftState());
        // Prizes are counted by how many are set: no second prize means 1, no third prize means 2,
        // otherwise 3.
        int prizes = state.getWCDraftPrize2() == null ? 1 : state.getWCDraftPrize3() == null ? 2 : 3;
        a.findViewById(R.id.reward_button).performClick();
        assertEquals(prizes, a.getAppManager().getWCMyPacksDao(a).getMyCasesList().size());
        assertEquals(4, state.getWCDraftState());
    }
}
