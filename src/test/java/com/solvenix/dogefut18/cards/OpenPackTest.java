/*
 * Robolectric tests of opening packs: a bought silver pack, an owned "90+" pack with a bonus due,
 * and a bronze pack whose repeats are sold. Opening is a touch on the main panel frame, a 30-step
 * idle for the animation, and a click that reveals the whole pack. Expected balances take 1000 as
 * the start and are compared with what CardService reports.
 */
package com.solvenix.dogefut18.cards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.game.InventoryItem;
import com.solvenix.dogefut18.inventory.Shop;
import com.solvenix.dogefut18.mycases.MyPacksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenPackTest {

    private static void tap(MainActivity main) {
        // A single ACTION_DOWN at (5, 5) is what starts the opening here; no up event is sent.
        main.findViewById(R.id.main_panel_frame).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    /** Waits for the opening to end and taps the best card to show the whole pack. */
    private static void showPack(MainActivity main) {
        Shop.idle(30);
        // The prompt text confirms the opening has reached the point where a click shows the pack.
        assertEquals(main.getString(R.string.tap_card_to_show), ((TextView) main.findViewById(R.id.pack_info)).getText().toString());
        main.findViewById(R.id.main_panel_frame).performClick();
        Shop.idle(1);
    }

    private static void open(MainActivity main) {
        tap(main);
        showPack(main);
    }

    @Test
    public void aBoughtPackIsPaidOnTheTapAndSellAllPaysForItsCards() {
        MainActivity main = (MainActivity) AppLauncher.start();
        main.addCoins(1000);
        Shop.buy(main, R.id.packs_button, "silver");
        // Buying does not charge: 1000 start plus the 1000 added is still 2000 afterwards.
        assertEquals(2000, main.getCoins());

        open(main);
        // The tap that opens the pack charges the whole 2000.
        assertEquals(0, main.getCoins());
        assertTrue(Shop.cards(main) > 0);
        CardService cardService = main.getAppManager().getCardService();
        // The expected payout is the card score plus the price of each badge in the inventory.
        long worth = cardService.getScore();
        for (InventoryItem item : cardService.getInventoryClubList()) {
            CardInfo badge = new CardInfo();
            badge.club = item.club;
            worth += badge.getPrice(null);
        }
        main.findViewById(R.id.sell_all).performClick();

        assertEquals(0, Shop.cards(main));
        assertEquals(worth, main.getCoins());
        assertEquals(View.VISIBLE, main.findViewById(R.id.goto_next_pack).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.sell_all).getVisibility());
    }

    @Test
    public void anOwned90PackIsFreeWalksOutAndTheBonusComesWhenDue() {
        MainActivity main = (MainActivity) AppLauncher.start();
        // Setting nextBonus to 1 makes the bonus due at this opening.
        main.nextBonus = 1;
        Shop.openOwned(main, "90+");

        AlertDialog bonus = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.reward_bonus, "5,000"), shadowOf(bonus).getMessage().toString());
        // The OK button may sit in either slot, so both are checked and only the one labelled "OK"
        // is clicked.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if ("OK".equals(bonus.getButton(which).getText().toString())) {
                bonus.getButton(which).performClick();
            }
        }
        Shop.idle(1);
        // The 1000 start plus the 5,000 bonus gives 6000.
        assertEquals(6000, main.getCoins());
        // After paying out, the next bonus is set to 10 or later.
        assertTrue(main.nextBonus >= 10);

        tap(main);
        // The flag image is filled during the walkout.
        assertNotNull(((ImageView) main.findViewById(R.id.flag)).getDrawable());
        showPack(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.sell_all).getVisibility());
        // An owned pack costs nothing: the balance stays at 6000 and no owned packs remain.
        assertEquals(6000, main.getCoins());
        assertEquals(0, Shop.ownedPacks(main));
        int cards = Shop.cards(main);
        // save_all keeps every revealed card in the inventory.
        main.findViewById(R.id.save_all).performClick();
        assertEquals(cards, Shop.cards(main));
        main.findViewById(R.id.goto_my_packs).performClick();
        Shop.idle(1);
        assertTrue(main.currentFragment instanceof MyPacksFragment);
    }

    @Test
    public void sellDupsSellsOnlyTheCardsAlreadyOwned() {
        MainActivity main = (MainActivity) AppLauncher.start();
        CardService cardService = main.getAppManager().getCardService();
        for (Card card : cardService.getCardDao().getList()) {
            // Owns every bronze card with an even id, so a bronze pack can hold repeats.
            if (card.isBronze() && card.id % 2 == 0) {
                cardService.addToInventory(card);
            }
        }
        // Snapshots the owned card ids and the existing inventory ids before the pack is added.
        Set<Integer> owned = cardService.getUniqueCardIds();
        Set<Integer> before = new HashSet<>();
        for (InventoryCard card : cardService.getInventoryList()) {
            before.add(card.inventoryId);
        }
        Shop.buy(main, R.id.packs_button, "bronze");
        open(main);
        int kept = before.size();
        // Starts from 1000, the balance the assert expects before any sale.
        long paid = 1000;
        // New entries whose card was not owned before are kept, and new repeats are expected to be
        // sold. For example, a five-card pack with two even-id bronze cards gives kept = before +
        // 3 and paid = 1000 + both prices.
        for (InventoryCard card : cardService.getInventoryList()) {
            if (!before.contains(card.inventoryId) && !owned.contains(card.card.id)) {
                kept++;
            } else if (!before.contains(card.inventoryId)) {
                paid += cardService.getCardPrice(card.card);
            }
        }
        main.findViewById(R.id.sell_dups).performClick();
        assertEquals(kept, Shop.cards(main));
        assertEquals(paid, main.getCoins());
    }
}
