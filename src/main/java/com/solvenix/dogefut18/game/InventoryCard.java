/*
 * Wraps an owned card with inventory flags; its effective position is the changed position when
 * one is set, otherwise the card's own.
 */
package com.solvenix.dogefut18.game;

public class InventoryCard {
    public Card card;
    public boolean favorite;
    public String changedPosition;
    public String guid;
    public boolean onSale;
    public int inventoryId;

    public String getChangedPosition() {
        return changedPosition != null ? changedPosition : card.position;
    }
}
