/*
 * A named node with a count, grouping flag and child list.
 */
package com.solvenix.dogefut18.inventory;

import java.util.List;

public class ItemTypeInfo {
    public String name;
    public List<ItemTypeInfo> weapons;
    public int have;
    public boolean isGrouping;

}
