/*
 * Robolectric test that buys the "llama1" item with exactly the coins on hand, taps the pendulum
 * until the sell button appears, checks that the sell label shows the held card's price, and then
 * checks that selling pays that price, empties the inventory and offers the next pack.
 */
package com.solvenix.dogefut18.cards;

import android.view.View;
import android.widget.Button;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.inventory.Shop;
import com.solvenix.dogefut18.utils.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LlamaTest {

    @Test
    public void tapsUpgradeTheLlamaUntilItBurstsIntoTheCardWhichSells() {
        MainActivity main = (MainActivity) AppLauncher.start();
        // Adding 9000 makes the balance exactly the item's price, as the zero balance after buying
        // shows.
        main.addCoins(9000);
        Shop.buy(main, R.id.piniatas_button, "llama1");
        assertEquals(0, main.getCoins());
        assertEquals(1, Shop.cards(main));
        CardService cardService = main.getAppManager().getCardService();
        // The only inventory entry is the card inside the llama, and its price is checked later.
        Card card = cardService.getInventoryList().get(0).card;

        Button sell = (Button) main.findViewById(R.id.sell_button);
        // Lets the opening animation settle before the first tap.
        Shop.idle(3);
        // Taps at most five times, idling between taps, and stops as soon as the sell button
        // becomes visible.
        for (int taps = 0; taps < 5 && sell.getVisibility() != View.VISIBLE; taps++) {
            main.findViewById(R.id.pendulum).performClick();
            Shop.idle(5);
        }
        // Once the llama has burst, the pendulum is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.pendulum).getVisibility());
        int price = cardService.getCardPrice(card);
        // The label reads "Sell (" plus the formatted price plus " SC)".
        assertEquals(main.getString(R.string.sell) + " (" + ActivityUtils.formatPrice(price) + " SC)", sell.getText().toString());

        sell.performClick();
        assertEquals(price, main.getCoins());
        assertEquals(0, Shop.cards(main));
        // After the sale the button for the next pack is offered.
        assertEquals(View.VISIBLE, main.findViewById(R.id.goto_next_pack).getVisibility());
    }
}
