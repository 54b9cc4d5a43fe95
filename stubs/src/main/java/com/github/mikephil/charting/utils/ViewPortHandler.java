// Stand-in for MPAndroidChart (not served): handed to formatters, which here do not use it.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
