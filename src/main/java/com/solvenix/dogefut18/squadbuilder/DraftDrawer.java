/*
 * draw() prepares captain cards and indexed card pools, which the three getters then return.
 */
package com.solvenix.dogefut18.squadbuilder;

import com.solvenix.dogefut18.game.Card;

import java.util.List;

public interface DraftDrawer {

    void draw();

    List<Card> getCapitans();

    List<Card> getDrawAtIndex(int drawIndex);

    int getCaptainIndex(int captainIndex);
}
