/*
 * Robolectric tests that play an online match between two MainActivity instances in one process.
 * Each activity opens its match screen, and play answers both waiting rooms through
 * startFromWaitingRoom. play then idles until the match ends and checks that both score views
 * agree. The text, score and packs helpers read results back from views and from the packs DAO,
 * which both activities share. One test covers a friendly; the other covers a draft match and its
 * prize packs.
 */
package com.solvenix.dogefut18.match;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.mycases.MyPack;
import com.solvenix.dogefut18.squadbuilder.DraftPrizeProgressFragment;
import com.solvenix.dogefut18.squadbuilder.DraftTest;
import com.solvenix.dogefut18.squadbuilder.Squads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Two activities of one process are two Play Games players; they share the app's state, so a
 * squad built by one is the other's too.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    /** Answers the Play Games waiting room the activity opened as a person who starts the game. */
    static void startFromWaitingRoom(MainActivity activity) {
        // Takes the next activity started for a result. The 20004 check makes the test fail if
        // anything other than the waiting room was started first.
        ShadowActivity.IntentForResult room = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(20004, room.requestCode);
        // Sending RESULT_OK back through the shadow delivers it to the activity's result handling,
        // as if the player pressed start.
        shadowOf(activity).receiveResult(room.intent, Activity.RESULT_OK, null);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String score(MainActivity activity) {
        return text(activity, R.id.score_view);
    }

    static List<String> packs(MainActivity activity) {
        List<String> codes = new ArrayList<>();
        // Because state is shared, either activity returns the same pack list.
        for (MyPack pack : activity.getAppManager().getMyPacksDao(activity).getMyCasesList()) {
            codes.add(pack.caseCode);
        }
        return codes;
    }

    /** Both players answer their waiting room; the match plays out to its end. */
    static void play(MainActivity a, MainActivity b) {
        startFromWaitingRoom(a);
        startFromWaitingRoom(b);
        // Idles long enough for the match to run to its end before the scores are read.
        Squads.idle(30000);
        String[] goals = score(a).split(":");
        // Each side sees the score from its own view, so b's text must be a's reversed. For
        // example, "2:1" on a must read "1:2" on b.
        assertEquals(goals[1] + ":" + goals[0], score(b));
    }

    @Test
    public void friendlyIsPlayedOnlineByTwoPlayersWhoSeeTheSameResult() {
        MainActivity a = (MainActivity) AppLauncher.start();
        // Only a builds a club squad. b goes straight to play with the squad saved here.
        Squads.addClubSquad(a, "3-4-1-2", 32);
        a.findViewById(R.id.menu_my_squad_text_view).performClick();
        Squads.idle(1000);
        Squads.pickAll(a, 11);
        a.findViewById(R.id.play_button).performClick();
        Squads.idle(500);
        assertTrue(a.currentFragment instanceof MatchFragment);

        // setup takes the second activity through create, start and resume.
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        Squads.idle(500);
        b.findViewById(R.id.menu_my_squad_text_view).performClick();
        Squads.idle(1000);
        b.findViewById(R.id.play_button).performClick();
        Squads.idle(500);
        play(a, b);

        String[] goals = score(a).split(":");
        // Equal goals make aWon false, so b's screen is then checked for the reward button.
        boolean aWon = Integer.parseInt(goals[0]) > Integer.parseInt(goals[1]);
        assertEquals(View.VISIBLE, (aWon ? a : b).findViewById(R.id.reward_button).getVisibility());
        assertEquals(View.VISIBLE, (aWon ? b : a).findViewById(R.id.lose_textview).getVisibility());
        // After the match, the shared pack list holds exactly one pack, coded "red".
        assertEquals(Collections.singletonList("red"), packs(a));
    }

    @Test
    public void draftMatchIsRecordedForTheDraftAndEndsWithThePrizePacks() {
        MainActivity a = (MainActivity) AppLauncher.start();
        StateService stateService = a.getStateService();
        // Gives a coins before the draft is built and saved.
        stateService.addCoins(15000);
        DraftTest.draftAndSave(a);
        a.findViewById(R.id.match_online).performClick();
        Squads.idle(500);

        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        Squads.idle(500);
        // b opens the draft screen and picks the last draft, which a saved in the shared state,
        // then starts its online match from it.
        b.findViewById(R.id.menu_draft_text_view).performClick();
        Squads.idle(500);
        b.findViewById(R.id.last_draft).performClick();
        Squads.idle(500);
        b.findViewById(R.id.match_online).performClick();
        Squads.idle(500);
        play(a, b);

        // Both players' results land in the one shared draft: one of them lost, which ends it.
        assertEquals(3, stateService.getDraftState());
        List<String> scores = Arrays.asList(score(a), score(b));
        a.findViewById(R.id.draft_button).performClick();
        Squads.idle(500);
        assertTrue(a.currentFragment instanceof DraftPrizeProgressFragment);
        // The two scores are mirrors, such as "2:1" and "1:2". Comparing them as sets ignores
        // which prize-screen slot shows which.
        assertEquals(new HashSet<>(scores),
                new HashSet<>(Arrays.asList(text(a, R.id.draft_score1), text(a, R.id.draft_score2))));
        // No packs exist until the reward is claimed. Claiming moves the draft state from 3 to 4
        // and adds three packs.
        assertTrue(packs(a).isEmpty());
        a.findViewById(R.id.reward_button).performClick();
        assertEquals(4, stateService.getDraftState());
        assertEquals(3, packs(a).size());
    }
}
