/*
 * Wraps one entry shown to the player, which may be a club, a position-change card or a player
 * card, optionally with inventory data; checks run club first, then position-change card, then
 * card.
 */
package com.solvenix.dogefut18.game;

public class CardInfo {
    public InventoryCard inventoryCard;
    public Card card;
    public Club club;
    public PositionChangeCard positionChangeCard;
    public InventoryItem inventoryItem;
    public boolean isNew;
    public static final int POSITION_SHIFT = 1000000;

    public boolean isInventoryCard(){
        return inventoryCard != null;
    }

    public boolean isInventoryItem(){
        return inventoryItem != null;
    }

    public boolean isFavoirte(){
        return inventoryCard != null && inventoryCard.favorite;
    }

    public boolean isOnSale(){
        return inventoryCard != null && inventoryCard.onSale;
    }

    /**
     * An inventory card's changed position wins; otherwise card must be non-null.
     */
    public String getPosition(){
        return inventoryCard != null ? inventoryCard.getChangedPosition() : card.position;
    }

    /**
     * Clubs map to negative ids and position-change cards to negative ids shifted by
     * POSITION_SHIFT, so club 12 gives -12 and position card 5 gives -1000005, apart from positive
     * card ids.
     */
    public Integer getCardInfoId(){
        if(club != null){
            return -club.id;
        }else if(positionChangeCard != null){
            return -(positionChangeCard.id+POSITION_SHIFT);
        }
        return card.id;
    }

    /**
     * Lower club rarity numbers price higher: 0 gives 5000, 4 gives 200 and any other value 100;
     * position-change cards cost 3000.
     */
    public int getPrice(PriceDao priceDao){
        if(club != null){
            switch (club.rarity){
                case 0:
                    return 5000;
                case 1:
                    return 2000;
                case 2:
                    return 500;
                case 3:
                    return 300;
                case 4:
                    return 200;
                default:
                    return 100;
            }
        }else if(positionChangeCard != null){
            return 3000;
        }
        return priceDao.getCardPrice(card);
    }

    public boolean isClub() {
        return club != null;
    }

    public String getCardFileName() {
        if(club != null){
            return club.getCardFileName();
        }else if(positionChangeCard != null){
            return "pos_card";
        }
        return card.getCardFileName();
    }

    public boolean isCard() {
        return card != null;
    }

    public boolean isPosCard() {
        return positionChangeCard != null;
    }
}
