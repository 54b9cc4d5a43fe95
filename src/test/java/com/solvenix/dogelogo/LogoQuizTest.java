/*
 * Tests the logo quiz reached through the "more games" tile: the daily hints and the reward tiers,
 * level locking, answering a logo, the hint prices, and the stats screen. Helpers write saved
 * progress through LevelLogoDao, resolve view ids by name, and type an answer by tapping pool
 * letters letter1 to letter14 into answer slots. Each test starts a fresh activity with openQuiz
 * and builds the saved state it needs before opening a screen. Most helpers run the main looper
 * after clicking, so the next screen is ready when they return.
 */
package com.solvenix.dogelogo;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.mycases.MyPack;
import com.solvenix.dogelogo.db.LevelDao;
import com.solvenix.dogelogo.db.LevelLogoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogoQuizTest {

    private MainActivity main;

    /** From the app's start, the Others tab's "more games" tile. */
    private void openQuiz() {
        // Stores the started activity in main, so openQuiz must run before any other helper.
        main = (MainActivity) AppLauncher.start();
        main.onClickMoreGames(null);
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Saved progress: the first count logos of a level solved. */
    private void solved(int level, int count) {
        for (int i = 0; i < count; i++) {
            // Logo indices 0 to count - 1 of the level are stored as solved; solved(0, 3) stores
            // logos 0, 1 and 2.
            new LevelLogoDao(main).insertLogoCompleted(i, level);
        }
    }

    private int id(String name) {
        // Resources.getIdentifier returns 0 when no id has that name.
        return main.getResources().getIdentifier(name, "id", main.getPackageName());
    }

    /** Answer slot i: upper row star1..9, lower row lower_star1..9. */
    private View slot(int i) {
        // Slots 0 to 8 are star1 to star9, and from 9 on lower_starN with N = i - 8, so slot 9 is
        // lower_star1.
        return main.findViewById(id(i < 9 ? "star" + (i + 1) : "lower_star" + (i - 8)));
    }

    private int visibleLetters() {
        int visible = 0;
        for (int i = 1; i <= 14; i++) {
            // Counts only pool letters currently shown, out of the 14.
            visible += main.findViewById(id("letter" + i)).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }

    /** Play, the first level, then the logo at the position. */
    private LevelLogo openLogo(int position) {
        click(R.id.play_button);
        ListView levels = (ListView) main.findViewById(R.id.level_list);
        // Position 0 of the level list is the first level, which is open from the start.
        levels.performItemClick(levels.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        GridView logos = (GridView) main.findViewById(R.id.logo_list);
        logos.performItemClick(logos.getChildAt(position), position, 0);
        ShadowLooper.idleMainLooper();
        // The logo that the activity holds as opened.
        return main.getLevelLogo();
    }

    /** A hint button, then OK in its price dialog. */
    private void hint(int id) {
        click(id);
        // OK in the price dialog confirms the hint and its cost.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps pool letters spelling the letters in order; each fills the next empty answer slot. */
    private void type(String letters) {
        for (char c : letters.toCharArray()) {
            for (int i = 1; i <= 14; i++) {
                TextView letter = (TextView) main.findViewById(id("letter" + i));
                // The first visible pool letter matching the character is tapped, after U+2060
                // word joiners are removed from its text; a character with no matching letter is
                // skipped.
                if (letter.getVisibility() == View.VISIBLE
                        && letter.getText().toString().replace("\u2060", "").equals(c + "")) {
                    letter.performClick();
                    break;
                }
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startScreenGivesTheDailyHintsOnceAndClaimsAReachedRewardTier() {
        openQuiz();
        StateServiceLogo logoState = main.getLogoStateService();
        // A fresh start gives 13 hints, and the next reward tier reads 50.
        assertEquals(13, logoState.getHints());
        assertEquals(main.getString(R.string.logo_next_reward, 50),
                text(main.getWindow().getDecorView(), R.id.next_reward_text_view));

        click(R.id.leaderboard_button);
        assertEquals(main.getString(R.string.leaderboard_quiz),
                Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("leaderboard_id"));
        click(R.id.stats_button);
        assertTrue(main.currentFragment instanceof StatsFragment);

        // Fifty solved logos over two levels reach that tier; opening the start screen again must
        // not add daily hints a second time.
        solved(0, 30);
        solved(1, 20);
        main.onClickMoreGames(null);
        ShadowLooper.idleMainLooper();
        assertEquals(13, logoState.getHints());
        assertEquals(main.getString(R.string.get_your_reward),
                text(main.getWindow().getDecorView(), R.id.next_reward_text_view));
        click(R.id.next_reward_button);
        // A second click must not pay twice: only one "83+" pack is stored.
        click(R.id.next_reward_button);
        List<MyPack> packs = main.getAppManager().getMyPacksDao(main).getMyCasesList();
        assertEquals(1, packs.size());
        assertEquals("83+", packs.get(0).caseCode);
        assertEquals(0, main.getStateService().getRewardReceived());

        click(R.id.play_button);
        assertTrue(main.currentFragment instanceof LevelsFragment);
    }

    @Test
    public void aLockedLevelRefusesUntilEnoughLogosOfEarlierLevelsAreSolved() {
        openQuiz();
        click(R.id.play_button);
        ListView levels = (ListView) main.findViewById(R.id.level_list);
        View second = levels.getChildAt(1);
        // The second level says 5 logos must be guessed, and tapping it keeps the level list open.
        assertEquals(main.getResources().getQuantityString(R.plurals.guess_to_unlock, 5, 5),
                text(second, R.id.lock_text));
        levels.performItemClick(second, 1, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(main.currentFragment instanceof LevelsFragment);

        // Five solved logos of the first level unlock the second, which opens with 30 logos and is
        // recorded in LevelDao.
        solved(0, 5);
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        click(R.id.play_button);
        levels = (ListView) main.findViewById(R.id.level_list);
        levels.performItemClick(levels.getChildAt(1), 1, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(main.currentFragment instanceof LogosFragment);
        assertEquals(1, main.getLevel());
        assertEquals(30, ((GridView) main.findViewById(R.id.logo_list)).getAdapter().getCount());
        assertTrue(new LevelDao(main).getLevels().contains(1));
    }

    @Test
    public void aWrongAnswerCountsATryAndTheRightOneIsStoredWithItsStars() {
        openQuiz();
        LevelLogo logo = openLogo(0);
        // The answer letters are the logo name without spaces, '*' and '#'.
        String letters = logo.name.replaceAll("[ *#]", "");
        LevelLogoDao dao = new LevelLogoDao(main);

        // The first letter is moved to the end, so "ABC" is typed as "BCA"; this counts one
        // attempt and stores no solved logo.
        type(letters.substring(1) + letters.charAt(0));
        assertEquals(1, dao.getAttemptsCount());
        assertTrue(dao.getLevelLogos(0).isEmpty());

        // Clicking each answer slot sends its letter back, so all 14 pool letters show again.
        for (int i = 0; i < logo.name.length(); i++) {
            slot(i).performClick();
        }
        assertEquals(14, visibleLetters());
        type(letters);
        assertEquals(View.VISIBLE, main.findViewById(R.id.landing_view).getVisibility());
        // The right answer shows the landing view and stores logo 0 of level 0, with the logo's
        // stars as the points total. It is not counted as a perfect try, because one attempt
        // failed first.
        assertTrue(dao.getLevelLogos(0).contains(0));
        assertEquals(logo.stars, StatsFragment.calcPointsSum(dao.getFinishedLogos()));
        assertEquals(0, dao.getPerfectTriesCount());
    }

    @Test
    public void hintsRemoveLettersShowOneLetterAndSolveForTheirPrice() {
        openQuiz();
        StateServiceLogo logoState = main.getLogoStateService();
        LevelLogo logo = openLogo(1);

        // The first hint costs 2 of the 13 and removes the extra letters, leaving exactly as many
        // pool letters as the answer has.
        hint(R.id.hint);
        assertEquals(11, logoState.getHints());
        assertEquals(logo.name.replaceAll("[ *#]", "").length(), visibleLetters());
        // This hint costs 1 and places one letter, so the pool shrinks by one.
        hint(R.id.hint3);
        assertEquals(10, logoState.getHints());
        assertEquals(logo.name.replaceAll("[ *#]", "").length() - 1, visibleLetters());
        // This hint costs 5 and solves the logo, which is then stored as logo 1 of level 0; hints
        // used add up to 2 + 1 + 5 = 8.
        hint(R.id.hint2);
        assertEquals(5, logoState.getHints());
        assertEquals(8, logoState.getUsedHints());
        assertTrue(new LevelLogoDao(main).getLevelLogos(0).contains(1));
    }

    @Test
    public void statsCountGuessedLogosPointsTriesAndHints() {
        openQuiz();
        solved(0, 3);
        // Three solved logos, failures recorded against logo 3 of level 0, and 2 hints used set up
        // the stats to be read.
        new LevelLogoDao(main).increaseLogoFails(3, 0);
        main.getLogoStateService().useHints(2);
        int points = 0;
        for (LevelLogo logo : LogoManager.getLogos(0).subList(0, 3)) {
            points += logo.stars;
        }

        click(R.id.stats_button);
        // The expected values follow the order of the view ids below; 11 is 13 - 2 hints left, and
        // 2 is the hints used.
        String[] expected = {"3", "" + points, "4", "3", "1", "0", "11", "2"};
        int[] stats = {R.id.stat1, R.id.stat2, R.id.stat3, R.id.stat4, R.id.stat5, R.id.stat6, R.id.tip1, R.id.tip2};
        for (int i = 0; i < stats.length; i++) {
            assertEquals(expected[i], text(main.findViewById(stats[i]), R.id.stats_number));
        }
        assertEquals("1%", text(main.findViewById(R.id.stat1), R.id.percent_text));
    }
}
