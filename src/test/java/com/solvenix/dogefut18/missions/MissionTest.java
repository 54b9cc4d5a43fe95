/*
 * Robolectric test of missions. It opens the missions grid from the "Others" page and activates
 * m_wendell. It then feeds the mission counters through MissionManager and reads each state back
 * from the mission's dialog. openMission finds a mission's grid position from MissionManager's
 * list, taps it and returns the dialog's status text. That text moves from not active, to active,
 * to finished once the reward card is claimed.
 */
package com.solvenix.dogefut18.missions;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.missions.missions.MinesweeperMission;
import com.solvenix.dogefut18.missions.missions.OpenPackMission;
import com.solvenix.dogefut18.missions.missions.UpgraderMission;
import com.solvenix.dogefut18.missions.missions.WinDraftMission;
import com.solvenix.dogefut18.squadbuilder.Squads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MissionTest {

    /** Taps the mission with the given code in the shown missions grid; returns its dialog's status text. */
    private static String openMission(MainActivity main, String code) {
        List<String> codes = new ArrayList<>();
        // The grid position is the code's index in this list, so the grid must list missions in
        // the same order.
        for (Mission mission : new MissionManager().getMissions(false, false)) {
            codes.add(mission.code);
        }
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // A null view is enough, since only the position is used to pick the mission.
        grid.performItemClick(null, codes.indexOf(code), 0);
        Squads.idle(500);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mission_status)).getText().toString();
    }

    @Test
    public void activeMissionCountsTheGamesEventsAndGivesItsCardWhenDone() {
        MainActivity main = (MainActivity) AppLauncher.start();
        StateService stateService = main.getStateService();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(5);
        Squads.idle(500);
        main.findViewById(R.id.menu_missions_text_view).performClick();
        Squads.idle(500);

        assertEquals(main.getString(R.string.mission_not_active), openMission(main, "m_wendell"));
        ShadowDialog.getLatestDialog().findViewById(R.id.activate_mission).performClick();
        Squads.idle(500);
        // Activating stores the mission's code as the current mission.
        assertEquals("m_wendell", stateService.getCurrentMission());

        main.getAppManager().getCardService().generatePack(main.getAppManager().getCaseDao().findByKey("gold"), true);
        // After a generated gold pack and one draft-win increment, only counter 1 reads 1.
        MissionManager.increaseMissionCount(stateService, WinDraftMission.class);
        assertEquals(1, stateService.getMissionCnt1());
        assertEquals(0, stateService.getMissionCnt2() + stateService.getMissionCnt3());
        assertEquals(main.getString(R.string.mission_active), openMission(main, "m_wendell"));
        View openPacks = ShadowDialog.getLatestDialog().findViewById(R.id.req1).findViewById(R.id.item_txt);
        // The first requirement's line shows how many are still needed, here 99.
        assertTrue(((TextView) openPacks).getText().toString().endsWith(" (99 left)"));
        // The reward button stays hidden until every requirement is met.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.reward_mission).getVisibility());

        // Completes the rest: 99 more packs, one minesweeper game and 50 upgrader counts.
        new MissionManager().increaseCount(stateService, OpenPackMission.class, 99, true);
        MissionManager.increaseMissionCount(stateService, MinesweeperMission.class);
        new MissionManager().increaseCount(stateService, UpgraderMission.class, 50, true);
        openMission(main, "m_wendell");
        // Card 44586 must be missing before the reward, so the later check proves the reward added
        // it.
        assertNull(main.getAppManager().getCardService().findCardByCardIdInInventory(44586));
        ShadowDialog.getLatestDialog().findViewById(R.id.reward_mission).performClick();
        Squads.idle(500);

        assertNotNull(main.getAppManager().getCardService().findCardByCardIdInInventory(44586));
        assertEquals(main.getString(R.string.mission_finished), openMission(main, "m_wendell"));
    }
}
