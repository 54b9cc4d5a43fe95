/*
 * Holds a llama draw's card and upgrade tier, as set by DrawCardService.
 */
package com.solvenix.dogefut18.game;

public class LLamaDraw {
    public Card card;
    public int finalUpgrade;
}
