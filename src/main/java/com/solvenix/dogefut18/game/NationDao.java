package com.solvenix.dogefut18.game;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds lookup of nations by name on top of the base list. A later nation with the same name
 * replaces an earlier one.
 */
public class NationDao extends AbstractDao<Nation> {

    private Map<String,Nation> nationMapByName = new HashMap<>();

    public NationDao(List<Nation> list) {
        super(list);

	    for(Nation nation: list){
	    	nationMapByName.put(nation.name, nation);
	    }
    }

    /**
     * Returns null for an unknown name.
     */
    public Nation findByName(String text) {
        return nationMapByName.get(text);
    }
}
