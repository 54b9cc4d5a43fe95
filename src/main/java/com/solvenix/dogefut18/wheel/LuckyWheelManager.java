/*
 * Builds the five known wheels keyed by case code, each priced from the matching case in the
 * supplied list. Every wheel gets an atlas file name, twelve slot colors and twelve prizes. Index
 * i of the color array and the prize array describe the same slot. Coin wheels hold a multiplier
 * per slot and pack wheels hold a pack key per slot. A LinkedHashMap keeps the wheels in the order
 * they are added here.
 */
package com.solvenix.dogefut18.wheel;

import com.solvenix.dogefut18.cases.Case;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LuckyWheelManager {

    public static Map<String, LuckyWheel> getWheels(List<Case> cases) {
        // This maps each code to its price; if two cases share a code, the later price wins. A
        // wheel whose code is missing from cases gets null, and unboxing that into the int price
        // parameter throws a NullPointerException.
        Map<String, Integer> priceMap = new HashMap<>();
        for (Case aCase : cases) {
            priceMap.put(aCase.code, aCase.getPrice());
        }

        Map<String, LuckyWheel> wheelMap = new LinkedHashMap<>();
        // lw_4 has three paying slots, at indexes 2, 6 and 10, each paying 4 times the price;
        // these are the ones with the distinct color. With a price of 100, landing on index 6
        // credits 400.
        wheelMap.put("lw_4", new LuckyWheelSC("wheel444.atlas",
                new String[] {
                        "3276b5", "3276b5", "f04950",
                        "3276b5", "3276b5", "3276b5",
                        "f04950", "3276b5", "3276b5",
                        "3276b5", "f04950", "3276b5"
                },
                priceMap.get("lw_4"),
                new int[] {
                        0, 0, 4,
                        0, 0, 0,
                        4, 0, 0,
                        0, 4, 0
                }));
        // lw_012 repeats the multipliers 0, 1, 2, giving four misses, four slots that return the
        // price and four that pay double.
        wheelMap.put("lw_012", new LuckyWheelSC("wheel210.atlas",
                new String[] {
                        "3276b5", "f9a54b", "fece3e",
                        "3276b5", "f9a54b", "fece3e",
                        "3276b5", "f9a54b", "fece3e",
                        "3276b5", "f9a54b", "fece3e"
                },
                priceMap.get("lw_012"),
                new int[] {
                        0, 1, 2,
                        0, 1, 2,
                        0, 1, 2,
                        0, 1, 2
                }));
        // On lw_3, every third slot pays three times the price and the others miss.
        wheelMap.put("lw_3", new LuckyWheelSC("wheel3.atlas",
                new String[] {
                        "3276b5", "3276b5", "fece3e",
                        "3276b5", "3276b5", "fece3e",
                        "3276b5", "3276b5", "fece3e",
                        "3276b5", "3276b5", "fece3e"
                },
                priceMap.get("lw_3"),
                new int[] {
                        0, 0, 3,
                        0, 0, 3,
                        0, 0, 3,
                        0, 0, 3
                }));
        // On lw_pack, each slot's string is a pack key. Landing on a slot resolves it with
        // findByKey and stores it with insertCase.
        wheelMap.put("lw_pack", new LuckyWheelPack("wheelpack.atlas",
                new String[] {
                        "e966ac", "b868ad", "8869ad",
                        "3276b5", "33a7d8", "33b8a5",
                        "a3fd39", "fff533", "fece3e",
                        "f9a54b", "f9a54b", "f04950",
                },
                priceMap.get("lw_pack"),
                new String[] {
                        "argentina", "gold", "toty10p",
                        "poland", "inform", "russia",
                        "holland", "germany", "90+",
                        "france", "england", "brazil"
                }));
        // On lw_code, the keys "toty" and "icon" each appear on two slots, and every other key
        // appears once.
        wheelMap.put("lw_code", new LuckyWheelPack("wheelcode.atlas",
                new String[] {
                        "e966ac", "b868ad", "8869ad",
                        "3276b5", "33a7d8", "33b8a5",
                        "a3fd39", "fff533", "fece3e",
                        "f9a54b", "f9a54b", "f04950",
                },
                priceMap.get("lw_code"),
                new String[] {
                        "84+", "83+", "toty",
                        "90+", "89+", "icon",
                        "88+", "87+", "toty",
                        "86+", "85+", "icon",
                }));
        return wheelMap;
    }
}
