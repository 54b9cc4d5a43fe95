/*
 * Holds an inventory entry that is either a club or a position-change card; the kind comes from
 * which reference is set, and both the item id and the type id are chosen by that kind.
 */
package com.solvenix.dogefut18.game;

public class InventoryItem {
    public Club club;
    public PositionChangeCard positionChangeCard;
    public int inventoryItemId;

    public int getItemId() {
        switch (getKind()) {
            case CLUB : return club.id;
            case CHANGE_POS: return positionChangeCard.id;
        }
        throw new RuntimeException("Error in kind");
    }

    public int getTypeId() {
        return getKind().itemKindToTypeId();
    }

    /**
     * Any item whose club is null counts as a position-change item.
     */
    public InventoryItemKind getKind() {
        return club!=null ? InventoryItemKind.CLUB : InventoryItemKind.CHANGE_POS;
    }

    public enum InventoryItemKind {
        CLUB,
        CHANGE_POS;

        /**
         * Maps CLUB to 0 and CHANGE_POS to 1; the throw satisfies Java's need for a return after a
         * switch statement.
         */
        public int itemKindToTypeId() {
            switch (this) {
                case CLUB : return 0;
                case CHANGE_POS: return 1;
            }
            throw new RuntimeException("Error in kind");
        }
    }
}
