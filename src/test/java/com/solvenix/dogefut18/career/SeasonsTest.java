/*
 * Robolectric tests of career seasons. playAndOpen writes results straight into SeasonsDao for the
 * current season and reopens the Seasons tile, so standings can be set up without playing.
 * startSeasonMatch and leaveWaitingRoom drive a real online season match between two activities in
 * one process. The first test plays that match, fills the season to ten games, and checks
 * promotion to division 9, the XP and three "82+" packs. The second starts eight divisions up, is
 * promoted to division 1 and is then relegated.
 */
package com.solvenix.dogefut18.career;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.squadbuilder.Squads;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.mycases.MyPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.solvenix.dogefut18.career.CareerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeasonsTest {

    /** Records the season's matches as the match screen does ({scored, lost} each) and opens the Seasons tile. */
    static void playAndOpen(MainActivity main, int[]... results) {
        for (int[] result : results) {
            // Each result array is {scored, lost} and is added to the current season.
            new SeasonsDao(main).addMatch(main.getStateService().getSeason(), result[0], result[1]);
        }
        // Returning to the main screen first rebuilds the tiles, so the Seasons screen reads the
        // new results.
        main.gotoMainScreen();
        ShadowLooper.idleMainLooper();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.menu_seasons_text_view).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void finish(MainActivity main) {
        // The tests click this twice: the first click shows the outcome and the second applies it.
        main.findViewById(R.id.finish_season).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the Seasons tile of this player and starts the season match from the squad builder's dialog. */
    static void startSeasonMatch(MainActivity main) {
        playAndOpen(main);
        main.findViewById(R.id.goto_season_squad).performClick();
        ShadowLooper.idleMainLooper();
        Squads.playFromDialog(main);
    }

    /** The player starts the game from the Play Games waiting room. */
    static void leaveWaitingRoom(MainActivity main) {
        // The next activity started for result is the waiting room, and answering RESULT_OK lets
        // the match begin.
        ShadowActivity.IntentForResult room = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(room.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void seasonMatchPlayedOnlineIsRecordedAndTenMatchesEndInPromotionWithPacks() {
        MainActivity a = CareerTest.createCareer("Doge");
        List<Integer> squad = new ArrayList<>();
        // The career card goes first, and ten bronze cards bring the squad to eleven.
        squad.add(SeasonsFragment.PRO_CARD_ID);
        for (Card card : a.getAppManager().getCardDao().getList()) {
            if (squad.size() < 11 && (card.cardType == CardType.RARE_BRONZE || card.cardType == CardType.NONRARE_BRONZE)) {
                squad.add(a.getAppManager().getCardService().addToInventory(card));
            }
        }
        a.getStateService().setMySquad("season10", squad);
        startSeasonMatch(a);
        // A second activity in the same process plays the opponent.
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        startSeasonMatch(b);
        leaveWaitingRoom(a);
        leaveWaitingRoom(b);
        // Both players leave the room before the looper is advanced 40 seconds, so the match runs
        // to its end.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);

        // Both players share this process's state, so both results land in its season: mirrored, W and L or D twice.
        playAndOpen(a);
        String results = text(a, R.id.match0) + text(a, R.id.match1);
        assertTrue(results, results.equals("WL") || results.equals("LW") || results.equals("DD"));
        boolean draw = results.equals("DD");
        // Win plus loss gives 3 + 0 = 3 points, and two draws give 1 + 1 = 2.
        assertEquals(draw ? "2" : "3", text(a, R.id.points_text));
        // A win gives 20 XP and a loss 2, so 22; a draw gives 5, so 10 for two.
        assertEquals(draw ? 5 + 5 : 20 + 2, a.getStateService().getXP());
        // Two of ten matches played leaves 8, and non-digits are stripped from the label.
        assertEquals("8", text(a, R.id.game_remaining_text).replaceAll("\\D", ""));

        // The other eight matches of the season bring 9 or 10 points: promotion, and its packs.
        int[] win = {2, 0}, drawn = {1, 1}, loss = {0, 1};
        // Two wins, a draw and five losses add 7 points, giving 10 or 9 in total with all ten
        // matches played.
        playAndOpen(a, win, win, drawn, loss, loss, loss, loss, loss);
        assertEquals(View.GONE, a.findViewById(R.id.goto_season_squad).getVisibility());
        finish(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.win_image).getVisibility());
        finish(a);
        assertEquals(9, a.getStateService().getDivision());
        // Results recorded through SeasonsDao add no XP, so the extra 200 is the promotion reward.
        assertEquals((draw ? 10 : 22) + 200, a.getStateService().getXP());
        List<String> packs = new ArrayList<>();
        for (MyPack pack : a.getAppManager().getMyPacksDao(a).getMyCasesList()) {
            packs.add(pack.caseCode);
        }
        assertEquals(Arrays.asList("82+", "82+", "82+"), packs);
    }

    @Test
    public void promotionFromDivisionTwoEarnsXpAndFewPointsRelegate() {
        MainActivity main = CareerTest.createCareer("Doge");
        for (int i = 0; i < 8; i++) {
            // Eight increases put the player in division 2, as promotion below lands in division
            // 1.
            main.getStateService().increaseDivision();
        }
        int[] win = {1, 0}, loss = {0, 3};
        // Six wins and a loss are enough to go up. The 1800 XP asserted afterwards comes from
        // finishing, since directly recorded matches give none.
        playAndOpen(main, win, win, win, win, win, win, loss);
        finish(main);
        finish(main);
        assertEquals(1, main.getStateService().getDivision());
        assertEquals(1800, main.getStateService().getXP());

        // One win and four losses give 3 points, which relegates back to division 2 with no XP
        // change.
        playAndOpen(main, win, loss, loss, loss, loss);
        assertEquals("3", text(main, R.id.points_text));
        finish(main);
        assertEquals(2, main.getStateService().getDivision());
        assertEquals(1800, main.getStateService().getXP());
        // The new season shows 10 games remaining.
        assertEquals("10", text(main, R.id.game_remaining_text).replaceAll("\\D", ""));
    }
}
