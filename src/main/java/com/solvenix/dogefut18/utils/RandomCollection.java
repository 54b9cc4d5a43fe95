package com.solvenix.dogefut18.utils;

import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

/**
 * Weighted random pick: an item is drawn with probability weight / total. Items with a weight of
 * 0 or less are never drawn.
 */
public class RandomCollection<E> {

    private final NavigableMap<Double, E> map = new TreeMap<Double, E>();
    private final Random random;
    private double total = 0;

    public RandomCollection(Random random) {
        this.random = random;
    }

    public void add(double weight, E item) {
        if (weight <= 0) {
            return;
        }
        total += weight;
        // Keys are running totals, e.g. weights 2 and 3 give keys 2 and 5.
        map.put(total, item);
    }

    public E next() {
        // A roll in [0, total) takes the first key above it, e.g. 2.0 picks the weight-3 item;
        // with nothing added, higherEntry returns null and this throws.
        return map.higherEntry(random.nextDouble() * total).getValue();
    }
}
