/*
 * Robolectric tests of the owned-packs screen. A gold pack is inserted and the reward dialog is
 * shown for it, and its button leads to MyPacksFragment. Tapping the pack opens the collection
 * screen. Shop.openOwned then opens other owned pack codes, and each must reach its own screen
 * with MainActivity's current case set to that code. A scratch pack must also be consumed when
 * opened.
 */
package com.solvenix.dogefut18.mycases;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.cards.LlamaCollectionFragment;
import com.solvenix.dogefut18.cards.NewCollectionFragment;
import com.solvenix.dogefut18.draw.DrawFragment;
import com.solvenix.dogefut18.inventory.Shop;
import com.solvenix.dogefut18.scratches.ScratchesFragment;
import com.solvenix.dogefut18.wheel.LuckyWheelFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyPacksTest {

    @Test
    public void theRewardDialogLeadsToMyPacksWhichOpensEachPackByItsType() {
        MainActivity main = (MainActivity) AppLauncher.start();
        MyPacksDao myPacks = main.getAppManager().getMyPacksDao(main);
        myPacks.insertCase("gold");
        // Shows the reward dialog for the gold pack just inserted, so the grid later has exactly
        // one entry.
        new RewardDialogCreator(main, main.getAppManager()).showRewardDialog(null, "gold", null, false);
        View dialog = Shop.dialog();
        assertEquals("Gold pack", ((TextView) dialog.findViewById(R.id.prize_txt_2)).getText().toString());
        // Only the pack name shows; the first prize line stays invisible.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.prize_txt_1).getVisibility());
        dialog.findViewById(R.id.goto_my_packs_button).performClick();
        Shop.idle(1);
        assertTrue(main.currentFragment instanceof MyPacksFragment);
        assertEquals(1, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());

        Shop.tapItem(main, "gold");
        assertTrue(main.currentFragment instanceof NewCollectionFragment);
        // Opening the pack records its database id on the activity.
        assertEquals(myPacks.getMyCasesList().get(0).id, (int) main.myCaseId);
        String[] codes = {"yt_case", "llama1", "lw_pack"};
        Class<?>[] screens = {DrawFragment.class, LlamaCollectionFragment.class, LuckyWheelFragment.class};
        // codes and screens are paired by index: each code must open the screen at the same
        // position.
        for (int i = 0; i < codes.length; i++) {
            Shop.openOwned(main, codes[i]);
            assertTrue(codes[i], screens[i].isInstance(main.currentFragment));
            assertEquals(codes[i], main.getCase().code);
        }
    }

    @Test
    public void anOwnedScratchPackIsHandedToTheScratchScreenAndUsedUp() {
        MainActivity main = (MainActivity) AppLauncher.start();
        Shop.openOwned(main, "scratch_inform");
        assertTrue(main.currentFragment instanceof ScratchesFragment);
        assertEquals("scratch_inform", main.getCase().code);
        // The scratch pack is used up on opening, so none remain owned.
        assertEquals(0, Shop.ownedPacks(main));
        assertEquals(1000, main.getCoins());
    }
}
