package com.solvenix.dogefut18.match;

import com.solvenix.dogefut18.dogemaster.Score;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MatchResultOracleTest {

    @Test
    public void upsetsAreByOneGoalAGapPastTheTableIsAlwaysWonAndOnlyAllowedMatchesDraw() {
        int upsets = 0;
        for (int seed = 0; seed < 500; seed++) {
            // Fixed seeds make the run repeatable. At 70 vs 80 there is never a draw, and a
            // first-side win is by exactly one goal. At 60 vs 90 with true, the second side always
            // wins.
            Score close = MatchResultOracle.getScore(new Random(seed), 70, 80);
            assertNotEquals(close.goals1, close.goals2);
            if (close.goals1 > close.goals2) {
                upsets++;
                assertEquals(1, close.goals1 - close.goals2);
            }
            Score uneven = MatchResultOracle.getScore(new Random(seed), 60, 90, true);
            assertTrue(uneven.goals2 > uneven.goals1);
        }
        // At least one of the 500 seeds must give an upset.
        assertTrue(upsets > 0);
    }
}
