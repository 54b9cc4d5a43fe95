/*
 * Plain holder for a formation's name, its positions and the names of those positions, all as
 * public fields.
 */
package com.solvenix.dogefut18.squadbuilder;

import java.util.List;

public class SBFormation {
    public String name;
    public List<SBPosition> positions;
    public List<String> positionsNames;
}
