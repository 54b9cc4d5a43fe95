/*
 * Plain data for a team: its squad builder, formation, name, avatar and local images, and pro
 * card.
 */
package com.solvenix.dogefut18.match;

import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.squadbuilder.SBFormation;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class TeamSquad {
    public SquadBuilder squadBuilder;
    public String teamName;
    public String avatarUrl;
    public SBFormation formation;
    public String localImgUrl;
    public Card proCard;
}
