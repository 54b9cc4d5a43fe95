/*
 * Looks up SBFormation objects by formation name in a map given at construction, and can return
 * the whole map.
 */
package com.solvenix.dogefut18.squadbuilder;

import java.util.Map;

public class FormationDao {
    private Map<String, SBFormation> formationMap;

    public FormationDao(Map<String, SBFormation> formationMap) {
        this.formationMap = formationMap;
    }

    /**
     * Gives null for a name that is not a key, as Map.get does.
     */
    public SBFormation get(String formationName) {
        return formationMap.get(formationName);
    }

    public Map<String, SBFormation> getFormationMap() {
        return formationMap;
    }
}
