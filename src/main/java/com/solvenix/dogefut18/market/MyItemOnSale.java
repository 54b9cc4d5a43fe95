/*
 * Plain holder for one of the user's cards listed for sale, with its price and sale status.
 */
package com.solvenix.dogefut18.market;

import com.solvenix.dogefut18.game.Card;

public class MyItemOnSale {
    public Card card;
    public boolean sold;
    public Integer inventoryId;
    public String guid;
    public int price;
}
