/*
 * Indexes a club list once at construction: it keeps the list as given, a sublist of clubs with
 * the png flag, and an id map for lookups.
 */
package com.solvenix.dogefut18.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClubDao {
    private List<Club> clubs;
    private List<Club> clubWithBadges;
    private Map<Integer,Club> clubsIds = new HashMap<>();

    public ClubDao(List<Club> clubs) {
        this.clubs = clubs;
        clubWithBadges = new ArrayList<>();
        for(Club c : this.clubs) {
            if(c.png) {
                clubWithBadges.add(c);
            }
            // put hands back any club already stored under this id, so a repeated id makes the
            // constructor throw instead of returning.
            Club previous = clubsIds.put(c.id,c);
            if(previous!=null) {
                throw new RuntimeException("Duplicate:"+previous.id);
            }
        }
    }

    public List<Club> getList() {
        return clubs;
    }
    
    public List<Club> getClubWithBadgesList() {
        return clubWithBadges;
    }
    
    /**
     * An unknown id yields null from the map.
     */
    public Club findById(int id) {
        return clubsIds.get(id);
    }

    public int getCount() {
        return clubs.size();
    }
}
