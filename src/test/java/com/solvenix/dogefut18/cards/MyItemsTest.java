/*
 * Robolectric test of the badges and position-card tabs. It puts one club badge and one LB-to-LWB
 * position card into the inventory, opens each tab, and sells its only item through the item
 * dialog. It then checks the balance, the inventory list and the grid after each sale, taking 1000
 * as the start balance.
 */
package com.solvenix.dogefut18.cards;

import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.PositionChangeCard;
import com.solvenix.dogefut18.inventory.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyItemsTest {

    /**
     * Clicks the first grid item, idles so its dialog is shown, then clicks the dialog view that
     * Shop.text finds for "Sell (".
     */
    private static void sellFirst(MainActivity main) {
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        Shop.idle(1);
        Shop.text(Shop.dialog(), "Sell (").performClick();
    }

    @Test
    public void badgesAndPositionCardsAreListedInTheirTabsAndSell() {
        MainActivity main = (MainActivity) AppLauncher.start();
        CardService cardService = main.getAppManager().getCardService();
        Club club = main.getAppManager().getClubDao().getClubWithBadgesList().get(0);
        // addToInventoryItemInner takes both a club and a PositionChangeCard.
        cardService.addToInventoryItemInner(club);
        PositionChangeCard posCard = new PositionChangeCard();
        // The id comes from CardPosModifiersDao for the LB-to-LWB pair, matching the from and to
        // positions set below.
        posCard.id = CardPosModifiersDao.getCardNumber("LB", "LWB");
        posCard.positionFrom = "LB";
        posCard.positionTo = "LWB";
        cardService.addToInventoryItemInner(posCard);

        main.findViewById(R.id.menu_my_badges_text_view).performClick();
        Shop.idle(1);
        assertEquals(main.getString(R.string.badges), ((TextView) main.findViewById(R.id.header_text_view)).getText().toString());
        assertEquals(1, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());
        sellFirst(main);
        // A CardInfo wrapping the club gives the badge price that the sale should pay.
        CardInfo badge = new CardInfo();
        badge.club = club;
        assertEquals(1000 + badge.getPrice(null), main.getCoins());
        assertEquals(0, cardService.getInventoryClubList().size());
        assertEquals(0, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());

        // This button switches the same screen and grid over to position cards, as the header
        // shows.
        main.findViewById(R.id.pos_cards_button).performClick();
        assertEquals(main.getString(R.string.pos_cards), ((TextView) main.findViewById(R.id.header_text_view)).getText().toString());
        sellFirst(main);
        // The position card sells for 3000 on top of the badge.
        assertEquals(1000 + badge.getPrice(null) + 3000, main.getCoins());
        assertEquals(0, cardService.getInventoryCardPosList().size());
        assertEquals(0, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());
    }
}
