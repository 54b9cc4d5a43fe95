/*
 * Plays a World Cup penalty match between two activities in one process. invite seeds both
 * players' Random, opens a multiplayer cup for the first player and answers its player-picker
 * result with the second player's id. The first test accepts the popup invitation, taps both goals
 * until the match ends and checks the mirrored score and the points awarded. The second test takes
 * the invitation from the second player's inbox instead, then cancels the first player's waiting
 * room.
 */
package com.solvenix.dogefut18.wc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import static com.solvenix.dogefut18.wc.WorldCupTest.idle;
import static com.solvenix.dogefut18.wc.WorldCupTest.text;
import static com.solvenix.dogefut18.wc.WorldCupTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorldCupMultiplayerTest {

    /** Player a starts a multiplayer cup and invites player b (a second activity) from the groups screen. */
    private static MainActivity[] invite() {
        MainActivity a = (MainActivity) AppLauncher.start();
        // Fixed seeds (1 and 2) keep each player's draws the same on every run.
        a.rand = new Random(1);
        WorldCupTest.openCup(a, false);
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        b.rand = new Random(2);
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.wc_invite_button).performClick();
        // The invite button starts the picker for a result; answering it with the second player's
        // id in Games.EXTRA_PLAYER_IDS sends the invitation.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        ArrayList<String> ids = new ArrayList<>(Arrays.asList(Games.Players.getCurrentPlayerId(b.mGoogleApiClient)));
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, ids));
        // A hundred milliseconds of looper time let the invitation reach the second activity.
        idle(100);
        return new MainActivity[]{a, b};
    }

    @Test
    public void invitedPlayerAcceptsAndThePenaltyMatchIsPlayedOnBothSides() {
        MainActivity[] ab = invite();
        MainActivity a = ab[0], b = ab[1];
        assertTrue(a.getWorldCupFragment().getCurrentFragment() instanceof WCPenaltyMultiplayerFragment);
        ViewGroup popup = (ViewGroup) b.findViewById(R.id.invitation_popup);
        assertEquals(View.VISIBLE, popup.getVisibility());
        ((ViewGroup) popup.getChildAt(1)).getChildAt(0).performClick();   // Accept
        idle(100);
        assertTrue(b.getWorldCupFragment().getCurrentFragment() instanceof WCPenaltyMultiplayerFragment);

        // Runs at most 20 rounds and stops once play_next_match shows on the first player's side;
        // each round taps both goals and then waits three seconds.
        for (int i = 0; i < 20 && a.findViewById(R.id.play_next_match).getVisibility() != View.VISIBLE; i++) {
            tap(a);
            tap(b);
            idle(3000);
        }
        String[] score = text(a, R.id.score_view).split(":");
        // Each side lists its own goals first, so a score of 3:2 on one side reads 2:3 on the
        // other.
        assertEquals(score[1] + ":" + score[0], text(b, R.id.score_view));
        int my = Integer.parseInt(score[0]), their = Integer.parseInt(score[1]);
        // Awards 3 points for a win, 1 for a draw and 0 for a loss; a 2:1 result must give 3.
        assertEquals(my > their ? 3 : my == their ? 1 : 0, a.worldCupManager.getMyPointsCount());

        a.findViewById(R.id.play_next_match).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.getWorldCupFragment().getCurrentFragment() instanceof WCGroupsFragment);
    }

    @Test
    public void inboxInvitationOpensTheMatchAndACancelledWaitingRoomCancelsIt() {
        MainActivity[] ab = invite();
        MainActivity a = ab[0], b = ab[1];
        // The picker result was taken in invite, so the next activity started for a result is the
        // waiting room, held here until it is cancelled.
        ShadowActivity.IntentForResult waitingRoom = shadowOf(a).getNextStartedActivityForResult();

        WorldCupTest.openCup(b, false);
        b.findViewById(R.id.wc_invitations_button).performClick();
        ShadowActivity.IntentForResult inbox = shadowOf(b).getNextStartedActivityForResult();
        // The inbox intent carries the pending invitations under "invitations"; handing the first
        // one back as Multiplayer.EXTRA_INVITATION joins the match.
        Invitation invitation = inbox.intent.<Invitation>getParcelableArrayListExtra("invitations").get(0);
        shadowOf(b).receiveResult(inbox.intent, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitation));
        idle(100);
        assertTrue(b.getWorldCupFragment().getCurrentFragment() instanceof WCPenaltyMultiplayerFragment);

        shadowOf(a).receiveResult(waitingRoom.intent, Activity.RESULT_CANCELED, null);
        idle(100);
        // A cancelled waiting room ends the first player's match with game_canceled in the goal
        // text.
        assertEquals(a.getString(R.string.game_canceled), text(a, R.id.goal_text));
    }
}
