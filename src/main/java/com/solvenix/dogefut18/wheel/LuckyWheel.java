/*
 * Describes a prize wheel: its spin price, per-slot prizes, atlas file and colors.
 */
package com.solvenix.dogefut18.wheel;

public interface LuckyWheel {
    int getPrice();

    Integer getLuckyFiledPrizeSC(int position);

    String getLuckyFiledPricePack(int position);

    String getAltasFileName();

    String[] getColors();
}
