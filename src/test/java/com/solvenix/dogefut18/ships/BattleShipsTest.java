/*
 * Plays an online battleships match between two app instances, each staking three cards. The
 * invited player accepts through the invitation inbox. Then the players take turns clicking squad
 * fields until one wins. stake picks three consecutive grid cards and returns to the battleship
 * squad builder. shoot waits until both the timer and the squad view are visible before clicking a
 * field. owned counts how many staked ids appear in the first player's card service, which is
 * checked before and after the match.
 */
package com.solvenix.dogefut18.ships;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.jackpot.Online;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.solvenix.dogefut18.jackpot.Online.click;
import static com.solvenix.dogefut18.jackpot.Online.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BattleShipsTest {

    /**
     * Index 0 maps to card_1 through index 10 to card_11.
     */
    private static final int[] FIELDS = {R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4, R.id.card_5, R.id.card_6,
            R.id.card_7, R.id.card_8, R.id.card_9, R.id.card_10, R.id.card_11};

    /** Picks the grid's cards at the given places as the stake and places them in the squad builder. */
    private static void stake(MainActivity player, int first) {
        click(player, R.id.button_choose_cards);
        GridView grid = (GridView) player.findViewById(R.id.gridview_selection);
        // Three consecutive positions starting at first: the first player stakes 0 to 2, the
        // second 3 to 5.
        for (int i = first; i < first + 3; i++) {
            grid.performItemClick(null, i, 0);
        }
        click(player, R.id.add_skins);
        click(player, R.id.button_choose_cards);
        assertTrue(player.currentFragment instanceof SquadBuilderBattleShipFragment);
    }

    private static boolean myTurn(MainActivity player) {
        // A turn counts as the player's only when the timer and the squad view are both visible.
        return player.findViewById(R.id.battleship_timer).getVisibility() == View.VISIBLE
                && player.findViewById(R.id.squad_view).getVisibility() == View.VISIBLE;
    }

    private static void shoot(MainActivity player, int field) {
        // Gives up after 30 idle steps and clicks anyway, so a missed turn shows up in the later
        // assertions.
        for (int i = 0; i < 30 && !myTurn(player); i++) {
            idle(1);
        }
        player.findViewById(R.id.soccer_field_view).findViewById(FIELDS[field]).performClick();
        idle(1);
    }

    private static int owned(CardService cards, List<Integer> ids) {
        int count = 0;
        for (InventoryCard card : cards.getInventoryList()) {
            // Counts per inventory entry, so two entries with one staked id both count.
            count += ids.contains(card.card.id) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void invitedPlayerAcceptsFromTheInboxAndTheWinnerTakesTheStakedCards() {
        MainActivity[] players = Online.twoPlayers();
        MainActivity a = players[0], b = players[1];
        CardService cards = a.getAppManager().getCardService();
        List<Integer> staked = new ArrayList<>();
        for (Card card : a.getAppManager().getCardDao().getList()) {
            // Takes, in card-list order, the first six cards rated 88 or higher, records their ids
            // and adds each to the inventory.
            if (card.overall >= 88 && staked.size() < 6) {
                staked.add(card.id);
                cards.addToInventory(card);
            }
        }

        a.onClickMiniGames(null);
        a.onClickBattleShips(null);
        idle(1);
        stake(a, 0);
        click(a, R.id.invite_to_battle);
        // Chooses the second player as the target of the invitation.
        Online.pick(a, b);

        // the invitation reaches the other player through the invitation inbox
        b.onClickMiniGames(null);
        b.onClickJackpot(null);
        idle(1);
        click(b, R.id.button_see_invitations);
        Online.acceptFirstInvitation(b);
        assertTrue(b.currentFragment instanceof BattleShipsFragment);
        stake(b, 3);
        // Once its stake is placed, the invited player sees the battleship invitation popup, and
        // accepting it leads both players into the game.
        assertEquals(View.VISIBLE, b.findViewById(R.id.invitation_popup_battleship).getVisibility());
        click(b, R.id.bs_accept_invitation);
        for (MainActivity player : players) {
            Online.answer(player, android.app.Activity.RESULT_OK, null);
            assertTrue(player.currentFragment instanceof BattleShipGameFragment);
        }

        // the better stake (the first player's) shoots first; the staked cards are off both inventories
        for (int i = 0; i < 30 && !myTurn(a); i++) {
            idle(1);
        }
        // Zero means none of the six staked ids is still in this inventory while the match runs.
        assertEquals(0, owned(cards, staked));
        // the first player lets the 15 s run out: its time-out shot hands the turn over at once
        idle(20);
        assertTrue(myTurn(b));

        // The shots alternate, second player at 10, 9 and 8 and first player at 0, 1 and 2. The
        // first player is expected to win after its third shot.
        shoot(b, 10);
        shoot(a, 0);
        shoot(b, 9);
        shoot(a, 1);
        shoot(b, 8);
        shoot(a, 2);
        idle(5);
        assertEquals(a.getString(R.string.you_win2), ((TextView) a.findViewById(R.id.win_text_view)).getText().toString());
        assertEquals(b.getString(R.string.not_this_time), ((TextView) b.findViewById(R.id.turn_text_view)).getText().toString());
        // the winner gets its own stake back and the loser's cards
        assertEquals(6, owned(cards, staked));
    }
}
