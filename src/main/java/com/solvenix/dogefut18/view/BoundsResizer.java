package com.solvenix.dogefut18.view;

/**
 * Fits a source size into a destination box keeping the aspect ratio, and gives the margins that
 * centre the fitted content in the box.
 */
public class BoundsResizer {

    private final float fitRatio;
    private final int leftMargin;
    private final int topMargin;

    public BoundsResizer(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        // The smaller ratio makes both sides fit; e.g. 200x100 into 300x300 gives 1.5, content
        // 300x150, margins 0 and 75.
        fitRatio = Math.min(dstWidth / (float) srcWidth, dstHeight / (float) srcHeight);
        leftMargin = (dstWidth - scale(srcWidth)) / 2;
        topMargin = (dstHeight - scale(srcHeight)) / 2;
    }

    public float getFitRatio() {
        return fitRatio;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int scale(int value) {
        return Math.round(value * fitRatio);
    }
}
