/*
 * Tests the card upgrader on two kinds of card, found by asking UpgradeProposalCreator which cards
 * have proposals. pick leaves only one card in the inventory and selects it in the upgrader.
 * upgrade also fixes the activity's random draw and waits out the countdown. The test then checks
 * three outcomes: a card with no proposal gives a toast, a winning draw leaves one card whose
 * price the screen shows, and a losing draw leaves no card.
 */
package com.solvenix.dogefut18.upgrader;

import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.inventory.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpgraderTest {

    /**
     * Set by the test before pick or upgrade runs; both helpers read it.
     */
    private MainActivity main;
    private CardService cardService;

    /** Owns only this card, opens the upgrader and picks it. */
    private void pick(Card card) {
        // Empties the inventory so the one added card is the only cell of the selection grid, at
        // place 0.
        for (InventoryCard owned : cardService.getInventoryList()) {
            cardService.removeFromInventory(owned);
        }
        cardService.addToInventory(card);
        main.gotoMainScreen();
        Shop.idle(1);
        Shop.tapTile(main, R.id.menu_upgrader_text_view);
        ((GridView) main.findViewById(R.id.gridview_selection)).performItemClick(null, 0, 0);
        Shop.idle(1);
    }

    /** Draws with a random number that always (0) or never (0.999) wins, and waits for the countdown. */
    private void upgrade(Card card, final float draw) {
        // The draw is fixed before pick, so the upgrade button uses this Random; nextFloat always
        // returns the given value.
        main.rand = new Random() {
            @Override
            public float nextFloat() {
                return draw;
            }
        };
        pick(card);
        main.findViewById(R.id.upgrade_skin_button).performClick();
        // Five seconds of looper time cover the upgrade countdown before the result is read.
        Shop.idle(5);
    }

    @Test
    public void theDrawUpgradesTheCardOrLosesIt() {
        main = (MainActivity) AppLauncher.start();
        cardService = main.getAppManager().getCardService();
        Card upgradable = null;
        Card notUpgradable = null;
        // Each card is classed by whether any proposal exists for it; a later card of the same
        // class replaces an earlier one, so the last match of each class is kept. Cards marked old
        // are not taken as upgradable.
        for (Card card : cardService.getCardDao().getList()) {
            InventoryCard candidate = new InventoryCard();
            candidate.card = card;
            boolean empty = new UpgradeProposalCreator(new Random(), cardService.getCardDao(), cardService.getPriceDao(), card.cardType).getProposals(candidate).isEmpty();
            if (empty) {
                notUpgradable = card;
            } else if (!card.old) {
                upgradable = card;
            }
        }
        pick(notUpgradable);
        // A card without proposals only raises the toast and leaves the upgrader open.
        assertEquals(main.getString(R.string.cant_upgrade_this_skin), ShadowToast.getTextOfLatestToast());
        assertTrue(main.currentFragment instanceof CardUpgraderFragment);

        upgrade(upgradable, 0f);
        assertNotNull(Shop.text(main.findViewById(R.id.main_frame), main.getString(R.string.skin_has_been_upgraded)));
        assertEquals(1, Shop.cards(main));
        // After a win, the price label reads the price of the one remaining card followed by "
        // SC".
        assertEquals(((TextView) main.findViewById(R.id.new_skin_price)).getText().toString(),
                cardService.getCardPrice(cardService.getInventoryList().get(0).card) + " SC");

        upgrade(upgradable, 0.999f);
        assertNotNull(Shop.text(main.findViewById(R.id.main_frame), main.getString(R.string.you_failed_your_upgrade)));
        // A draw of 0.999 loses, and the card is gone.
        assertEquals(0, Shop.cards(main));
    }
}
