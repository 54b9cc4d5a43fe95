/*
 * Builds, for each page of a case opening, a strip of randomly drawn item indices weighted by the
 * case's odds, then reads one fixed slot of each strip as that page's result. drawCase fills the
 * strips, the set of indices they use and the result list; the getters only return whatever the
 * last drawCase call built, so they yield null before it runs.
 */
package com.solvenix.dogefut18.draw;

import com.solvenix.dogefut18.cases.CaseOfPacks;
import com.solvenix.dogefut18.utils.RandomCollection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class DrawGenerator {
    /**
     * Length of every strip; the result slot 31 read in drawCase must stay below this.
     */
    private final static int MAX_IMAGE = 34;
    private Set<Integer> usedIndexes;
    private int[][] imageIndexes;
    private Random random;
    private List<DrawItem> drawItems;

    public DrawGenerator(Random random) {
        this.random = random;
    }

    public void drawCase(List<Item> list, int pagesNumber, CaseOfPacks c){
        imageIndexes= new int[pagesNumber][];
        for(int i=0;i<pagesNumber;i++){
            // Each page gets its own independent strip, all drawn from the same case odds.
            imageIndexes[i]=generateImageIndexes(list, MAX_IMAGE, random, c);
        }
        // A set keeps each index once, however many slots or pages repeat it.
        usedIndexes = new HashSet<>();
        for(int i=0;i<pagesNumber;i++){
            for (int j = 0; j < imageIndexes[i].length; j++) {
                usedIndexes.add(imageIndexes[i][j]);
            }
        }

        for(int i=0;i<pagesNumber;i++){
            for (int j = 0; j < imageIndexes[i].length; j++) {
                usedIndexes.add(imageIndexes[i][j]);
            }
        }

        drawItems =new ArrayList<>();
        // One DrawItem per page, taken from strip slot 31; its id stays at the default 0.
        for (int i = 0; i < imageIndexes.length; i++) {
            DrawItem drawItem= new DrawItem();
            drawItem.item=list.get(imageIndexes[i][31]);
            drawItems.add(drawItem);
        }
    }

    public List<DrawItem> getDrawItems() {
        return drawItems;
    }

    public Set<Integer> getUsedIndexes() {
        return usedIndexes;
    }

    /**
     * A fresh weighted collection is built from the case's odds on every call. Each slot stores
     * the drawn item's position in itemList, which follows the odds map's iteration order. Since
     * every drawn item was added to itemList, indexOf finds it by identity.
     */
    public int[] generateImageIndexes(List<Item> all, int max, Random random, CaseOfPacks c){
        int[] result = new int[max];


        RandomCollection<Item> rc = new RandomCollection<Item>(random);

        Map<Item, Integer> itemOdds = c.getItemOdds();

        List<Item> itemList=new ArrayList<>();

        for(Map.Entry<Item, Integer> entry : itemOdds.entrySet()) {
            Item key = entry.getKey();
            Integer odds = entry.getValue();
            rc.add(odds, key);
            itemList.add(key);
        }


        for (int i = 0; i < max; i++) {

            result[i] =itemList.indexOf(rc.next());
        }

        return result;
    }

    public int[][] getImageIndexes() {
        return imageIndexes;
    }
}
