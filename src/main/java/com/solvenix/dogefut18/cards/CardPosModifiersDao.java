/*
 * Holds two fixed lookup tables, filled once in a static block: which positions a card in a given
 * position may switch to, and a group number for each position. The fragments use getModifiers to
 * list the switch targets and isInOneGroup to compare positions. getCardNumber, getCardByNum and
 * getCardCount number every (position, target) pair by walking the first table in insertion order.
 * That order must stay stable, because each pair's number depends only on where it sits in that
 * walk.
 */
package com.solvenix.dogefut18.cards;

import android.support.annotation.NonNull;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CardPosModifiersDao {


    /**
     * Position to allowed target positions. LinkedHashMap iteration order defines the pair
     * numbering, so reordering or inserting entries renumbers every later pair.
     */
    private static LinkedHashMap<String, List<String>> cardsForPosition = new LinkedHashMap<>();
    /**
     * Position to group number (1 to 5). A position missing here belongs to no group.
     */
    private static Map<String, Integer> poistionGroups = new HashMap<>();

    static {
        cardsForPosition.put("LWB", Arrays.asList("LB"));
        cardsForPosition.put("LB", Arrays.asList("LWB"));
        poistionGroups.put("LWB", 1);
        poistionGroups.put("LB", 1);


        cardsForPosition.put("RWB", Arrays.asList("RB"));
        cardsForPosition.put("RB", Arrays.asList("RWB"));
        poistionGroups.put("RWB", 2);
        poistionGroups.put("RB", 2);

        cardsForPosition.put("LM", Arrays.asList("LW"));
        cardsForPosition.put("LW", Arrays.asList("LM", "LF"));
        cardsForPosition.put("LF", Arrays.asList("LW"));
        poistionGroups.put("LM", 3);
        poistionGroups.put("LW", 3);
        poistionGroups.put("LF", 3);


        cardsForPosition.put("RF", Arrays.asList("RW"));
        cardsForPosition.put("RM", Arrays.asList("RW"));
        cardsForPosition.put("RW", Arrays.asList("RM", "RF"));
        poistionGroups.put("RF", 4);
        poistionGroups.put("RM", 4);
        poistionGroups.put("RW", 4);

        cardsForPosition.put("CM", Arrays.asList("CAM"));
        cardsForPosition.put("CAM", Arrays.asList("CM", "CF"));
        cardsForPosition.put("CDM", Arrays.asList("CM"));
        // "CM" is put a second time. This replaces its list with [CDM, CAM], but the key keeps its
        // first slot in iteration order, so its pairs are numbered 12 and 13.
        cardsForPosition.put("CM", Arrays.asList("CDM", "CAM"));
        cardsForPosition.put("CF", Arrays.asList("CAM", "ST"));
        cardsForPosition.put("ST", Arrays.asList("CF"));
        poistionGroups.put("CM", 5);
        poistionGroups.put("CAM", 5);
        poistionGroups.put("CDM", 5);
        poistionGroups.put("CM", 5);
        poistionGroups.put("CF", 5);
        poistionGroups.put("ST", 5);
    }

    /**
     * Returns false if either position is unknown, including null. Group membership is wider than
     * the modifier lists: LM and LF are both in group 3, so they match even though neither lists
     * the other.
     */
    public static boolean isInOneGroup(String pos1, String pos2) {
        Integer g1 = poistionGroups.get(pos1);
        Integer g2 = poistionGroups.get(pos2);
        return g1 != null && g2 != null && g1.equals(g2);
    }

    @NonNull
    public static List<String> getModifiers(String key) {
        // A known key returns the stored fixed-size Arrays.asList list, so callers must not add to
        // it. An unknown key gets a new empty ArrayList on each call.
        List<String> strings = cardsForPosition.get(key);
        if (strings == null) {
            strings = new ArrayList<>();
        }
        return strings;
    }


    /**
     * Counts pairs across all entries in map order until the exact pair is reached. For example
     * ("LW", "LF") returns 6, since LWB, LB, RWB, RB and LM hold five pairs (0 to 4) and LW-LM is
     * 5. Returns -1 for a pair that is not listed.
     */
    public static int getCardNumber(String pos, String modifier) {
        int index = 0;
        for (Map.Entry<String, List<String>> en : cardsForPosition.entrySet()) {
            String key = en.getKey();
            List<String> values = en.getValue();
            for (String val : values) {
                if (pos.equals(key) && modifier.equals(val)) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * Inverse of getCardNumber: getCardByNum(6) gives ("LW", "LF"). Any num outside 0 to
     * getCardCount()-1 yields null.
     */
    public static Pair<String, String> getCardByNum(int num) {
        int i = 0;
        for (Map.Entry<String, List<String>> en : cardsForPosition.entrySet()) {
            String key = en.getKey();
            List<String> values = en.getValue();
            for (String val : values) {
                if (i == num) {
                    return new Pair<>(key, val);
                }
                i++;
            }
        }

        return null;
    }

    /**
     * Sums the list sizes, which is 20 for the tables above.
     */
    public static int getCardCount() {
        int count = 0;
        for (List<String> values : cardsForPosition.values()) {
            count += values.size();
        }
        return count;
    }
}
