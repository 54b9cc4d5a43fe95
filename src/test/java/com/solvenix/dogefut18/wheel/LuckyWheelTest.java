/*
 * Tests the lucky wheel shop items. spin clicks the current fragment's root view and waits five
 * seconds for the wheel to stop. The first test buys a coin wheel with the 9000 coins it adds and
 * accepts either a loss or a 30,000 win. The second test checks that an owned pack wheel pays one
 * pack from a fixed list and cannot pay a second time.
 */
package com.solvenix.dogefut18.wheel;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.inventory.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LuckyWheelTest {

    private static void spin(MainActivity main) {
        main.currentFragment.getView().performClick();
        // Five seconds of looper time cover the spin before the result is read.
        Shop.idle(5);
    }

    @Test
    public void aSpinCostsItsPriceAndPaysTheDrawnSegmentTimesThePrice() {
        MainActivity main = (MainActivity) AppLauncher.start();
        main.addCoins(9000);
        Shop.buy(main, R.id.wheels_button, "lw_3");
        spin(main);
        // The balance picks the branch: a loss leaves 0 with a not_this_time toast, and a win
        // leaves 30000 with a toast naming "30,000".
        if (main.getCoins() == 0) {
            assertEquals(main.getString(R.string.not_this_time), ShadowToast.getTextOfLatestToast());
        } else {
            assertEquals(30000, main.getCoins());
            assertEquals(main.getString(R.string.you_have_recived, "30,000"), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anOwnedPackWheelSpinsOnceAndPaysAPack() {
        MainActivity main = (MainActivity) AppLauncher.start();
        Shop.openOwned(main, "lw_pack");
        spin(main);
        assertEquals(1, Shop.ownedPacks(main));
        String prize = main.getAppManager().getMyPacksDao(main).getMyCasesList().get(0).caseCode;
        assertTrue(prize, Arrays.asList("argentina", "gold", "toty10p", "poland", "inform", "russia",
                "holland", "germany", "90+", "france", "england", "brazil").contains(prize));
        // A pack wheel pays a pack, not coins, so the balance stays at 1000.
        assertEquals(1000, main.getCoins());

        spin(main);
        // A second spin adds no pack.
        assertEquals(1, Shop.ownedPacks(main));
    }
}
