/*
 * Picks a nation's players for a match: scorers, goalkeeper, penalty takers.
 */
package com.solvenix.dogefut18.wc;

import com.solvenix.dogefut18.game.Card;

public interface ScorerFinder {

    Card getScorer(int nationId);

    Card getGoalkeeper(int nationId);

    Card getPenaltyScorer(int nationId, int index);
}
