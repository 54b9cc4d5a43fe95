/*
 * Robolectric tests of the minesweeper minigame. Each test sets a stake and bomb count on the bet
 * screen and starts a round. It then reads the hidden bomb set from the fragment by reflection so
 * it can click safe fields or bombs on purpose. Coin balances are checked against the worked
 * rewards. The click, bombs and field helpers all work on the main field, which each test sets
 * first.
 */
package com.solvenix.dogefut18.minesweeper;

import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.StateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MinesweeperTest {

    /**
     * Set at the start of each test; every helper reads it.
     */
    private MainActivity main;

    private void click(int id) {
        main.findViewById(id).performClick();
        // Idles so work the click posted to the main looper finishes before the next step.
        ShadowLooper.idleMainLooper();
    }

    private Set<Integer> bombs() throws Exception {
        // The bomb positions are not visible on the board, so the private field is read by
        // reflection.
        Field field = MinesweeperFragment.class.getDeclaredField("minesweeper");
        field.setAccessible(true);
        return ((Minesweeper) field.get(main.currentFragment)).getBombs();
    }

    private int field(int index) throws Exception {
        // Field ids are looked up by their name, "field_0" up to "field_24", through R.id.
        return R.id.class.getField("field_" + index).getInt(null);
    }

    /**
     * Returns the lowest index whose bomb status matches. There is no upper bound, so such an
     * index must exist.
     */
    private int firstField(Set<Integer> bombs, boolean bomb) {
        int i = 0;
        while (bombs.contains(i) != bomb) {
            i++;
        }
        return i;
    }

    @Test
    public void safeFieldsPayTheirRewardAndABombTakesBackStakeAndRewards() throws Exception {
        main = (MainActivity) AppLauncher.start();
        StateService state = main.getStateService();
        long coins = state.getCoins();
        main.onClickMiniGames(null);
        // Navigates straight to the bet screen by calling the click handlers with a null view.
        main.onClickMinesweeper(null);
        ShadowLooper.idleMainLooper();
        click(R.id.mine_add_100);
        // Sets a stake of 100 with 3 bombs.
        click(R.id.mine_x3);
        click(R.id.play_button);
        assertTrue(main.currentFragment instanceof MinesweeperFragment);

        // stake 100, 3 bombs, 22 safe fields: the first safe field pays 100*3/22 = 13
        int safe = firstField(bombs(), false);
        click(field(safe));
        assertEquals("+13", ((TextView) ((ViewGroup) main.findViewById(field(safe))).getChildAt(0)).getText().toString());
        // The reward is credited as soon as the field opens, not at cash out.
        assertEquals(coins + 13, state.getCoins());
        click(R.id.cash_out_button);
        assertTrue(main.currentFragment instanceof MinesweeperBetFragment);

        // second round with the same stake: one safe field (+13), then a bomb loses stake and rewards
        click(R.id.play_button);
        // The bomb set is read again after play, because each round has its own set.
        click(field(firstField(bombs(), false)));
        click(field(firstField(bombs(), true)));
        assertEquals(coins + 13 - 100, state.getCoins());
    }

    @Test
    public void theLargestBetClearedToTheLastSafeFieldPaysEveryReward() throws Exception {
        main = (MainActivity) AppLauncher.start();
        StateService state = main.getStateService();
        state.addCoins(100000);
        long coins = state.getCoins();
        main.onClickMiniGames(null);
        main.onClickMinesweeper(null);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 10; i++) {
            // Ten presses of +10000 make a 100000 stake, covered by the 100000 coins added above.
            click(R.id.mine_add_10000);
        }
        // 5 bombs leave 20 safe fields out of 25.
        click(R.id.mine_x5);
        click(R.id.play_button);

        // 100000 on 5 bombs grows past the int range by the last of the 20 safe fields
        Set<Integer> bombs = bombs();
        for (int i = 0; i < 25; i++) {
            if (!bombs.contains(i)) {
                click(field(i));
            }
        }
        // coins is a long, so coins + Integer.MAX_VALUE is computed without int overflow.
        assertTrue(state.getCoins() > coins + Integer.MAX_VALUE);
    }
}
