/*
 * Robolectric test of the language switch. It opens the language dialog from the options menu,
 * picks Polish and waits for the main screen to be recreated. It then finds the new MainActivity
 * among the resumed activities and checks that its page titles are in Polish.
 */
package com.solvenix.dogefut18.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void languageOffersEnglishAndPolishAndPolishShowsOnTheRecreatedMainScreen() {
        MainActivity main = (MainActivity) AppLauncher.start();
        // Page 0's title is in English before the switch, which shows the change comes from the
        // choice made below.
        assertEquals("Packs and cards", ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getPageTitle(0));

        shadowOf(main).clickMenuItem(4);
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"English", "Polish"}, shadowOf(languages).getItems());
        // Item 1 is "Polish". Idling the main looper lets the activity recreation finish.
        shadowOf(languages).clickOnItem(1);
        ShadowLooper.idleMainLooper();

        MainActivity recreated = null;
        // The original activity is replaced, so the test looks for the resumed MainActivity. If
        // several are found, the last one wins.
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (a instanceof MainActivity) {
                recreated = (MainActivity) a;
            }
        }
        ViewPager pager = (ViewPager) recreated.findViewById(R.id.viewpager);
        assertEquals("Paczki i karty", pager.getAdapter().getPageTitle(0));
        // Checks the last tab, page 5, as well as page 0.
        assertEquals("Inne", pager.getAdapter().getPageTitle(5));
    }
}
