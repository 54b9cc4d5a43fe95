/*
 * Plain holder pairing a drawn item with a numeric id.
 */
package com.solvenix.dogefut18.draw;

public class DrawItem {
    public Item item;
    public int id;
}
