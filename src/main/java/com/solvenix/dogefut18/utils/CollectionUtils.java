/*
 * Picks one list element uniformly at random; an empty list throws.
 */
package com.solvenix.dogefut18.utils;

import java.util.List;
import java.util.Random;

public class CollectionUtils {

    public static <T> T randomListItem(List<T> list, Random random) {
        return list.get(random.nextInt(list.size()));
    }
}
