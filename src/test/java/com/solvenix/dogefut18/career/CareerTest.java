/*
 * Robolectric test of the career player. createCareer walks the creation wizard from the fourth
 * tab. The test then checks the new card screen, assigns an owned club, sees the card on the menu
 * tile, and resets the career through its confirm dialog. clickItem and text are package helpers
 * that SeasonsTest also uses.
 */
package com.solvenix.dogefut18.career;

import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Club;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CareerTest {

    static void clickItem(AdapterView<?> list, int position) {
        // Builds the row view from the adapter so performItemClick gets a real view. It then idles
        // the main looper so handlers posted by the click run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        ShadowLooper.idleMainLooper();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Opens the Career tab and walks the wizard: the first nation, striker, the given name. */
    static MainActivity createCareer(String name) {
        MainActivity main = (MainActivity) AppLauncher.start();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.menu_career_text_view).performClick();
        ShadowLooper.idleMainLooper();
        clickItem((AdapterView<?>) main.findViewById(R.id.gridview), 0);
        // Position 16 of the positions list is the striker, as the "ST" assert below confirms.
        clickItem((AdapterView<?>) main.findViewById(R.id.positions_list), 16);
        ((EditText) main.findViewById(R.id.card_name)).setText(name);
        main.findViewById(R.id.ok_button).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void wizardCreatesTheCardWhichTakesAClubAndIsReset() {
        MainActivity main = createCareer("Doge");
        assertTrue(main.currentFragment instanceof CareerCardFragment);
        assertEquals("Doge", text(main, R.id.name));
        assertEquals("ST", text(main, R.id.position));
        // A new card starts at level 40 with 0 of 1000 XP.
        assertEquals("40", text(main, R.id.level_text));
        assertEquals("0/1000 XP", text(main, R.id.xp_text));

        Club club = main.getAppManager().getClubDao().getList().get(0);
        // The club must be owned to be offered in the change-club grid, where it is the first
        // item.
        main.getAppManager().getCardService().addToInventoryItemInner(club);
        main.findViewById(R.id.change_club).performClick();
        clickItem((AdapterView<?>) main.findViewById(R.id.gridview), 0);
        // The chosen club's id is stored in StateService as the career club.
        assertEquals(club.id, (int) main.getStateService().getCareerClubId());

        // Going back and reselecting the fourth page rebuilds the menu, so the tile now shows
        // your_player with the card.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.your_player), text(main, R.id.menu_career_text_view));
        assertEquals("Doge", ((TextView) main.findViewById(R.id.career_card).findViewById(R.id.name)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.division_image)).getDrawable());

        main.findViewById(R.id.menu_career_text_view).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.reset_career).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Reset clears the career card and returns to the tabs screen.
        assertNull(main.getAppManager().getCareerCard());
        assertTrue(main.currentFragment instanceof com.solvenix.dogefut18.menu.SlidingTabsColorsFragment);
    }
}
