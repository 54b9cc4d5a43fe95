/*
 * Creates the draft drawer and the formation drawer, each from a seed.
 */
package com.solvenix.dogefut18.squadbuilder;

public interface DraftDrawersFactory {

    DraftDrawer createDrawDrawer(int seed, SBFormation formation);

    FormationDrawer createFormationDrawer(int seed);
}
