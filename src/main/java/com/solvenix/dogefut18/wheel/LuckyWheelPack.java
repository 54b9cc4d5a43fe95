/*
 * A wheel whose slots award packs. The pack getter returns the key at the slot index, and the coin
 * getter always returns null, which LuckyWheelFragment treats as no coin prize. The arrays are
 * kept by reference as passed in.
 */
package com.solvenix.dogefut18.wheel;

public class LuckyWheelPack implements LuckyWheel {

    private int price;
    private String prizes[];
    private String altasFile;
    private String[] colors;

    public LuckyWheelPack(String altasFile, String[] colors, int price, String[] prizes) {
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
        return null;
    }

    @Override
    public String getLuckyFiledPricePack(int position) {
        // position must lie inside prizes; the wheels built by LuckyWheelManager have twelve
        // slots, indexes 0 to 11.
        return prizes[position];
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
