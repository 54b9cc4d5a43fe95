package com.solvenix.dogefut18.game;

import java.util.List;

/**
 * Pack contents and price. The best card is the first entry, and any card not new counts as a dup.
 */
public class PackInfo {
    public List<CardInfo> cards;
    public int price;
    public boolean isBest;

    public Card getBestCard(){
        // Needs a non-empty card list.
        return cards.get(0).card;
    }

    public boolean hasDups(){
        for(CardInfo cardInfo : cards){
            if(!cardInfo.isNew){
                return true;
            }
        }
        return false;
    }
}
