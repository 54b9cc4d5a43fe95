/*
 * Holds one club's data and maps its numeric rarity to a card type, from which its card image name
 * and, through a league lookup, a nation id follow.
 */
package com.solvenix.dogefut18.game;

public class Club {
    public int id;
    public String shortName;
    public String code;
    public int leagueId;
    public boolean png;
    public int rarity;
    
    public String getCardFileName() {
        return Card.getCardFileName(getCardType());
    }

    public int getLeagueNationId(LeagueDao leagueDao) {
        return leagueDao.findById(leagueId).flagId;
    }

    public CardType getCardType() {
        // Rarities 0 to 4 pair rare and non-rare from gold down to bronze; any other value,
        // negatives included, falls to non-rare bronze.
        switch (rarity) {
            case 0: return CardType.RARE_GOLD;
            case 1: return CardType.NONRARE_GOLD;
            case 2: return CardType.RARE_SILVER;
            case 3: return CardType.NONRARE_SILVER;
            case 4: return CardType.RARE_BRONZE;
            default: return CardType.NONRARE_BRONZE;
        }
    }
}
