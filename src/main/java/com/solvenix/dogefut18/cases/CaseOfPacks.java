/*
 * Models a case whose contents are other cases rather than players. getItemOdds picks a weight
 * table by this case's code, wraps each listed sub-case as an Item, orders them by descending
 * price and caches the result. It also logs the weighted average price of one draw. The cases list
 * given to the constructor must contain a Case for every code named in the chosen table.
 */
package com.solvenix.dogefut18.cases;

import android.util.Log;

import com.solvenix.dogefut18.draw.Item;
import com.solvenix.dogefut18.game.CardService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CaseOfPacks extends Case {
    private List<Case> cases;
    /**
     * Built lazily once per instance and then returned unchanged, so later changes to code or
     * cases are not reflected.
     */
    private Map<Item, Integer> itemOdds;

    public CaseOfPacks(List<Case> cases) {
        super();
        this.cases = cases;
    }

    public Map<Item, Integer> getItemOdds() {
        // Rebuilt on every call, even when the cached odds are returned, because the comparator
        // and the price pass both read it. A later case with the same code replaces an earlier
        // one.
        Map<String, Item> itemMap = new HashMap<String, Item>();
        for (Case c : cases) {
            itemMap.put(c.code, new Item(c));
        }
        if (itemOdds == null) {
            Map<String, Integer> result = new HashMap<String, Integer>();
            // Weights are relative, not percentages: for "50percent" the two entries of 1 each
            // give a 1 in 2 chance. A code with no matching branch leaves result empty.
            switch (code) {
                case "yt_case": {
                    result.put("yt_pack", 2);
                    result.put("82+", 98);
                    result.put("inform", 200);
                    result.put("otw", 200);
                    result.put("ptg", 100);
                    result.put("gold", 200);
                    result.put("silver", 200);
                    break;
                }
                case "special_code": {
                    result.put("toty", 10);
                    result.put("88+", 10);
                    result.put("icon", 10);
                    result.put("87+", 20);
                    result.put("86+", 20);
                    result.put("85+", 20);
                    result.put("84+", 20);
                    result.put("83+", 20);
                    result.put("82+", 20);
                    break;
                }
                case "special": {
                    result.put("toty", 10);
                    result.put("88+", 10);
                    result.put("icon", 10);
                    result.put("85+", 200);
                    result.put("82+", 200);
                    result.put("inform", 500);
                    result.put("scream", 500);
                    result.put("ptg", 500);
                    result.put("gold", 2000);
                    break;
                }
                case "special2": {
                    result.put("toty", 5);
                    result.put("82+", 100);
                    result.put("inform", 500);
                    result.put("scream", 2000);
                    result.put("ptg", 1000);
                    result.put("gold", 2000);
                    break;
                }
                case "inform_case": {
                    result.put("toty", 1);
                    result.put("ptg", 5);
                    result.put("otw", 5);
                    result.put("red", 5);
                    result.put("old_inform", 5);
                    result.put("scream", 30);
                    result.put("inform", 30);
                    result.put("totgs", 30);
                    break;
                }
                case "plus_case": {
                    result.put("88+", 10);
                    result.put("87+", 20);
                    result.put("86+", 30);
                    result.put("85+", 40);
                    result.put("84+", 50);
                    result.put("83+", 60);
                    result.put("82+", 70);
                    break;
                }
                case "50percent": {
                    result.put("icon50", 1);
                    result.put("silver", 1);
                    break;
                }
                case "toty1": {
                    result.put("toty", 1);
                    result.put("goalkeeper", 10);
                    result.put("phy", 10);
                    result.put("silver", 40);
                    result.put("gold", 39);
                    result.put("attacker", 30);
                    result.put("midfielder", 30);
                    result.put("defender", 40);
                    break;
                }
                case "tots1case": {
                    result.put("tots1", 1);
                    result.put("goalkeeper", 10);
                    result.put("phy", 10);
                    result.put("silver", 40);
                    result.put("gold", 39);
                    result.put("attacker", 30);
                    result.put("midfielder", 30);
                    result.put("defender", 40);
                    break;
                }

                case "toty2": {
                    result.put("toty", 5);
                    result.put("89+", 5);

                    result.put("red", 60);
                    result.put("attacker", 250);
                    result.put("defender", 250);
                    result.put("midfielder", 200);
                    result.put("goalkeeper", 230);
                    break;
                }
            }
            // Each key must exist in itemMap; a missing one makes get return null, and the price
            // lookup then throws NullPointerException.
            List<String> keys = new ArrayList<String>(result.keySet());

            // Negating the comparison puts the most expensive sub-case first.
            Collections.sort(keys, new Comparator<String>() {
                public int compare(String s1, String s2) {
                    int price1 = itemMap.get(s1).aCase.getPrice();
                    int price2 = itemMap.get(s2).aCase.getPrice();
                    return -CardService.compareInts(price1, price2);
                }
            });

            long sumOdds = 0;
            long sumValues = 0;
            for (Integer value : result.values()) {
                // This is the sum of all weights; for yt_case it is 1000, so yt_pack's weight of 2
                // means a 2 in 1000 chance.
                sumOdds += value;
            }
            for (Map.Entry<String, Integer> entry : result.entrySet()) {
                String key = entry.getKey();
                Integer odds = entry.getValue();
                int price = itemMap.get(key).aCase.getPrice();
                int sum = price * odds;
                sumValues += sum;
            }

            // Weighted mean price per draw, truncated by long division; with prices 1000 and 3000
            // at weights 1 and 1 it is 4000 / 2 = 2000. An empty table makes sumOdds zero, and
            // this division throws ArithmeticException.
            long res = sumValues / sumOdds;

            // The cost is only logged, not stored or returned.
            Log.i("smok", "Pack cost:" + ((float) res));

            // LinkedHashMap keeps the price order of the keys for callers that iterate the odds.
            itemOdds = new LinkedHashMap<>();

            for (String key : keys) {
                itemOdds.put(itemMap.get(key), result.get(key));
            }
        }
        return itemOdds;
    }
}
