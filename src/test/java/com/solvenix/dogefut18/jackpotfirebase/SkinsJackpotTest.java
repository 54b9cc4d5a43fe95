package com.solvenix.dogefut18.jackpotfirebase;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.jackpot.Online;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.solvenix.dogefut18.jackpot.Online.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkinsJackpotTest {

    /** Taps the skins jackpot tile and follows the screens it opens (anonymous sign-in first, if needed) into the jackpot. */
    private static FirebaseActivity open(MainActivity player) {
        player.onClickSkinsJackpot(null);
        Activity from = player;
        // A FirebaseActivity that is finishing has handed on to another screen, so the loop goes
        // on until a live one is reached.
        while (!(from instanceof FirebaseActivity) || from.isFinishing()) {
            // Each pass builds the next started screen from its own intent. Any screen other than
            // FirebaseActivity is taken to be the anonymous sign-in.
            Intent next = shadowOf(from).getNextStartedActivity();
            Class<? extends Activity> screen = next.getComponent().getClassName().equals(FirebaseActivity.class.getName())
                    ? FirebaseActivity.class : SignInActivityAnonymous.class;
            from = Robolectric.buildActivity(screen, next).setup().get();
            idle(1);
        }
        return (FirebaseActivity) from;
    }

    /** Enters the first room and puts the cards at the given places of the card grid in the pot. */
    private static void bet(FirebaseActivity jackpot, int first) {
        ((GridView) jackpot.findViewById(R.id.rooms_gridview)).getChildAt(0).performClick();
        // Two seconds let the room open before the add-items button is looked up.
        idle(2);
        Online.click(jackpot, R.id.add_items);
        GridView grid = (GridView) jackpot.findViewById(R.id.gridview_selection);
        // Selects the neighbouring cells first and first + 1. The players pass 0 and 2, so they
        // pick different cells.
        grid.performItemClick(null, first, 0);
        grid.performItemClick(null, first + 1, 0);
        Online.click(jackpot, R.id.add_skins);
    }

    private static String whoWon(FirebaseActivity jackpot) {
        return ((TextView) jackpot.findViewById(R.id.who_won)).getText().toString();
    }

    @Test
    public void twoPlayersPutCardsInThePotAndTheDrawnWinnerTakesThemAll() {
        MainActivity a = (MainActivity) AppLauncher.start();
        AppManager appManager = a.getAppManager();
        CardService cards = appManager.getCardService();
        // four cards within the first room's overall range (Expert, 80-99)
        List<Integer> cardIds = new ArrayList<>();
        for (Card card : appManager.getCardDao().getList()) {
            // Only four cards of overall 80 or more are added, so every added card fits the first
            // room's range.
            if (card.overall >= 80 && cardIds.size() < 4) {
                cards.addToInventory(card);
                cardIds.add(card.id);
            }
        }
        a.onClickMiniGames(null);
        FirebaseActivity first = open(a);
        bet(first, 0);
        // the second player signs in to Play Games and opens the jackpot
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        FirebaseActivity second = open(b);
        bet(second, 2);
        assertEquals(first.getString(R.string.players_count, 2), ((TextView) first.findViewById(R.id.players_count)).getText().toString());

        // the room's 45 s countdown, the server's draw, then 7 s of draw animation
        idle(55);
        FirebaseActivity winner = whoWon(first).equals(first.getString(R.string.you_win)) ? first : second;
        FirebaseActivity loser = winner == first ? second : first;
        assertEquals(winner.getString(R.string.you_win), whoWon(winner));
        // The winner string formatted with an empty name leaves only its fixed text before the
        // name, which the loser's line must start with.
        assertTrue(whoWon(loser).startsWith(loser.getString(R.string.winner, "")));
        assertTrue(loser.findViewById(R.id.who_won).isShown());
        assertTrue(winner.findViewById(R.id.jackpot_ok_button).isShown());
        // the winner sees the loser's two cards; both players are of this process, so its inventory still holds all four
        Online.click(winner, R.id.jackpot_view_won_skins);
        // Only the loser's two cards are listed as won; the winner's own two are not.
        assertEquals(2, ((GridView) winner.findViewById(R.id.screen_winning_skins).findViewById(R.id.gridview)).getAdapter().getCount());
        int owned = 0;
        for (InventoryCard card : cards.getInventoryList()) {
            owned += cardIds.contains(card.card.id) ? 1 : 0;
        }
        // No card left the shared inventory, so all four ids are still found.
        assertEquals(4, owned);
    }
}
