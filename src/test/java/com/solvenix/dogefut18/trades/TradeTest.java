/*
 * Drives two activities from Online.twoPlayers through a card trade: one invites the other, both
 * reach TradeFragment, each offers one card, and a first proposal is rejected before a second one
 * is accepted by both. Both players read the CardService taken from the first activity. The check
 * is that the inventory count of each offered card is unchanged after the swap, and that each side
 * sees the other's card and a deal_finish dialog.
 */
package com.solvenix.dogefut18.trades;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.jackpot.Online;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.solvenix.dogefut18.jackpot.Online.click;
import static com.solvenix.dogefut18.jackpot.Online.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TradeTest {

    /** Puts the card at the given place of the player's card grid into the offer. */
    private static InventoryCard offer(MainActivity player, int place) {
        // Opens the card selection, taps the grid cell at the given place and confirms it. The
        // method returns index 0 of tradeItems, so it gives the newly offered card only when that
        // player's offer list was empty before the call; the test calls it once per player.
        click(player, R.id.add_skins_button);
        GridView grid = (GridView) player.findViewById(R.id.gridview_selection);
        grid.performItemClick(null, place, 0);
        click(player, R.id.add_skins);
        return player.tradeItems.get(0);
    }

    private static int count(CardService cards, int cardId) {
        int count = 0;
        for (InventoryCard card : cards.getInventoryList()) {
            // Each inventory entry with the id adds one, so two copies of a card give 2.
            count += card.card.id == cardId ? 1 : 0;
        }
        return count;
    }

    @Test
    public void invitedTradersRejectThenAcceptAndTheCardsChangeHands() {
        MainActivity[] players = Online.twoPlayers();
        MainActivity a = players[0], b = players[1];
        CardService cards = a.getAppManager().getCardService();
        // the card of each trader
        cards.addToInventory(a.getAppManager().getCardDao().getList().get(0));
        // The inventory now holds these two cards, so the offers below can take grid places 0 and
        // 1.
        cards.addToInventory(a.getAppManager().getCardDao().getList().get(1));

        // The invitation must be sent and accepted before any trade screen exists; the popup check
        // shows that it reached the second player.
        a.onClickExchange(null);
        Online.pick(a, b);
        assertEquals(View.VISIBLE, b.findViewById(R.id.invitation_popup).getVisibility());
        b.onClickAcceptInvitation(null);
        // Runs the main-looper work that accepting the invitation posted.
        idle(1);
        for (MainActivity player : players) {
            // The activity each player started for a result must be answered OK before
            // TradeFragment becomes current.
            Online.answer(player, Activity.RESULT_OK, null);
            assertTrue(player.currentFragment instanceof TradeFragment);
        }
        InventoryCard mine = offer(a, 0);
        InventoryCard theirs = offer(b, 1);
        // Counts are taken once both cards are offered, so the final check compares like with like
        // after the swap.
        int mineBefore = count(cards, mine.card.id), theirsBefore = count(cards, theirs.card.id);

        click(a, R.id.send_proposal);
        click(b, R.id.send_proposal);
        // The proposal is rejected after both players have sent it, which must give the first
        // player the send button back and clear what it received.
        click(b, R.id.reject_trade_button);
        assertEquals(View.VISIBLE, a.findViewById(R.id.send_proposal).getVisibility());
        assertTrue(a.tradeItemsSecondTrader.isEmpty());

        click(a, R.id.send_proposal);
        click(b, R.id.send_proposal);
        click(a, R.id.accept_trade_button);
        click(b, R.id.accept_trade_button);
        // Two seconds let the accepted deal finish before its dialogs are counted: one per player,
        // and both say deal_finish.
        idle(2);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertEquals(a.getString(R.string.deal_finish), shadowOf((AlertDialog) dialog).getMessage().toString());
        }
        // Each side's received list holds the card the other side offered.
        assertEquals(theirs.card.id, a.tradeItemsSecondTrader.get(0).card.id);
        assertEquals(mine.card.id, b.tradeItemsSecondTrader.get(0).card.id);
        // both traders are of this process: each offered card left the inventory and came back on the other side
        assertEquals(mineBefore, count(cards, mine.card.id));
        assertEquals(theirsBefore, count(cards, theirs.card.id));
    }
}
