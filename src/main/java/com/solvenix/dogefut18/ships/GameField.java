/*
 * One board field: a shot flag plus card and inventory ids, which are null when the field is
 * empty.
 */
package com.solvenix.dogefut18.ships;

public class GameField {
    public boolean isShot;
    public Integer cardId;
    public Integer inventoryId;
}
