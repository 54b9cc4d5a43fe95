/*
 * Tests the scratch-card mini-game bought from the shop: a board of nine cells, each showing a
 * card. Three matching cells win that card. A pair can instead buy a fourth scratch, or end the
 * game with a consolation card. buyScratch starts a fresh app and tops up the coins so that
 * exactly the requested balance remains after purchase. The tests then read the fragment's
 * inventoryItems to learn which cells share a card, and scratch rubs a cell with down, move and up
 * events across its box.
 */
package com.solvenix.dogefut18.scratches;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.inventory.InventoryFragment;
import com.solvenix.dogefut18.inventory.Shop;
import com.solvenix.dogefut18.utils.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {

    /**
     * Both fields are set by buyScratch, which every test must call before using the other
     * helpers.
     */
    private MainActivity main;
    private ScratchesFragment scratches;

    private void buyScratch(long coins) {
        main = (MainActivity) AppLauncher.start();
        // The top-up offsets the starting balance and the scratch price so that the assertion
        // below holds. For example, buyScratch(0) adds 4000.
        main.addCoins(coins - 1000 + 5000);
        Shop.buy(main, R.id.scratches_button, "scratch_inform");
        assertEquals(coins, main.getCoins());
        scratches = (ScratchesFragment) main.currentFragment;
    }

    /** The board cells holding the card of the given cell. */
    private List<Integer> cellsLike(int cell) {
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // Uses == on the list entries, so a cell matches only when it holds the very same
            // object as the given cell.
            if (scratches.inventoryItems.get(i) == scratches.inventoryItems.get(cell)) {
                cells.add(i);
            }
        }
        return cells;
    }

    /** Rubs the cell line by line, as a finger would. */
    private void scratch(int cell) {
        ScratchingView view = (ScratchingView) main.findViewById(R.id.draw);
        // Cells run row by row: cell 5 is column 5 % 3 = 2, row 5 / 3 = 1. The width of box 0 is
        // used as the size of every cell.
        int left = view.getLeftBox(cell % 3), top = view.getTopBox(cell / 3), size = view.getRightBox(0) - view.getLeftBox(0);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + 2, top + 2, 0));
        // Horizontal strokes every 6 px, kept 2 px inside the box edges, sweep the whole cell from
        // top to bottom.
        for (int y = top + 2; y < top + size; y += 6) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left + 2, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left + size - 2, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left + size - 2, top + size - 2, 0));
        Shop.idle(3);
    }

    @Test
    public void threeOfAKindWinTheirCardWhichSells() {
        buyScratch(0);
        InventoryCard won = scratches.inventoryItems.get(0);
        // Scratches every cell holding the card of cell 0. The test expects these to form the
        // winning triple and the win dialog to follow.
        for (int cell : cellsLike(0)) {
            scratch(cell);
        }
        assertEquals(main.getString(R.string.you_win), ((TextView) Shop.dialog().findViewById(R.id.item_name)).getText().toString());
        assertEquals(1, Shop.cards(main));
        assertEquals(won.card, main.getAppManager().getCardService().getInventoryList().get(0).card);

        Shop.dialog().findViewById(R.id.buttonSell).performClick();
        Shop.idle(1);
        // buyScratch(0) left a balance of zero, so after the sale the coins equal the card's
        // price.
        assertEquals(main.getAppManager().getCardService().getCardPrice(won.card), main.getCoins());
        assertEquals(0, Shop.cards(main));
        assertTrue(main.currentFragment instanceof InventoryFragment);
    }

    /** Scratches two cells of one card and one of another; returns a cell of that other card left to scratch. */
    private int scratchAPair() {
        // Assumes each of the two cards fills at least two cells, since both lists are read at
        // index 1.
        List<Integer> pairCells = cellsLike(0);
        int other = 0;
        // Cell 0 always lies in pairCells, so other starts looking from cell 1 and stops at the
        // first cell of a different card.
        while (pairCells.contains(other)) {
            other++;
        }
        List<Integer> otherCells = cellsLike(other);
        scratch(pairCells.get(0));
        scratch(pairCells.get(1));
        scratch(otherCells.get(0));
        return otherCells.get(1);
    }

    @Test
    public void aPairBuysAFourthScratchAndWithoutATripleTheGuaranteedCardIsGiven() {
        // A balance this large can pay for the extra scratch.
        buyScratch(1000000);
        int fourth = scratchAPair();

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.additional_chance), shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.idle(1);
        // The extra scratch costs one eighth of the price of the card in cell 0: a 40000-coin card
        // makes it 5000. No card has been given yet.
        int cost = main.getAppManager().getCardService().getCardPrice(scratches.inventoryItems.get(0).card) / 8;
        assertEquals(1000000 - cost, main.getCoins());
        assertEquals(0, Shop.cards(main));

        // The fourth cell only completes a second pair, with no triple. The game ends with
        // not_this_time, and one card is added.
        scratch(fourth);
        assertEquals(main.getString(R.string.not_this_time), ((TextView) Shop.dialog().findViewById(R.id.item_name)).getText().toString());
        assertEquals(1, Shop.cards(main));
    }

    @Test
    public void aPairWithoutTheCoinsForAFourthScratchGivesTheGuaranteedCard() {
        buyScratch(0);
        scratchAPair();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        String cost = ActivityUtils.formatPrice(main.getAppManager().getCardService().getCardPrice(scratches.inventoryItems.get(0).card) / 8);
        // At zero coins the offer becomes a not-enough-coins message naming the same one-eighth
        // cost. Its positive button ends the game with one card and leaves the balance at 0.
        assertEquals(main.getString(R.string.not_enough_coins_need, cost), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.idle(1);
        assertEquals(main.getString(R.string.not_this_time), ((TextView) Shop.dialog().findViewById(R.id.item_name)).getText().toString());
        assertEquals(1, Shop.cards(main));
        assertEquals(0, main.getCoins());
    }
}
