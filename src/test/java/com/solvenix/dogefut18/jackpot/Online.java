package com.solvenix.dogefut18.jackpot;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** Two players of the online games: two MainActivity instances of this process, joined by the Play Games stand-in. */
public class Online {

    /**
     * The second player is a fresh MainActivity built in the same process. A second of idling lets
     * both run their startup work before use.
     */
    public static MainActivity[] twoPlayers() {
        MainActivity a = (MainActivity) AppLauncher.start();
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        return new MainActivity[]{a, b};
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Answers the Play Games screen (waiting room, picker, inbox) the activity opened last, as a person would. */
    public static void answer(Activity activity, int resultCode, Intent data) {
        // Takes the oldest pending startActivityForResult. If none is pending it is null, and
        // screen.intent throws.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        // Each step idles one second, so posted callbacks and replies are handled before the next
        // check.
        idle(1);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(1);
    }

    /** Picks the other player in the opponent picker the inviter opened. */
    public static void pick(MainActivity inviter, MainActivity invitee) {
        // The picker's result carries the invitee's player id in EXTRA_PLAYER_IDS, as a
        // one-element ArrayList.
        String id = Games.Players.getCurrentPlayerId(invitee.mGoogleApiClient);
        answer(inviter, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS,
                new ArrayList<>(Collections.singletonList(id))));
    }

    /** Accepts the first invitation of the inbox the player opened. */
    public static void acceptFirstInvitation(MainActivity player) {
        // Peeking leaves the inbox request pending, so answer can still take it. The list needs at
        // least one invitation, or get(0) throws.
        Intent inbox = shadowOf(player).peekNextStartedActivityForResult().intent;
        ArrayList<Invitation> invitations = inbox.getParcelableArrayListExtra("invitations");
        answer(player, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitations.get(0)));
    }
}
