package com.solvenix.dogefut18.cards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryItem;
import com.solvenix.dogefut18.inventory.Shop;
import com.solvenix.dogefut18.mycases.MyPacksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpenPackTest {

    /** Taps the pack, waits for the opening to end and taps the best card to show the whole pack. */
    static void open(MainActivity main) {
        View frame = main.findViewById(R.id.main_panel_frame);
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Shop.idle(30);
        assertEquals(main.getString(R.string.tap_card_to_show), ((android.widget.TextView) main.findViewById(R.id.pack_info)).getText().toString());
        frame.performClick();
        Shop.idle(1);
    }

    @Test
    public void aBoughtPackIsPaidOnTheTapAndSellAllPaysForItsCards() {
        MainActivity main = (MainActivity) AppLauncher.start();
        Shop.buy(main, R.id.packs_button, "bronze");
        assertEquals(1000, main.getCoins());

        open(main);
        assertEquals(250, main.getCoins());
        assertTrue(Shop.cards(main) > 0);
        CardService cardService = main.getAppManager().getCardService();
        long worth = cardService.getScore();
        List<InventoryItem> items = cardService.getInventoryClubList();
        items.addAll(cardService.getInventoryCardPosList());
        for (InventoryItem item : items) {
            CardInfo info = new CardInfo();
            info.club = item.club;
            info.positionChangeCard = item.positionChangeCard;
            worth += info.getPrice(null);
        }
        main.findViewById(R.id.sell_all).performClick();

        assertEquals(0, Shop.cards(main));
        assertEquals(250 + worth, main.getCoins());
        assertEquals(View.VISIBLE, main.findViewById(R.id.goto_next_pack).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.sell_all).getVisibility());
    }

    @Test
    public void anOwnedPackIsFreeIsUsedUpAndTheBonusComesWhenDue() {
        MainActivity main = (MainActivity) AppLauncher.start();
        main.nextBonus = 1;
        Shop.openOwned(main, "gold");

        AlertDialog bonus = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.reward_bonus, "5,000"), shadowOf(bonus).getMessage().toString());
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if ("OK".equals(bonus.getButton(which).getText().toString())) {
                bonus.getButton(which).performClick();
            }
        }
        Shop.idle(1);
        assertEquals(6000, main.getCoins());
        assertTrue(main.nextBonus >= 10);

        open(main);
        assertEquals(6000, main.getCoins());
        assertEquals(0, Shop.ownedPacks(main));
        int cards = Shop.cards(main);
        main.findViewById(R.id.save_all).performClick();
        assertEquals(cards, Shop.cards(main));
        main.findViewById(R.id.goto_my_packs).performClick();
        Shop.idle(1);
        assertTrue(main.currentFragment instanceof MyPacksFragment);
    }

    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }
}
