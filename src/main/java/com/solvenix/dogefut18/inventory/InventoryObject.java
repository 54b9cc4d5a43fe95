/*
 * Holds one grid entry: the case it shows and a nullable integer id.
 */
package com.solvenix.dogefut18.inventory;

import com.solvenix.dogefut18.cases.Case;

public class InventoryObject {

    public Case inventoryCase;
    public Integer myCaseId;

}
