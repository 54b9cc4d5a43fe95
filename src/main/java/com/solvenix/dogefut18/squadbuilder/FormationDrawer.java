/*
 * Declares one operation that returns a selection of formations.
 */
package com.solvenix.dogefut18.squadbuilder;

import java.util.List;

public interface FormationDrawer {

    public List<SBFormation> drawFormations();
}
