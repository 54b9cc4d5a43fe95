/*
 * Robolectric tests of the match helpers. MatchResultOracle.getScore runs on 500 seeded Random
 * instances to check its rules on draws, margins and wide rating gaps.
 * MatchScorersOracle.getGoalScorers runs against a 4-4-2 squad with one empty slot to check that
 * every goal still gets a scorer.
 */
package com.solvenix.dogefut18.match;

import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.dogemaster.Score;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SBCardImpl;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MatchResultOracleTest {

    @Test
    public void upsetsAreByOneGoalAGapPastTheTableIsAlwaysWonAndOnlyAllowedMatchesDraw() {
        // Counts seeds where the 70-rated first side beats the 80-rated second side. The final
        // assertion needs at least one, so the weaker side must sometimes win.
        int upsets = 0;
        for (int seed = 0; seed < 500; seed++) {
            Score close = MatchResultOracle.getScore(new Random(seed), 70, 80);
            // With ratings 70 and 80, no seed may end level, and an upset must be by exactly one
            // goal.
            assertNotEquals(close.goals1, close.goals2);
            if (close.goals1 > close.goals2) {
                upsets++;
                assertEquals(1, close.goals1 - close.goals2);
            }
            // Uses the same seed with a 30-point gap and the extra true argument. The 90-rated
            // side must score more on every seed.
            Score uneven = MatchResultOracle.getScore(new Random(seed), 60, 90, true);
            assertTrue(uneven.goals2 > uneven.goals1);
        }
        assertTrue(upsets > 0);
    }

    @Test
    public void goalsGoToTheSquadsPlayersWhenASlotIsEmpty() {
        MainActivity main = (MainActivity) AppLauncher.start();
        SquadBuilder squad = new SquadBuilder(main.getAppManager().getFormationDao().get("4-4-2"), false);
        for (int i = 0; i < 11; i++) {
            // Slot 2 is left empty, so the scorer pick has to cope with a missing card.
            if (i != 2) {
                squad.putCard(i, new SBCardImpl(i, i, i, 1, 1, 80, "ST", 1, "P" + i, CardType.RARE_GOLD, "C", "L"));
            }
        }
        // Asks for 5 goals. The map must hold 5 entries, none of them null.
        Map<Integer, SBCard> goals = MatchScorersOracle.getGoalScorers(new Random(1), squad, 5, -1);
        assertEquals(5, goals.size());
        for (SBCard scorer : goals.values()) {
            assertNotNull(scorer);
        }
    }
}
