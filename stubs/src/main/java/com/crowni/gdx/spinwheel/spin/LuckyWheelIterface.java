// Stand-in for the spin wheel (not served): what the wheel asks of and reports to its host.
package com.crowni.gdx.spinwheel.spin;

public interface LuckyWheelIterface {
    void log(String s);

    void showText(String s);

    void onSpin();

    boolean canSpin();

    String getAltasFile();

    String[] getColors();

    void onSelected(int position);
}
