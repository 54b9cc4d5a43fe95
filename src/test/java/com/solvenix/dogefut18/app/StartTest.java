/*
 * Checks through Robolectric that AppLauncher.start lands on a MainActivity that shows the
 * sliding-tabs fragment with six pages, the last one titled with the tab_others string, and that
 * each of the three team-of-the-week slots shows a non-empty player name.
 */
package com.solvenix.dogefut18.app;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.menu.SlidingTabsColorsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheMainScreenWithSixTabsAndTheTeamOfTheWeek() {
        MainActivity main = (MainActivity) AppLauncher.start();

        assertTrue(main.currentFragment instanceof SlidingTabsColorsFragment);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        // Index 5 is the sixth and last page.
        assertEquals(main.getString(R.string.tab_others), pager.getAdapter().getPageTitle(5));

        for (int id : new int[]{R.id.totw_player1, R.id.totw_player2, R.id.totw_player3}) {
            // Each slot is its own ViewGroup holding a name view, so the name is looked up inside
            // the slot rather than in the whole activity.
            ViewGroup slot = (ViewGroup) main.findViewById(id);
            TextView name = (TextView) slot.findViewById(R.id.name);
            assertFalse(name.getText().toString().isEmpty());
        }
    }
}
