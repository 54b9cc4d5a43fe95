// Stand-in for MPAndroidChart (not served): the chart draws no legend, so switching it off changes nothing.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
