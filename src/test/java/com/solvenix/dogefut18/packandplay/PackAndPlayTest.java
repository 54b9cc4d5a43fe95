/*
 * Robolectric test of Pack and Play between two players of one process. Both open the mode, a
 * invites b, and b accepts the invitation. Both answer the room with RESULT_OK and land on
 * PackAndPlayFragment. Fixed seeds make the opened packs repeatable. a places one card, and after
 * idling through the timer, the results screen and the prize packs are checked.
 */
package com.solvenix.dogefut18.packandplay;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.jackpot.Online;
import com.solvenix.dogefut18.mycases.MyPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static com.solvenix.dogefut18.jackpot.Online.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PackAndPlayTest {

    /**
     * Pack codes in the packs DAO's order.
     */
    private static List<String> packs(MainActivity player) {
        List<String> codes = new ArrayList<>();
        for (MyPack pack : player.getAppManager().getMyPacksDao(player).getMyCasesList()) {
            codes.add(pack.caseCode);
        }
        return codes;
    }

    @Test
    public void invitedFriendsOpenTheirPacksAndTheBetterSquadWinsThePrizePacks() {
        MainActivity[] players = Online.twoPlayers();
        MainActivity a = players[0], b = players[1];
        // the players' seeds decide the packs both sides open
        a.rand = new Random(1);
        b.rand = new Random(2);
        // Both players open Pack and Play from the minigames screen.
        for (MainActivity player : players) {
            player.onClickMiniGames(null);
            player.onClickPackAndPlay(null);
            idle(1);
        }
        // a opens the invite screen and picks b; b opens its invitations and accepts the first
        // one.
        Online.click(a, R.id.button_invite_players);
        Online.pick(a, b);
        Online.click(b, R.id.button_see_invitations);
        Online.acceptFirstInvitation(b);
        for (MainActivity player : players) {
            Online.answer(player, Activity.RESULT_OK, null);
            assertTrue(player.currentFragment instanceof PackAndPlayFragment);
        }

        // ten packs open on each side, then the squad builder: the first player puts one card in
        for (int i = 0; i < 36 && a.findViewById(R.id.fragment_squad_builder).findViewById(R.id.card_1) == null; i++) {
            idle(5);
        }
        a.findViewById(R.id.fragment_squad_builder).findViewById(R.id.card_1).performClick();
        idle(1);
        GridView grid = (GridView) a.findViewById(R.id.gridview_selection);
        // Picks the first card offered in the selection grid for that slot.
        grid.performItemClick(null, 0, 0);
        idle(1);

        // the three minutes run out, the squads are exchanged and revealed
        int before = packs(a).size();
        idle(200);
        assertEquals(a.getString(R.string.you_win2), ((TextView) a.findViewById(R.id.you_win_text)).getText().toString());
        assertEquals(b.getString(R.string.not_this_time), ((TextView) b.findViewById(R.id.you_win_text)).getText().toString());
        // both players are of this process: the winner's 85+, tots2p, threered and the loser's 83+, 82+, red
        List<String> won = packs(a).subList(0, packs(a).size() - before);
        assertTrue(won.toString(), won.containsAll(Arrays.asList("85+", "tots2p", "threered", "83+", "82+", "red")));
    }
}
