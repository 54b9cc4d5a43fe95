/*
 * Indexes a list of leagues by id in list order and throws a RuntimeException naming the id if two
 * leagues share one. The list and map are returned as held, not copied.
 */
package com.solvenix.dogefut18.game;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeagueDao {

    private List<League> leagues;

    private Map<Integer, League> leaguesIds = new LinkedHashMap<>();

    public LeagueDao(List<League> leagues) {
        this.leagues = leagues;

        for (League league : leagues) {
            League put = leaguesIds.put(league.id, league);
            if (put != null) {
                throw new RuntimeException("Duplicate:" + put.id);
            }

        }
    }

    public List<League> getList() {
        return leagues;
    }


    /**
     * Returns null when no league has this id.
     */
    public League findById(int id) {
        return leaguesIds.get(id);
    }

    public int getCount() {
        return leagues.size();
    }


    public Map<Integer, League> getLeaguesIds() {
        return leaguesIds;
    }
}
