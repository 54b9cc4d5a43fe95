/*
 * Walks through the shop's tabs. It checks the item names on the piniatas and wheels tabs, checks
 * that a purchase without enough coins is refused with a toast, and checks that each kind of item
 * opens its own screen. Shop.buy returns to the main screen, taps the Packs tile, then the tab,
 * then the named item. The local buy also checks that the activity's current case is the bought
 * one and returns the fragment that opened.
 */
package com.solvenix.dogefut18.inventory;

import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.cards.LlamaCollectionFragment;
import com.solvenix.dogefut18.cards.NewCollectionFragment;
import com.solvenix.dogefut18.draw.DrawFragment;
import com.solvenix.dogefut18.scratches.ScratchesFragment;
import com.solvenix.dogefut18.wheel.LuckyWheelFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Each cell is built through the adapter, so the names come in adapter order even if the grid
     * has not laid them out.
     */
    private static List<String> names(MainActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static Fragment buy(MainActivity main, int tabId, String code) {
        Shop.buy(main, tabId, code);
        assertEquals(code, main.getCase().code);
        return main.currentFragment;
    }

    @Test
    public void tabsListTheShownItemsAndBuyingChargesAndOpensThem() {
        MainActivity main = (MainActivity) AppLauncher.start();
        main.findViewById(R.id.menu_pack_text_view).performClick();
        Shop.idle(1);
        // List equality also checks the order of the names.
        assertEquals(Arrays.asList("Llama", "Super llama"), names(main, R.id.piniatas_button));
        assertEquals(Arrays.asList("Lucky wheel x4", "Lucky wheel x2", "Lucky wheel x3", "Pack wheel"),
                names(main, R.id.wheels_button));

        Shop.buy(main, R.id.scratches_button, "scratch_inform");
        // A fresh start holds only 1000 coins, which is too few. The purchase is refused, nothing
        // is charged and the inventory screen stays shown.
        assertEquals(main.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertTrue(main.currentFragment instanceof InventoryFragment);
        assertEquals(1000, main.getCoins());

        main.addCoins(99000);
        // This works without Shop.buy because the refused purchase left the scratches list on
        // screen.
        Shop.tapItem(main, "scratch_inform");
        assertTrue(main.currentFragment instanceof ScratchesFragment);
        // 1000 + 99000 = 100000 coins, and 95000 remain after buying, so scratch_inform costs
        // 5000.
        assertEquals(95000, main.getCoins());

        assertTrue(buy(main, R.id.cases_button, "yt_case") instanceof DrawFragment);
        assertTrue(buy(main, R.id.wheels_button, "lw_3") instanceof LuckyWheelFragment);
        assertTrue(buy(main, R.id.packs_button, "gold") instanceof NewCollectionFragment);
        assertTrue(buy(main, R.id.piniatas_button, "llama1") instanceof LlamaCollectionFragment);
        // None of these shop purchases set myCaseId.
        assertEquals(null, main.myCaseId);
    }
}
