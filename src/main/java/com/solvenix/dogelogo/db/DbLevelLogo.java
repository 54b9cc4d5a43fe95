/*
 * Plain row holder that LevelLogoDao fills from one entry-table row.
 */
package com.solvenix.dogelogo.db;

public class DbLevelLogo {
    public int level;
    public int logoNum;
    public int fails;
    public boolean pass;
}
