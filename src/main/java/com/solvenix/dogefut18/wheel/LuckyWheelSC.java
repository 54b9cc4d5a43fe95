/*
 * A wheel whose slots pay coins. Each slot holds a multiplier of the spin price, and the pack
 * getter always returns null so no pack is awarded. The arrays are kept by reference as passed in.
 */
package com.solvenix.dogefut18.wheel;

public class LuckyWheelSC implements LuckyWheel {

    private int price;
    private int prizes[];
    private String altasFile;
    private String[] colors;

    public LuckyWheelSC(String altasFile, String[] colors, int price, int[] prizes) {
        this.price = price;
        this.prizes = prizes;
        this.altasFile = altasFile;
        this.colors = colors;
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public Integer getLuckyFiledPrizeSC(int position) {
        // The int is autoboxed, so a 0 slot comes back as a non-null 0, which LuckyWheelFragment
        // reports as a miss.
        return prizes[position];
    }

    @Override
    public String getLuckyFiledPricePack(int position) {
        return null;
    }

    @Override
    public String getAltasFileName() {
        return altasFile;
    }

    @Override
    public String[] getColors() {
        return colors;
    }
}
