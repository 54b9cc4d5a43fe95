/*
 * Walks the squad builder through a full cycle on a club-32 squad: filling eleven slots from My
 * cards, saving, restarting, loading, changing formation and deleting the save. shown reads the
 * SquadBuilder of the current fragment. The dialog helpers act on the latest dialog and idle the
 * looper afterwards, so each must follow the click that opened that screen or dialog.
 */
package com.solvenix.dogefut18.squadbuilder;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SquadBuilderTest {

    private static SquadBuilder shown(MainActivity main) {
        // Throws ClassCastException if the current fragment is not the squad builder.
        return ((SquadBuilderFragment) main.currentFragment).getSquadBuilder();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Clicks a button of the latest dialog and lets the screen settle. */
    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Squads.idle(1000);
    }

    /** Clicks a button of the first row of the saved squads dialog. */
    private static void clickSavedSquad(int id) {
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(id).performClick();
        Squads.idle(1000);
    }

    @Test
    public void squadIsFilledFromMyCardsThenSavedRestartedLoadedReshapedAndDeleted() {
        MainActivity main = (MainActivity) AppLauncher.start();
        // One card of club 32 per 3-4-1-2 position, so picking the first offered card for each
        // slot gives the asserted chemistry of 100 and rating of 81.
        Squads.addClubSquad(main, "3-4-1-2", 32);
        main.findViewById(R.id.menu_my_squad_text_view).performClick();
        Squads.idle(1000);
        assertTrue(main.currentFragment instanceof SquadBuilderFragment);
        // An empty builder shows a chemistry of 0.
        assertEquals("0", text(main, R.id.chem_rating));

        Squads.pickAll(main, 11);
        assertTrue(shown(main).isSquadComplete());
        assertEquals("100", text(main, R.id.chem_rating));
        assertEquals("81", text(main, R.id.overall_rating));
        assertEquals(View.VISIBLE, main.findViewById(R.id.play_button).getVisibility());
        // The fifth star's background comes from star_on, so this squad shows five stars.
        assertEquals(R.drawable.star_on, shadowOf(main.findViewById(R.id.star5).getBackground()).getCreatedFromResId());

        main.findViewById(R.id.draft_menu_save).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text_field)).setText("Club 32");
        clickInDialog(R.id.ok_button);

        // Restart asks for confirmation. After ok, slot 0 is empty and chemistry is back to 0.
        main.findViewById(R.id.draft_menu_restart).performClick();
        clickInDialog(R.id.ok_button);
        assertFalse(shown(main).hasCardAtIndex(0));
        assertEquals("0", text(main, R.id.chem_rating));

        main.findViewById(R.id.draft_menu_load).performClick();
        Squads.idle(500);
        // Loading the save made before the restart brings back the full squad and its chemistry of
        // 100.
        clickSavedSquad(R.id.load_button);
        assertTrue(shown(main).isSquadComplete());
        assertEquals("100", text(main, R.id.chem_rating));

        main.findViewById(R.id.menu_button).performClick();
        PopupMenu formations = ShadowPopupMenu.getLatestPopupMenu();
        // The click listener is called directly with menu item 18, which the assertions expect to
        // be 4-4-2. Chemistry then falls below 100.
        shadowOf(formations).getOnMenuItemClickListener().onMenuItemClick(formations.getMenu().getItem(18));
        Squads.idle(1000);
        assertEquals("4-4-2", shown(main).getFormation().name);
        assertEquals("4-4-2", text(main, R.id.menu_button));
        assertTrue(shown(main).getTeamChemistry() < 100);

        main.findViewById(R.id.draft_menu_load).performClick();
        Squads.idle(500);
        // Deletes the only save, so reopening load shows the info dialog with no_saved_squad
        // instead of a list.
        clickSavedSquad(R.id.del_button);
        main.findViewById(R.id.draft_menu_load).performClick();
        Squads.idle(500);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.no_saved_squad), ((TextView) info.findViewById(R.id.info_text)).getText().toString());
    }
}
