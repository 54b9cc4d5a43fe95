/*
 * Robolectric tests of the collection, latest-cards, multi-sell and records screens. Each test
 * starts MainActivity afresh, opens a screen by tapping its menu tile through Shop, and compares
 * what the views show with CardService figures. The collection test owns one card and toggles the
 * all-cards filter. The multi-sell test builds gold repeats, a favourite gold card and a silver
 * card, then sells through confirm dialogs. The records test generates one gold pack and checks
 * the score texts and leaderboard intents for the best pack and the top 12.
 */
package com.solvenix.dogefut18.cards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.inventory.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionAndRecordsTest {

    /**
     * Counts the items the grid holds by asking its adapter.
     */
    private static int shown(MainActivity main) {
        return ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount();
    }

    @Test
    public void theCollectionBookAndTheLatestCards() {
        MainActivity main = (MainActivity) AppLauncher.start();
        CardService cardService = main.getAppManager().getCardService();
        // Owning exactly one card is what makes the filtered count below one less than the full
        // count.
        cardService.addToInventory(cardService.getCardDao().getList().get(0));
        Shop.tapTile(main, R.id.menu_collection_text_view);
        assertEquals(cardService.getAllCardsCount(), shown(main));
        // The checkbox background shows the all-cards filter is on when the screen opens, so the
        // grid first lists every card.
        assertEquals(R.drawable.checkbox, shadowOf(main.findViewById(R.id.all_cards).getBackground()).getCreatedFromResId());
        main.findViewById(R.id.all_cards).performClick();
        // After the toggle the grid lists every card but the one owned, for example 500 cards in
        // all with one owned gives 499.
        assertEquals(cardService.getAllCardsCount() - 1, shown(main));

        Shop.tapTile(main, R.id.menu_totw_text_view);
        assertTrue(main.currentFragment instanceof LatestCardsFragment);
        assertTrue(shown(main) > 0);
    }

    private static void sell(MainActivity main, int buttonId) {
        // Clicks a multi-sell button, confirms its dialog and lets the sale finish before
        // returning.
        main.findViewById(buttonId).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // With Runnable::run as executor, the AsyncTask started by the confirm button runs on this
        // thread. It must be set before the click so the sale is complete when performClick
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.idle(1);
    }

    @Test
    public void multiSellSellsATiersRepeatsOrAllOfItButNotFavourites() {
        MainActivity main = (MainActivity) AppLauncher.start();
        CardService cardService = main.getAppManager().getCardService();
        List<Card> gold = new ArrayList<>();
        Card silver = null;
        // Collects the first two gold cards and the last silver card in list order.
        for (Card card : cardService.getCardDao().getList()) {
            if (card.isGold() && gold.size() < 2) {
                gold.add(card);
            } else if (card.isSilver()) {
                silver = card;
            }
        }
        // The inventory becomes four cards: two copies of the first gold card, one favourite copy
        // of the second and one silver.
        cardService.addToInventory(gold.get(0));
        cardService.addToInventory(gold.get(0));
        cardService.updateFavorities(cardService.getInventoryCard(cardService.addToInventory(gold.get(1))), true);
        cardService.addToInventory(silver);
        // Sale price of one copy of the repeated gold card, used for the expected balances.
        int price = cardService.getCardPrice(gold.get(0));
        Shop.tapTile(main, R.id.menu_multi_sell_text_view);

        // Selling gold repeats removes only the extra copy: 4 cards become 3 and the balance
        // becomes 1000 + price.
        sell(main, R.id.sell_gold_dups_button);
        assertEquals(3, Shop.cards(main));
        assertEquals(1000 + price, main.getCoins());
        // Selling all gold removes the remaining unmarked gold copy but keeps the favourite and
        // the silver: 2 cards left, 1000 + 2 * price.
        sell(main, R.id.sell_gold_button);
        assertEquals(2, Shop.cards(main));
        assertEquals(1000 + 2 * price, main.getCoins());
        // With no gold repeats left, the repeats label shows the no_gold_dupes text.
        assertEquals(main.getString(R.string.no_gold_dupes), ((TextView) main.findViewById(R.id.sell_gold_dups_text)).getText().toString());
    }

    @Test
    public void recordsShowTheBestPackAndTheTop12WithTheirLeaderboards() {
        MainActivity main = (MainActivity) AppLauncher.start();
        CardService cardService = main.getAppManager().getCardService();
        // One generated gold pack gives the records screen a best pack to show.
        cardService.generatePack(main.getAppManager().getCaseDao().findByKey("gold"), true);
        Shop.tapTile(main, R.id.menu_records_text_view);
        assertEquals(main.getString(R.string.your_best_pack) + cardService.getBestPackScore() + " " + main.getString(R.string.points),
                ((TextView) main.findViewById(R.id.pack_info_score)).getText().toString());
        // The pack panel holds one child view per card of the best pack.
        assertEquals(cardService.getBestPack().cards.size(), ((ViewGroup) main.findViewById(R.id.pack_panel)).getChildCount());
        main.findViewById(R.id.best_pack_leaderboard).performClick();
        // The leaderboard button starts an activity for result whose "leaderboard_id" extra names
        // the best-pack board.
        assertEquals(main.getString(R.string.leaderboard_best_pack),
                shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("leaderboard_id"));

        // The top-12 button switches the same score text and the same leaderboard button over to
        // the top-12 record.
        main.findViewById(R.id.top_12_button).performClick();
        assertEquals(main.getString(R.string.top12) + ": " + cardService.getTop12Players().price + " " + main.getString(R.string.points),
                ((TextView) main.findViewById(R.id.pack_info_score)).getText().toString());
        main.findViewById(R.id.best_pack_leaderboard).performClick();
        Intent leaderboard = shadowOf(main).getNextStartedActivityForResult().intent;
        String top12 = main.getString(R.string.leaderboard_best_top_12_players);
        assertEquals(top12, leaderboard.getStringExtra("leaderboard_id"));
        // The "scores" bundle keys the score by the leaderboard id string, and its value is the
        // top-12 price.
        assertEquals(cardService.getTop12Players().price, leaderboard.getBundleExtra("scores").getLong(top12));
    }
}
