// Stand-in for MPAndroidChart (not served): a pie view drawing slices, hole, centre text and formatted values.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** Slices run clockwise from the rotation angle over the max angle; 180 gives a half disc. */
public class PieChart extends View {

    /**
     * Neither the description nor the legend is ever drawn here, unlike MPAndroidChart, which
     * draws both by default.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;

    private PieData data;
    private boolean usePercentValues;
    private CharSequence centerText;
    private boolean drawCenterText = true;
    private float centerTextOffsetX, centerTextOffsetY;
    private boolean drawHole = true;
    private int holeColor, transparentCircleColor;
    private int transparentCircleAlpha;
    /**
     * Both start at 0 here, so no hole or ring shows until they are set, unlike MPAndroidChart's
     * defaults of 50 and 55 percent.
     */
    private float holeRadius, transparentCircleRadius;
    /**
     * The rotation starts at 0, i.e. 3 o'clock, unlike MPAndroidChart's 270, which starts the
     * slices at 12 o'clock. maxAngle is also stored unclamped here, whereas MPAndroidChart keeps
     * it between 90 and 360.
     */
    private float maxAngle = 360f, rotationAngle;
    /**
     * Both start at 0, so entry labels stay invisible until they are set, unlike MPAndroidChart's
     * white 13 dp labels.
     */
    private int entryLabelColor;
    private float entryLabelTextSize;
    private float phase = 1f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    /** Offsets in dp. */
    public void setCenterTextOffset(float x, float y) {
        centerTextOffsetX = x;
        centerTextOffsetY = y;
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    public void setTransparentCircleColor(int transparentCircleColor) {
        this.transparentCircleColor = transparentCircleColor;
    }

    public void setTransparentCircleAlpha(int transparentCircleAlpha) {
        this.transparentCircleAlpha = transparentCircleAlpha;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float transparentCircleRadius) {
        this.transparentCircleRadius = transparentCircleRadius;
    }

    // Touches are not handled, so the pie neither turns nor highlights a tapped slice.
    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setMaxAngle(float maxAngle) {
        this.maxAngle = maxAngle;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setEntryLabelColor(int entryLabelColor) {
        this.entryLabelColor = entryLabelColor;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float entryLabelTextSize) {
        this.entryLabelTextSize = entryLabelTextSize;
    }

    /** Grows the slices from nothing to their full angles. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PieDataSet set = data != null ? data.getDataSet() : null;
        float pad = set != null ? set.getSelectionShift() * density : 0f;
        boolean half = maxAngle <= 180f;
        float radius = (half ? Math.min(getWidth() / 2f, getHeight()) : Math.min(getWidth(), getHeight()) / 2f) - pad;
        // With no data this stub draws nothing, unlike MPAndroidChart, which shows a no-data text.
        if (set == null || radius <= 0) {
            return;
        }
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getY();
        }
        float cx = getWidth() / 2f;
        float cy = half ? pad + radius : getHeight() / 2f;
        float hole = drawHole ? radius * holeRadius / 100f : 0f;
        float gap = (float) Math.toDegrees(set.getSliceSpace() * density / radius);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getY() / total * maxAngle * phase;
            paint.setColor(set.getColors()[i % set.getColors().length]);
            canvas.drawArc(oval, angle + gap / 2, Math.max(0f, sweep - gap), true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, paint);
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getY() / total * maxAngle * phase;
            double middle = Math.toRadians(angle + sweep / 2);
            float x = cx + (radius + hole) / 2 * (float) Math.cos(middle);
            float y = cy + (radius + hole) / 2 * (float) Math.sin(middle);
            float value = usePercentValues ? entry.getY() / total * 100f : entry.getY();
            // Without a formatter the bare float is printed, e.g. 25.0, unlike MPAndroidChart,
            // which falls back to a default decimal formatter.
            String text = data.getValueFormatter() == null ? String.valueOf(value)
                    : data.getValueFormatter().getFormattedValue(value, entry, 0, viewPortHandler);
            textPaint.setColor(entryLabelColor);
            textPaint.setTextSize(entryLabelTextSize * density);
            canvas.drawText(entry.getLabel(), x, y, textPaint);
            textPaint.setColor(data.getValueTextColor());
            textPaint.setTextSize(data.getValueTextSize() * density);
            canvas.drawText(text, x, y + textPaint.getTextSize(), textPaint);
            angle += sweep;
        }

        if (drawCenterText && centerText != null) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(0xFF000000);
            textPaint.setTextSize(12f * density);
            int width = Math.max(1, (int) (2 * (drawHole ? hole : radius) * 0.9f));
            StaticLayout layout = new StaticLayout(centerText, textPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f + centerTextOffsetX * density,
                    cy - layout.getHeight() / 2f + centerTextOffsetY * density);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
