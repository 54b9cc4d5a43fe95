package com.solvenix.dogefut18.career;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.mycases.MyPack;
import com.solvenix.dogefut18.squadbuilder.SquadBuilderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.solvenix.dogefut18.career.CareerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SeasonsTest {

    /** Records the season's matches as the match screen does ({scored, lost} each) and opens the Seasons tile. */
    static void playAndOpen(MainActivity main, int[]... results) {
        for (int[] result : results) {
            new SeasonsDao(main).addMatch(main.getStateService().getSeason(), result[0], result[1]);
        }
        main.gotoMainScreen();
        ShadowLooper.idleMainLooper();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.menu_seasons_text_view).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void finish(MainActivity main) {
        main.findViewById(R.id.finish_season).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tenMatchesWinPromotionAndItsPacks() {
        MainActivity main = CareerTest.createCareer("Doge");
        playAndOpen(main);
        assertEquals("0", text(main, R.id.points_text));
        assertEquals(View.GONE, main.findViewById(R.id.finish_season).getVisibility());
        main.findViewById(R.id.goto_season_squad).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.currentFragment instanceof SquadBuilderFragment);
        assertEquals("season10", main.getSBCPrefix());
        assertEquals(SeasonsFragment.PRO_CARD_ID, (int) main.getStateService().getMySquad("season10").get(0));

        int[] win = {2, 0}, draw = {1, 1}, loss = {0, 1};
        playAndOpen(main, win, win, win, draw, loss, loss, loss, loss, loss, loss);
        assertEquals("10", text(main, R.id.points_text));
        assertEquals(View.GONE, main.findViewById(R.id.goto_season_squad).getVisibility());
        finish(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.win_image).getVisibility());
        finish(main);

        assertEquals(9, main.getStateService().getDivision());
        assertEquals(200, main.getStateService().getXP());
        List<String> packs = new ArrayList<>();
        for (MyPack pack : main.getAppManager().getMyPacksDao(main).getMyCasesList()) {
            packs.add(pack.caseCode);
        }
        assertTrue(packs.toString(), packs.containsAll(java.util.Arrays.asList("82+", "82+", "82+")) && packs.size() >= 3);
    }

    @Test
    public void promotionFromDivisionTwoEarnsXpAndFewPointsRelegate() {
        MainActivity main = CareerTest.createCareer("Doge");
        for (int i = 0; i < 8; i++) {
            main.getStateService().increaseDivision();
        }
        int[] win = {1, 0}, loss = {0, 3};
        playAndOpen(main, win, win, win, win, win, win, loss);
        finish(main);
        finish(main);
        assertEquals(1, main.getStateService().getDivision());
        assertEquals(1800, main.getStateService().getXP());

        playAndOpen(main, win, loss, loss, loss, loss);
        assertEquals("3", text(main, R.id.points_text));
        finish(main);
        assertEquals(2, main.getStateService().getDivision());
        assertEquals(1800, main.getStateService().getXP());
        assertEquals("10", text(main, R.id.game_remaining_text).replaceAll("\\D", ""));
    }
}
