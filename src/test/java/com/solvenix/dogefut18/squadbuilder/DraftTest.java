/*
 * Checks draft mode. Starting a draft is refused with a toast when coins fall short. A paid draft
 * is filled slot by slot, finished, saved under a name and reopened read-only from the saved list.
 * draftAndSave drives the whole flow from the main screen, idling the looper after each tap. It
 * fills only the draft-squad slots still holding 0, always taking the first offered option.
 */
package com.solvenix.dogefut18.squadbuilder;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.StateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DraftTest {

    /** From the main screen: pays for a new draft, picks formation, captain and 22 more players, finishes and saves it. */
    public static void draftAndSave(MainActivity main) {
        main.findViewById(R.id.menu_draft_text_view).performClick();
        Squads.idle(500);
        main.findViewById(R.id.enter_draft).performClick();
        Squads.idle(1000);
        main.findViewById(R.id.draft_option1).performClick();
        Squads.idle(1600);
        main.findViewById(R.id.draft_player_option1).performClick();
        Squads.idle(500);
        // Slots 0 to 22 are checked in order. A slot still 0 after the formation and captain picks
        // is opened and filled with the first player offered.
        for (int i = 0; i < 23; i++) {
            if (main.getStateService().getDraftSquad().get(i) == 0) {
                // The slot view is found by the name "card_" plus the index plus one, resolved at
                // runtime through getIdentifier.
                main.findViewById(main.getResources().getIdentifier("card_" + (i + 1), "id", main.getPackageName())).performClick();
                Squads.idle(1600);
                main.findViewById(R.id.draft_player_option1).performClick();
                Squads.idle(500);
            }
        }
        main.findViewById(R.id.draft_menu_finish).performClick();
        // Finish opens a dialog whose save button opens a naming dialog. Each lookup uses the
        // latest dialog, so these steps must keep this order.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_button).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text_field)).setText("My draft");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        Squads.idle(500);
    }

    @Test
    public void newDraftIsPaidPickedFinishedSavedAndShownAgain() {
        MainActivity main = (MainActivity) AppLauncher.start();
        StateService stateService = main.getStateService();
        // Adds the difference to bring the balance to exactly 14999, which the draft entry
        // refuses.
        stateService.addCoins(14999 - stateService.getCoins());
        main.findViewById(R.id.menu_draft_text_view).performClick();
        Squads.idle(500);
        main.findViewById(R.id.enter_draft).performClick();
        assertEquals(main.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertTrue(main.currentFragment instanceof DraftMenuFragment);
        main.onBackPressed();
        Squads.idle(500);
        // 14999 + 5001 = 20000. The assertion that 5000 remains after the draft means it cost
        // 15000.
        stateService.addCoins(5001);

        draftAndSave(main);

        assertEquals(5000, stateService.getCoins());
        // No slot is left at 0, and the draft state has moved to 2.
        assertFalse(stateService.getDraftSquad().contains(0));
        assertEquals(2, stateService.getDraftState());
        assertTrue(main.currentFragment instanceof DraftPrizeProgressFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.match_online).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.reward_button).getVisibility());

        main.onBackPressed();
        Squads.idle(500);
        main.findViewById(R.id.load_saved_draft).performClick();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        // The first saved row is built straight from the adapter to read its name and reach its
        // load button.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("My draft", ((TextView) row.findViewById(R.id.squad_name)).getText().toString());
        row.findViewById(R.id.load_button).performClick();
        Squads.idle(1000);
        // A draft loaded from the saved list is read-only, and its finish button is hidden.
        assertTrue(((DraftFragment) main.currentFragment).isReadOnly());
        assertEquals(View.GONE, main.findViewById(R.id.draft_menu_finish).getVisibility());
    }
}
