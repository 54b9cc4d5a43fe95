/*
 * Holds a list of all items passed in; it has no methods.
 */
package com.solvenix.dogefut18.draw;

import java.util.List;

public class ItemDao {
    private List<Item> allItems;

    public ItemDao(List<Item> allItems) {
        this.allItems = allItems;
    }

}
