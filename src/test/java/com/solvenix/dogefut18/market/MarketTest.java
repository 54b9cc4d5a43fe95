/*
 * Drives the card market screens end to end against a MarketServer that the launcher provides.
 * Market AsyncTasks go to a paused executor, so settle runs them and the UI work they post until
 * both queues are empty. Helpers put a card on sale through the My Cards dialogs, open the market
 * or the player's own sales, and tap grid cells by reading the current fragment's backing list
 * through reflection. Each test uses different catalogue positions so its listings do not meet
 * another test's. Where two players take part, the buyer opens the market before the seller is
 * created.
 */
package com.solvenix.dogefut18.market;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.market.server.MarketServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The market against its server stand-in. Two MainActivity instances are two Play Games players: the uid a market
 * screen uses is the player signed in last when the screen (or the put-on-sale dialog) is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    /**
     * A new instance is created per test. Tasks queued on it run only when settle calls runAll.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void runMarketTasksOnDemand() {
        // Installed before each test, so every AsyncTask the test starts waits until settle runs
        // it.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the market AsyncTasks and what they post back to the UI thread. */
    private void settle() {
        ShadowLooper.idleMainLooper();
        // runAll returns how many tasks ran. Looping until it returns zero also covers tasks
        // started by results that were posted to the UI thread.
        while (background.runAll() > 0) {
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Depth-first search for the first view whose whole text equals the argument, returning null
     * when none matches. clickInDialog would then throw on performClick.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void clickInDialog(String text) {
        // Only the most recently shown dialog is searched.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        settle();
    }

    private static MainActivity secondPlayer() {
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return other;
    }

    /** The n-th tradable card of the catalogue; each test takes its own so listings don't mix. */
    private static Card tradableCard(MainActivity main, int n) {
        for (Card card : main.getAppManager().getCardDao().getList()) {
            // n-- counts down only on tradable cards, so n = 0 returns the first tradable card and
            // n = 10 the eleventh. With fewer tradable cards than that, the loop ends and this
            // throws.
            if (card.cardType.isTradable() && n-- == 0) {
                return card;
            }
        }
        throw new IllegalStateException();
    }

    private static int price(MainActivity main, Card card) {
        return main.getAppManager().getCardService().getCardPrice(card);
    }

    private static int copies(MainActivity main, Card card) {
        int copies = 0;
        for (InventoryCard inventoryCard : main.getAppManager().getCardService().getInventoryList()) {
            // Counts every inventory entry of this card, whether it is listed for sale or not.
            copies += inventoryCard.card.id == card.id ? 1 : 0;
        }
        return copies;
    }

    /** Taps the grid cell of the screen's list (its field listName) whose entry matches. */
    private static void tapGrid(MainActivity main, String listName, Object match) throws Exception {
        // getDeclaredField sees only fields declared by the fragment's own class, so listName must
        // not be an inherited field.
        Field field = main.currentFragment.getClass().getDeclaredField(listName);
        field.setAccessible(true);
        List<?> shown = (List<?>) field.get(main.currentFragment);
        for (int i = 0; i < shown.size(); i++) {
            Object entry = shown.get(i);
            // Market cards are matched by identity with the Card object, and inventory entries by
            // their inventory id. Every matching entry is clicked, not only the first.
            if (entry == match
                    || entry instanceof CardInfo && match.equals(((CardInfo) entry).inventoryCard.inventoryId)) {
                ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** My cards, tap the card, put on market, dial the price digit by digit, OK. */
    private void putOnSale(MainActivity main, int inventoryId, int price) throws Exception {
        main.onClickMyCards(null);
        ShadowLooper.idleMainLooper();
        tapGrid(main, "myPlayers", inventoryId);
        clickInDialog(main.getString(R.string.put_on_market));
        View priceDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Digits go in least significant first: picker 1 gets price % 10, picker 2 the tens, and
        // so on up to picker 8. For 12345, pickers 1 to 5 get 5, 4, 3, 2, 1 and the rest get 0, so
        // prices up to 99,999,999 fit.
        for (int i = 1; i < 9; i++, price /= 10) {
            ((NumberPicker) priceDialog.findViewById(main.getResources().getIdentifier("numberPicker" + i, "id",
                    main.getPackageName()))).setValue(price % 10);
        }
        priceDialog.findViewById(R.id.ok_button).performClick();
        settle();
    }

    /** Market tile, Buy on market. */
    private void openMySales(MainActivity seller) {
        seller.onClickMarket(null);
        ShadowLooper.idleMainLooper();
        seller.findViewById(R.id.cards_on_sale).performClick();
        settle();
    }

    private void openMarket(MainActivity main) {
        main.onClickMarket(null);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.buy_on_market).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the card in the market grid and checks its price; returns the card dialog. */
    private Dialog checkPrice(MainActivity main, Card card) throws Exception {
        tapGrid(main, "cards", card);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking the price asks the server, so settle must run before the dialog's buttons are
        // read.
        dialog.findViewById(R.id.check_price_button).performClick();
        settle();
        return dialog;
    }

    private String buttonText(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        // A hidden view gives null, so an assertion can tell a missing button apart from one
        // showing other text.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void aCardPutOnSaleAtLeastAtItsQuickSellPriceGoesOnTheMarket() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        CardService cards = main.getAppManager().getCardService();
        Card card = tradableCard(main, 0);
        int inventoryId = cards.addToInventory(card.id);
        int quickSell = price(main, card);

        // One coin below the quick-sell price is refused with an alert naming the minimum, and the
        // card stays off sale.
        putOnSale(main, inventoryId, quickSell - 1);
        String minimum = ActivityUtils.formatPrice(quickSell);
        assertEquals(main.getString(R.string.price_must_be_greater_then_quick_price, minimum),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(cards.getInventoryCard(inventoryId).onSale);

        // Exactly the quick-sell price is accepted.
        putOnSale(main, inventoryId, quickSell);
        assertEquals(main.getString(R.string.card_has_been_added_to_market), ShadowToast.getTextOfLatestToast());
        assertTrue(cards.getInventoryCard(inventoryId).onSale);
    }

    @Test
    public void checkPriceOffersTheCheapestListingOrNoOffers() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        Card listed = tradableCard(main, 10);
        Card unlisted = tradableCard(main, 11);
        putOnSale(main, main.getAppManager().getCardService().addToInventory(listed.id), price(main, listed) + 7);
        // Two copies are listed at +7 and then +5, so check price must pick the cheaper one rather
        // than the first one listed.
        putOnSale(main, main.getAppManager().getCardService().addToInventory(listed.id), price(main, listed) + 5);
        openMarket(main);

        Dialog dialog = checkPrice(main, listed);
        assertEquals(main.getString(R.string.buy_for, ActivityUtils.formatPrice(price(main, listed) + 5)),
                buttonText(dialog, R.id.buy_button));
        dialog.findViewById(R.id.close_button).performClick();
        ShadowLooper.idleMainLooper();
        // unlisted is never put on sale, so the dialog shows the no-offers text instead of a buy
        // button.
        assertEquals(main.getString(R.string.no_offers), buttonText(checkPrice(main, unlisted), R.id.no_offer_text));
    }

    @Test
    public void aBuyerPaysForAnotherPlayersListingAndGetsTheCard() throws Exception {
        MainActivity buyer = (MainActivity) AppLauncher.start();
        openMarket(buyer); // keeps the buyer's uid; the seller signs in after
        MainActivity seller = secondPlayer();
        Card card = tradableCard(seller, 20);
        int price = price(seller, card) + 9;
        putOnSale(seller, seller.getAppManager().getCardService().addToInventory(card.id), price);
        // The buyer is credited exactly the price so the purchase can go through. The balance is
        // recorded afterwards, so the check below sees only the deduction.
        buyer.addCoins(price);
        long coins = buyer.getCoins();

        checkPrice(buyer, card).findViewById(R.id.buy_button).performClick();
        settle();
        assertEquals(buyer.getString(R.string.you_have_bought_card, ActivityUtils.formatPrice(price)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(coins - price, buyer.getCoins());
        // one process keeps one inventory: the seller's listed copy and the bought one
        assertEquals(2, copies(buyer, card));
    }

    @Test
    public void mySalesClaimASoldCardForItsPriceAndWithdrawAnUnsoldOne() throws Exception {
        MainActivity buyer = (MainActivity) AppLauncher.start();
        openMarket(buyer);
        MainActivity seller = secondPlayer();
        CardService cards = seller.getAppManager().getCardService();
        Card sold = tradableCard(seller, 30);
        Card kept = tradableCard(seller, 31);
        int soldId = cards.addToInventory(sold.id);
        int keptId = cards.addToInventory(kept.id);
        int price = price(seller, sold) + 3;
        putOnSale(seller, soldId, price);
        putOnSale(seller, keptId, price(seller, kept));
        buyer.addCoins(price);
        checkPrice(buyer, sold).findViewById(R.id.buy_button).performClick();
        settle();

        openMySales(seller);
        long coins = seller.getCoins();
        GridView grid = (GridView) seller.findViewById(R.id.gridview);
        // The sold and the unsold listing both appear in My Sales.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // The first cell is the sold listing, and its dialog offers to receive the sale price.
        clickInDialog(seller.getString(R.string.market_receive, ActivityUtils.formatPrice(price)));
        assertEquals(coins + price, seller.getCoins());
        // Claiming the money also removes the sold copy from the seller's inventory.
        assertFalse(cards.cardExistsInInventroy(soldId));

        // After the claim the unsold listing is the only cell left, at position 0, and removing it
        // takes it off sale.
        grid.performItemClick(null, 0, 0);
        clickInDialog(seller.getString(R.string.remove_from_market));
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(cards.getInventoryCard(keptId).onSale);
    }

    @Test
    public void aSoldListingWithNoLocalCopyIsStillClaimedForItsPrice() throws Exception {
        MainActivity buyer = (MainActivity) AppLauncher.start();
        openMarket(buyer);
        MainActivity seller = secondPlayer();
        CardService cards = seller.getAppManager().getCardService();
        Card sold = tradableCard(seller, 50);
        int soldId = cards.addToInventory(sold.id);
        int price = price(seller, sold) + 3;
        putOnSale(seller, soldId, price);
        buyer.addCoins(price);
        checkPrice(buyer, sold).findViewById(R.id.buy_button).performClick();
        settle();
        // the listing outlives the seller's local copy, as after a reinstall
        cards.removeFromInventory(soldId);

        openMySales(seller);
        long coins = seller.getCoins();
        ((GridView) seller.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        clickInDialog(seller.getString(R.string.market_receive, ActivityUtils.formatPrice(price)));
        // The sale price is paid even though the local copy is gone.
        assertEquals(coins + price, seller.getCoins());
    }

    @Test
    public void anUnreachableServerGivesTheMarketErrorAndTheCheckCanBeRetried() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        openMarket(main);
        // The port is saved so the finally block can restart the server where the launcher expects
        // it, even when an assertion fails.
        int port = AppLauncher.market.getPort();
        AppLauncher.market.stop();
        try {
            Dialog dialog = checkPrice(main, tradableCard(main, 40));
            assertEquals(main.getString(R.string.problem_with_market_request), ShadowToast.getTextOfLatestToast());
            // The check-price button stays visible after the failure, so the check can be tapped
            // again.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.check_price_button).getVisibility());
        } finally {
            AppLauncher.market = MarketServer.start(port);
        }
    }
}
