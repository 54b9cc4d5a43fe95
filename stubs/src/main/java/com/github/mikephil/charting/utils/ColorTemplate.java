// Stand-in for MPAndroidChart (not served): a palette; its first two colours tell a win (green) and a loss (red) apart.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] MATERIAL_COLORS = {0xFF2ECC71, 0xFFE74C3C, 0xFF3498DB, 0xFFF1C40F};
}
