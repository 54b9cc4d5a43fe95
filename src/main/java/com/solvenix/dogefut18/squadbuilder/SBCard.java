/*
 * Read-only view of a player card used by the squad builder: its ids, nation, league and club,
 * overall rating, position, name, card type and two legend-related flags.
 */
package com.solvenix.dogefut18.squadbuilder;

import com.solvenix.dogefut18.game.CardType;

public interface SBCard {

    public int getNationId();

    public int getOverall();

    public String getPosition();

    public int getLeagueId();

    public int getPlayerId();

    public String getPlayerName();

    public int getInventoryId();

    public CardType getCardType();

    public int getCardId();

    public String getClubCode();

    public String getLeagueCode();

    public int getClubId();

    public boolean isLegend();

    public boolean isLegendChemisty();
}
