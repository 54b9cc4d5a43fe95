/*
 * Data holder for a country's id, name, file name and two counts.
 */
package com.solvenix.dogefut18.game;

public class CountryInfo {
    public String fileName;
    public int have;
    public int all;
    public int countryId;
    public String name;
}
