// Stand-in for the spin wheel (not served): the 12 segments in getColors() order with a spin control.
package com.crowni.gdx.spinwheel.Test;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.crowni.gdx.spinwheel.spin.LuckyWheelIterface;

import java.util.Random;

/**
 * A tap, when canSpin(), calls onSpin(), turns the wheel until a randomly drawn segment is under the top pointer
 * and reports that segment once.
 */
public class Begin implements AndroidFragmentApplication.Listener {

    private static final int SEGMENTS = 12;
    private static final float SEGMENT_ANGLE = 360f / SEGMENTS;

    private final LuckyWheelIterface luckyWheel;
    private final Random random = new Random();
    /** Degrees clockwise; at k * -SEGMENT_ANGLE segment k is under the pointer. */
    private float rotation;
    private boolean spinning;

    public Begin(LuckyWheelIterface luckyWheel) {
        this.luckyWheel = luckyWheel;
    }

    @Override
    public View createView(Context context) {
        View view = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                drawWheel(canvas, paint, getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) * 0.45f);
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin(v);
            }
        });
        return view;
    }

    private void drawWheel(Canvas canvas, Paint paint, float cx, float cy, float radius) {
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        String[] colors = luckyWheel.getColors();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < SEGMENTS; i++) {
            paint.setColor(Color.parseColor("#" + colors[i]));
            canvas.drawArc(oval, -90 - SEGMENT_ANGLE / 2 + i * SEGMENT_ANGLE + rotation, SEGMENT_ANGLE, true, paint);
        }
        Path pointer = new Path();
        pointer.moveTo(cx - radius * 0.08f, cy - radius * 1.08f);
        pointer.lineTo(cx + radius * 0.08f, cy - radius * 1.08f);
        pointer.lineTo(cx, cy - radius * 0.9f);
        pointer.close();
        paint.setColor(Color.DKGRAY);
        canvas.drawPath(pointer, paint);
        // the spin control in the middle: green while a spin can start, grey otherwise
        paint.setColor(!spinning && luckyWheel.canSpin() ? 0xFF2E9E44 : Color.GRAY);
        canvas.drawCircle(cx, cy, radius * 0.25f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius * 0.14f);
        canvas.drawText("SPIN", cx, cy + paint.getTextSize() / 3, paint);
    }

    private void spin(final View view) {
        if (spinning || !luckyWheel.canSpin()) {
            return;
        }
        luckyWheel.onSpin();
        spinning = true;
        final int selected = random.nextInt(SEGMENTS);
        float target = (float) Math.ceil(rotation / 360f) * 360f + 4 * 360f - selected * SEGMENT_ANGLE;
        ValueAnimator animator = ValueAnimator.ofFloat(rotation, target).setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                view.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spinning = false;
                view.invalidate();
                luckyWheel.onSelected(selected);
            }
        });
        animator.start();
    }
}
