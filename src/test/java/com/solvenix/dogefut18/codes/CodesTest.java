/*
 * Tests the redeem-code dialog on the main screen's tab at pager index 5. Each test starts the app
 * through othersTab and then calls enter once per code. enter opens the dialog, types the code,
 * confirms, advances the looper half a second and returns the latest toast. The assertions read
 * coins, cards, packs and flags from the activity's services, so each expected value depends on
 * the codes entered before it, in the order written.
 */
package com.solvenix.dogefut18.codes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.squadbuilder.Squads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CodesTest {

    /** Types the code into the Others tab's code dialog and confirms; returns the message shown. */
    private static String enter(MainActivity main, String code) {
        main.findViewById(R.id.menu_codes_text_view).performClick();
        // The dialog is fetched as the latest one, so this relies on the click above having just
        // shown a fresh code dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Squads.idle(500);
        // A code that shows no toast leaves the previous toast's text as the return value.
        return ShadowToast.getTextOfLatestToast();
    }

    private static MainActivity othersTab() {
        MainActivity main = (MainActivity) AppLauncher.start();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(5);
        Squads.idle(500);
        return main;
    }

    @Test
    public void codeGivesItsCoinsOnceAndAWrongCodeIsRefused() {
        MainActivity main = othersTab();
        // The starting balance comes from the launcher, so it is kept as a baseline rather than
        // assumed.
        long coins = main.getStateService().getCoins();

        // Surrounding spaces and lower case are accepted: " start " credits 50000, and "START" is
        // then refused as the same, already used code.
        enter(main, " start ");
        assertEquals(coins + 50000, main.getStateService().getCoins());
        assertEquals("Code already used", enter(main, "START"));
        assertEquals("Wrong code", enter(main, "NOTACODE"));
        // Neither the refused repeat nor the wrong code changes the balance, so it stays at
        // baseline plus 50000.
        assertEquals(coins + 50000, main.getStateService().getCoins());
    }

    @Test
    public void eachKindOfCodeGivesItsOwnReward() {
        MainActivity main = othersTab();
        StateService stateService = main.getStateService();

        // Each code gives a different kind of reward. futmas adds card 41347 to the inventory, CUP
        // puts a "wc" pack in the WC packs list, PTG puts a "ptg" pack in My Packs, and DEVPRO18
        // is checked only by being recorded as used.
        enter(main, "futmas");
        assertNotNull(main.getAppManager().getCardService().findCardByCardIdInInventory(41347));
        enter(main, "CUP");
        assertEquals("wc", main.getAppManager().getWCMyPacksDao(main).getMyCasesList().get(0).caseCode);
        enter(main, "PTG");
        assertEquals("ptg", main.getAppManager().getMyPacksDao(main).getMyCasesList().get(0).caseCode);
        enter(main, "DEVPRO18");
        assertTrue(stateService.wasCodeUsed("DEVPRO18"));

        assertEquals("Wrong code", enter(main, "PRO"));
        // Bare PRO is refused. The accepted PRO code is derived from the user id, so it differs
        // from one user to another.
        assertEquals("PRO on", enter(main, CodesUtils.generateCode("PRO", stateService.getUserId())));
        // TRUENAMES toggles: the first entry turns it on and the second turns it off, and unlike
        // START a repeat is not refused as already used.
        assertEquals("TRUENAMES on", enter(main, "TRUENAMES"));
        assertEquals("TRUENAMES off", enter(main, "TRUENAMES"));
    }
}
