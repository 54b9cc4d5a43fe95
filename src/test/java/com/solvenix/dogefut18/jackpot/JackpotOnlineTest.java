/*
 * Two MainActivity instances in one process play the online jackpot against each other through
 * Online's helpers. These helpers answer the multiplayer screens each activity opens and advance
 * the looper one second per step. The first test runs a quick game and checks that both result
 * dialogs agree on the winner. The second test checks that the invitee's popup closes when the
 * inviter cancels the waiting room.
 */
package com.solvenix.dogefut18.jackpot;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.solvenix.dogefut18.jackpot.Online.answer;
import static com.solvenix.dogefut18.jackpot.Online.click;
import static com.solvenix.dogefut18.jackpot.Online.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class JackpotOnlineTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void twoPlayersQuickGameAgreeOnOneWinnerWhoTakesThePot() {
        MainActivity[] players = Online.twoPlayers();
        // both players are of this process, so they share one wallet: the pot moves, the sum stays
        long coins = players[0].getStateService().getCoins();
        for (MainActivity player : players) {
            player.onClickMiniGames(null);
            player.onClickJackpot(null);
            idle(1);
            click(player, R.id.button_quick_game);
        }
        for (MainActivity player : players) {
            // The waiting rooms are answered only after both players have asked for a quick game.
            answer(player, Activity.RESULT_OK, null);
        }
        click(players[0], R.id.add_button_10);
        click(players[1], R.id.add_button_100);
        // 10 + 10 + 10 + 100 are both players' 10-coin blinds plus player 0's 10 and player 1's
        // 100 bets, all taken from the one shared balance.
        assertEquals(coins - 10 - 10 - 10 - 100, players[0].getStateService().getCoins());

        idle(30);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Exactly two dialogs, one result per player.
        assertEquals(2, dialogs.size());
        assertEquals(text(dialogs.get(0), R.id.who_won), text(dialogs.get(1), R.id.who_won));
        // Different win/lost lines mean one player won and the other lost.
        assertNotEquals(text(dialogs.get(0), R.id.win_or_lost), text(dialogs.get(1), R.id.win_or_lost));
        // The winner's pot returns to the shared balance whichever player won, so the total is
        // back to the start.
        assertEquals(coins, players[0].getStateService().getCoins());
    }

    @Test
    public void inviterWhoLeavesTheWaitingRoomWithdrawsTheInvitation() {
        MainActivity[] players = Online.twoPlayers();
        MainActivity a = players[0], b = players[1];
        a.onClickMiniGames(null);
        a.onClickJackpot(null);
        idle(1);
        click(a, R.id.button_invite_players);
        Online.pick(a, b);
        // The invitee sees the invitation as soon as the inviter picks it in the picker.
        assertEquals(View.VISIBLE, b.findViewById(R.id.invitation_popup).getVisibility());

        // Cancelling the inviter's waiting room must hide the invitee's popup again.
        answer(a, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, b.findViewById(R.id.invitation_popup).getVisibility());
    }
}
