/*
 * A transparent view that draws straight coloured lines from a list of `CardLine` segments. The
 * stroke width is rescaled to the view height on every draw, so the line thickness follows the
 * view size.
 */
package com.solvenix.dogefut18.dogemaster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.solvenix.dogefut18.squadbuilder.CardLine;

import java.util.List;

public class LinesDrawerView extends View {
    private List<CardLine> links;
    private Paint paint = new Paint();

    public LinesDrawerView(Context context) {
        super(context);
        init();
    }

    public LinesDrawerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public LinesDrawerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Initial width, used only while the height is still zero.
        paint.setStrokeWidth(5);
    }

    /**
     * Only stores the list; the lines appear on the next draw pass, which this method does not
     * request.
     */
    public void setLinks(List<CardLine> links) {
        this.links = links;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (getHeight() != 0) {
            // The stroke is one two-hundredth of the height, so a 1000-pixel-tall view draws
            // 5-pixel lines.
            paint.setStrokeWidth((float) getHeight() / 200);
        }
        if (links != null) {
            for (CardLine link : links) {
                // Each segment is drawn in list order with its own colour, so later segments paint
                // over earlier ones where they cross.
                paint.setColor(link.color);
                canvas.drawLine(link.x1, link.y1, link.x2, link.y2, paint);
            }
        }
    }
}
