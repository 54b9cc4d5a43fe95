/*
 * Maps a win count to a list of prize pack identifiers, with one table for each of the standard,
 * WC and tournament prize sets. Counts 0 to 3 have their own entries. Any other count, including
 * negatives, falls to the default top tier. Each call builds a fresh fixed-size list with
 * `Arrays.asList`, so callers can read or replace entries but not add or remove them.
 */
package com.solvenix.dogefut18.match;

import java.util.Arrays;
import java.util.List;

public class PrizeGenerator {
    public int winningMatches;

    public PrizeGenerator(int winningMatches) {
        this.winningMatches = winningMatches;
    }

    /**
     * Every win count yields three packs, and the default case covers four or more wins.
     */
    public List<String> getPrizesPacks() {
        List<String> list;
        switch (winningMatches) {
            case 0:
                list = Arrays.asList("silver", "gold", "gold");
                break;
            case 1:
                list = Arrays.asList("inform", "gold", "gold");
                break;
            case 2:
                list = Arrays.asList("inform", "allgold", "84+");
                break;
            case 3:
                list = Arrays.asList("87+", "tots2p", "88+");
                break;
            default:
                list = Arrays.asList("88+", "89+", "toty");
                break;
        }

        return list;
    }

    /**
     * The pack count grows with wins, from one pack at 0 wins to three at 3 or more.
     */
    public List<String> getWCPrizesPacks() {
        List<String> list;
        switch (winningMatches) {
            case 0:
                list = Arrays.asList("wc6");
                break;
            case 1:
                list = Arrays.asList("wc", "wc6");
                break;
            case 2:
                list = Arrays.asList("wc", "wc");
                break;
            case 3:
                list = Arrays.asList("wc", "wc", "wc");
                break;
            default:
                list = Arrays.asList("wc", "wc_ico", "wc");
                break;
        }

        return list;
    }

    /**
     * `id` only matters in the default case: id 20 gets a different three-pack list from every
     * other id.
     */
    public List<String> getTournamentPrizesPacks(int id) {
        List<String> list;
        switch (winningMatches) {
            case 0:
                list = Arrays.asList("gold");
                break;
            case 1:
                list = Arrays.asList("allgold", "gold");
                break;
            case 2:
                list = Arrays.asList("tots1", "allgold","85+");
                break;
            case 3:
                list = Arrays.asList("85+", "tots1", "87+");
                break;
            default:
                list = id == 20 ? Arrays.asList("tots5p", "88+", "toty") :
                        Arrays.asList("89+", "tots3p", "toty");
                break;
        }

        return list;
    }
}
