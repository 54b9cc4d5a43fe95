/*
 * Exercises squad-building challenges through the UI. One test fills a challenge squad with club
 * cards and trades it for a reward card. The other claims a group reward once its child challenges
 * are marked finished in the state service. openChallenge clicks the grid position equal to the
 * code's index among the keys of SBCManager.getSBCs(null, false), so it relies on the grid listing
 * challenges in that order. inDialog always searches the most recently shown dialog, so each use
 * refers to whatever the previous click opened.
 */
package com.solvenix.dogefut18.sbc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.squadbuilder.SquadBuilderFragment;
import com.solvenix.dogefut18.squadbuilder.Squads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SBCTest {

    /** Taps the challenge with the given code in the shown list of challenges. */
    private static void openChallenge(MainActivity main, String code) {
        Squads.idle(500);
        // A fresh SBCManager is built from the nation DAO just to learn the order of the challenge
        // codes.
        List<String> codes = new ArrayList<>(new SBCManager(main.getAppManager().getNationDao()).getSBCs(null, false).keySet());
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        grid.performItemClick(null, codes.indexOf(code), 0);
        Squads.idle(500);
    }

    private static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void challengeSquadIsBuiltCheckedAndExchangedForTheRewardCard() {
        MainActivity main = (MainActivity) AppLauncher.start();
        CardService cardService = main.getAppManager().getCardService();
        // Adds one card of club 32 for each 3-4-1-2 position, so the picker later has eleven cards
        // to fill the challenge squad.
        Squads.addClubSquad(main, "3-4-1-2", 32);
        main.findViewById(R.id.menu_sbc_text_view).performClick();
        openChallenge(main, "kompany");
        inDialog(R.id.show_sbc).performClick();
        Squads.idle(1000);
        assertTrue(main.currentFragment instanceof SquadBuilderFragment);
        // Opening the challenge switches to the squad builder, with the SBC prefix set to the
        // challenge code.
        assertEquals("kompany", main.getSBCPrefix());

        main.findViewById(R.id.sbc_button).performClick();
        // With the squad still empty, the check dialog keeps the reward button invisible; continue
        // closes it.
        assertEquals(View.INVISIBLE, inDialog(R.id.reward_sbc).getVisibility());
        inDialog(R.id.continue_sbc).performClick();

        Squads.pickAll(main, 11);
        main.findViewById(R.id.sbc_button).performClick();
        // The reward button opens a confirmation AlertDialog, and its positive button performs the
        // exchange.
        inDialog(R.id.reward_sbc).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Squads.idle(1000);

        assertTrue(main.currentFragment instanceof SBCFragment);
        assertTrue(main.getStateService().isSBCFinished("kompany"));
        // Eleven cards were added, and only one player is counted afterwards: the reward card
        // 50920.
        assertEquals(1, cardService.getPlayersCount());
        assertNotNull(cardService.findCardByCardIdInInventory(50920));
    }

    @Test
    public void groupRewardIsClaimedOnceAllItsChallengesAreDone() {
        MainActivity main = (MainActivity) AppLauncher.start();
        StateService stateService = main.getStateService();
        main.findViewById(R.id.menu_sbc_text_view).performClick();
        openChallenge(main, "buffongrp");
        // While its child challenges are unfinished, a group challenge has no reward button.
        // show_sbc opens the group's own list and sets parentSBC.
        assertEquals(View.GONE, inDialog(R.id.reward_sbc).getVisibility());
        inDialog(R.id.show_sbc).performClick();
        Squads.idle(500);
        assertEquals("buffongrp", main.parentSBC.code);
        assertTrue(((TextView) main.findViewById(R.id.challenges_text)).getText().toString().endsWith(" SBC"));

        // The children are marked finished directly through the state service rather than played.
        // Going back clears parentSBC.
        stateService.finishSBC("buffon1");
        stateService.finishSBC("buffon2");
        main.onBackPressed();
        Squads.idle(500);
        assertNull(main.parentSBC);
        openChallenge(main, "buffongrp");
        inDialog(R.id.reward_sbc).performClick();
        Squads.idle(500);

        assertTrue(stateService.isSBCFinished("buffongrp"));
        assertNotNull(main.getAppManager().getCardService().findCardByCardIdInInventory(50458));
        // Once claimed, reopening hides both the reward and show buttons, so the group reward can
        // be taken only once.
        openChallenge(main, "buffongrp");
        assertEquals(View.GONE, inDialog(R.id.reward_sbc).getVisibility());
        assertEquals(View.GONE, inDialog(R.id.show_sbc).getVisibility());
    }
}
