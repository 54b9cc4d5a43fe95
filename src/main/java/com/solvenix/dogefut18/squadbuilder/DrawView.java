/*
 * Custom view that draws a straight line segment for each CardLine in a list passed to setLinks,
 * each in that line's own colour. Nothing is drawn while no list is set. All three constructors
 * share init for the paint setup.
 */
package com.solvenix.dogefut18.squadbuilder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class DrawView extends View {
    private Paint paint1 = new Paint();
    private List<CardLine> links;

    public DrawView(Context context) {
        super(context);
        init();
    }

    public DrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public DrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets defaults of red, anti-aliased and a 10 px stroke. onDraw later replaces the colour for
     * each line and rescales the width.
     */
    public void init() {
        paint1.setColor(Color.RED);
        paint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint1.setStrokeWidth(10);
    }

    /**
     * Stores only the list reference; the lines appear on the next draw pass.
     */
    public void setLinks(List<CardLine> links) {
        this.links = links;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Stroke width is one hundredth of the view height, so an 800 px tall view draws 8 px
        // lines. At height 0 the previous width is kept.
        if (getHeight() != 0) {
            paint1.setStrokeWidth(getHeight() / 100f);
        }
        if (links != null) {
            for (CardLine cardLine : links) {
                paint1.setColor(cardLine.color);
                canvas.drawLine(cardLine.x1, cardLine.y1, cardLine.x2, cardLine.y2, paint1);
            }
        }
    }
}
