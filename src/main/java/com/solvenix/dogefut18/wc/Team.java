/*
 * Holds a team's two names and the nation id that breaks table ties.
 */
package com.solvenix.dogefut18.wc;

public class Team {
    public String name;
    public String locName;
    public int nationId;

    public Team(String name, String locName, int nationId) {
        this.name=name;
        this.locName=locName;
        this.nationId=nationId;
    }
}
