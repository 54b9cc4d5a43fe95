/*
 * Plain data holder for one entrant: players, positions, formation, team name and flag image.
 */
package com.solvenix.dogefut18.server;

import java.util.List;

public class ServerPlayer {
    public List<Integer> players;
    public List<String> positions;
    public String formation;
    public String teamName;
    public String flagImg;
}
