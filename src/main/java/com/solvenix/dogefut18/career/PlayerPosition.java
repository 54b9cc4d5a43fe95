/*
 * Holds one football position as a short code, such as GK, and its display name.
 */
package com.solvenix.dogefut18.career;

public class PlayerPosition {
    public String code;
    public String name;

    public PlayerPosition(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
