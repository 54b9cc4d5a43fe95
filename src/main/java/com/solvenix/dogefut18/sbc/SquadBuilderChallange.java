/*
 * Mutable public fields describe one challenge; SBCFragment and SBCAdapter read them to draw grid
 * cells and the requirements dialog.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.game.CardType;

import java.util.List;
import java.util.Map;

public class SquadBuilderChallange {
    public List<SBCRequirement> requirements;
    public int flagResId;
    public String name;
    public String code;
    public String textColor;
    public Integer rewardPlayerId;
    public String formation;
    public boolean reusable;
    public List<CardType> allowedCards;

    /**
     * Non-null marks a group: its show button opens its children, and its reward is held back
     * until all of them are finished.
     */
    public Map<String, SquadBuilderChallange> childSBCs;

    public int divisionNum;

    public int tournamentNum;
    public String tournamentName;
    public String tournamentCardImg;
    public boolean battleShip;
    public boolean futChampionsChallenge;
    public boolean seasonsMatch;

    public String pack;

    public boolean isBattleShip() {
        return battleShip;
    }

    /**
     * Any non-null tournamentName makes the challenge a knockout one.
     */
    public boolean isKnockoutChallange() {
        return tournamentName != null;
    }

    public boolean isFutChampionsChallenge() {
        return futChampionsChallenge;
    }

    /**
     * A null formation leaves the choice of formation to the player.
     */
    public boolean canChangeFormation() {
        return formation == null;
    }

    public boolean isSeasonsMatch() {
        return seasonsMatch;
    }
}
