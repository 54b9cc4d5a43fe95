/*
 * Plain holder for one slot in a formation: its name, its number and a list of integer links.
 */
package com.solvenix.dogefut18.squadbuilder;

import java.util.List;

public class SBPosition {
    public String positionName;
    public int positionNum;
    public List<Integer> links;
}
