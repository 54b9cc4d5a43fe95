/*
 * Plain data for one side of a match: card ids with index-aligned positions, formation, display
 * name, images and pro card.
 */
package com.solvenix.dogefut18.match;

import com.solvenix.dogefut18.game.Card;

import java.util.List;

public class MatchSquad {
    public String teamName;
    public String avatarUrl;
    public List<Integer> players;
    public List<String> positions;
    public String localImgUrl;
    public String formation;
    public Card proCard;
}
