/*
 * Pairs a player card with a goal count.
 */
package com.solvenix.dogefut18.wc;

import com.solvenix.dogefut18.game.Card;

public class StrikerGoals {
    public Card card;
    public int goals;
}
