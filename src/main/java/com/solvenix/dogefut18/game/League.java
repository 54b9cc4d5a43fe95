/*
 * League data; Club reads flagId as its league's nation id.
 */
package com.solvenix.dogefut18.game;

public class League {
    public int id;
    public String code;
    public int flagId;
    public boolean hidden;
}
