/*
 * Immutable SBCard whose getters return the values passed to the constructor. The two flag methods
 * are derived from the card type.
 */
package com.solvenix.dogefut18.squadbuilder;

import com.solvenix.dogefut18.game.CardType;

public class SBCardImpl implements SBCard {

    private int cardId;
    private String clubCode;
    private String leagueCode;
    private CardType cardType;
    private int inventoryId;
    private int playerId;
    private String playerName;
    private int clubId;
    private String position;
    private int overall;
    private int leagueId;
    private int nationId;

    /**
     * The parameter order differs from the field order: nationId is fourth and clubId eighth.
     * Several neighbouring parameters are ints, so callers must keep this order exactly.
     */
    public SBCardImpl(int cardId, int inventoryId, int playerId, int nationId, int leagueId, int overall, String position, int clubId, String playerName, CardType cardType, String clubCode, String leagueCode) {
        this.cardId = cardId;
        this.clubCode = clubCode;
        this.leagueCode = leagueCode;
        this.cardType = cardType;
        this.inventoryId = inventoryId;
        this.nationId = nationId;
        this.leagueId = leagueId;
        this.overall = overall;
        this.position = position;
        this.clubId = clubId;
        this.playerName = playerName;
        this.playerId = playerId;
    }

    @Override
    public String getClubCode() {
        return clubCode;
    }

    @Override
    public String getLeagueCode() {
        return leagueCode;
    }

    @Override
    public boolean isLegend() {
        // True for LEGEND cards only.
        return cardType == CardType.LEGEND;
    }

    @Override
    public boolean isLegendChemisty() {
        // Wider than isLegend: it is also true for PRO and WC_ICO. For example, a PRO card gets
        // legend chemistry while isLegend returns false.
        return cardType == CardType.LEGEND || cardType == CardType.PRO || cardType == CardType.WC_ICO;
    }

    @Override
    public int getClubId() {
        return clubId;
    }

    @Override
    public int getNationId() {
        return nationId;
    }

    @Override
    public int getOverall() {
        return overall;
    }

    @Override
    public String getPosition() {
        return position;
    }

    @Override
    public int getLeagueId() {
        return leagueId;
    }

    @Override
    public int getPlayerId() {
        return playerId;
    }

    @Override
    public String getPlayerName() {
        return playerName;
    }

    @Override
    public int getInventoryId() {
        return inventoryId;
    }

    @Override
    public CardType getCardType() {
        return cardType;
    }

    @Override
    public int getCardId() {
        return cardId;
    }
}
