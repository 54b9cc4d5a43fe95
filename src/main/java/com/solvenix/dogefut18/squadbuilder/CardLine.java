/*
 * Plain mutable holder for two line endpoints and a color value.
 */
package com.solvenix.dogefut18.squadbuilder;

public class CardLine{

    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public int color;
}
