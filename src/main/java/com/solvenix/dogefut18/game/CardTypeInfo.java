/*
 * Holds owned and total counts for one card type, plus its image file name.
 */
package com.solvenix.dogefut18.game;

public class CardTypeInfo {
    public int have = 0;
    public int all = 0;
    public CardType card;
    public String fileName;

    public CardTypeInfo(CardType card, String fileName) {
        this.card = card;
        this.fileName = fileName;
    }
}
