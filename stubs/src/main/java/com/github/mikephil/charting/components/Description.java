// Stand-in for MPAndroidChart (not served): the chart draws no description, so switching it off changes nothing.
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
