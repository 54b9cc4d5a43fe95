package com.solvenix.dogefut18.jackpotfirebase;

import java.util.List;

/**
 * A squad queued for a tournament (x62) and, once placed, a bracket slot (v62). positions holds
 * SquadBuilder position indices, -1 for none.
 */
public class QueuePlayer {
    /**
     * Public fields let Firebase read and write these directly, without accessors.
     */
    public String formation;
    public String teamName;
    public String uid;
    public List<Integer> players;
    public List<Integer> positions;
    public int tournamentNum;
    public int flag;
}
