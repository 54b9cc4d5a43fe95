/*
 * Pairs a from position and a to position as one mutable link.
 */
package com.solvenix.dogefut18.squadbuilder;

public class CardLink{

    public int fromPos;
    public int toPos;

    public CardLink(int fromPos, int toPos) {
        this.fromPos = fromPos;
        this.toPos = toPos;
    }
}
