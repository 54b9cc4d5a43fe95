package com.solvenix.dogefut18.game;

/**
 * Plain record of a card id with its from and to positions.
 */
public class PositionChangeCard {
    public int id;
    public String positionFrom;
    public String positionTo;
}
