// Stand-in for leonids (not served): particles of the given drawable, drawn by an overlay over the activity.
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/** Speeds are in dp per ms, accelerations in dp per ms², angles in degrees clockwise from the right (90 = down). */
public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final float density;
    private final Random random = new Random();
    private final List<float[]> particles = new ArrayList<>();

    private float minScale = 1f, maxScale = 1f;
    private float minSpeed, maxSpeed;
    private int minAngle = 0, maxAngle = 360;
    private float accelerationX, accelerationY;
    private float minRotationSpeed, maxRotationSpeed;
    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator;

    private View overlay;
    private long baseTime;
    private final int[] emitterRect = new int[4];
    private float emitRate;
    private long emitStart, emitEnd;
    private int emitted;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = ContextCompat.getDrawable(activity, drawableRes).mutate();
        this.timeToLive = timeToLive;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        return setSpeedModuleAndAngleRange(minSpeed, maxSpeed, 0, 360);
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long duration, Interpolator interpolator) {
        fadeOutDuration = duration;
        fadeOutInterpolator = interpolator;
        return this;
    }

    /** Emits numParticles at once from the emitter view. */
    public void oneShot(View emitter, int numParticles) {
        start(emitter, 0, 0);
        for (int i = 0; i < numParticles && particles.size() < maxParticles; i++) {
            addParticle(emitStart);
        }
    }

    /** Emits particlesPerSecond from the emitter view for emittingTime ms. */
    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
        start(emitter, particlesPerSecond, emittingTime);
    }

    public void cancel() {
        particles.clear();
        emitEnd = 0;
        if (overlay != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            overlay = null;
        }
    }

    private void start(View emitter, int particlesPerSecond, int emittingTime) {
        if (overlay == null) {
            overlay = new View(activity) {
                @Override
                protected void onDraw(Canvas canvas) {
                    drawParticles(canvas);
                }
            };
            baseTime = SystemClock.uptimeMillis();
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int[] location = new int[2], origin = new int[2];
        emitter.getLocationInWindow(location);
        activity.findViewById(android.R.id.content).getLocationInWindow(origin);
        emitterRect[0] = location[0] - origin[0];
        emitterRect[1] = location[1] - origin[1];
        emitterRect[2] = emitter.getWidth();
        emitterRect[3] = emitter.getHeight();
        emitRate = particlesPerSecond / 1000f;
        emitStart = SystemClock.uptimeMillis();
        emitEnd = emitStart + emittingTime;
        emitted = 0;
        overlay.invalidate();
    }

    /** A particle: {birth ms after baseTime, x, y, vx, vy, scale, rotation speed}, in px and px/ms. */
    private void addParticle(long now) {
        double angle = Math.toRadians(minAngle + random.nextFloat() * (maxAngle - minAngle));
        float speed = (minSpeed + random.nextFloat() * (maxSpeed - minSpeed)) * density;
        // In this stub each particle starts at a random point inside the emitter view's rectangle,
        // whereas leonids by default emits from the centre of the view.
        particles.add(new float[]{now - baseTime,
                emitterRect[0] + random.nextFloat() * emitterRect[2],
                emitterRect[1] + random.nextFloat() * emitterRect[3],
                (float) (speed * Math.cos(angle)), (float) (speed * Math.sin(angle)),
                minScale + random.nextFloat() * (maxScale - minScale),
                minRotationSpeed + random.nextFloat() * (maxRotationSpeed - minRotationSpeed)});
    }

    private void drawParticles(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        while (now <= emitEnd && emitted < emitRate * (now - emitStart) && particles.size() < maxParticles) {
            addParticle(now);
            emitted++;
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : (int) (8 * density);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : (int) (8 * density);
        drawable.setBounds(-w / 2, -h / 2, w / 2, h / 2);
        for (Iterator<float[]> it = particles.iterator(); it.hasNext(); ) {
            float[] p = it.next();
            float t = now - baseTime - p[0];
            if (t > timeToLive) {
                it.remove();
                continue;
            }
            float left = timeToLive - t;
            // In this stub the interpolator gets the share of fade time left, falling from 1 to 0,
            // and its output is the alpha. Leonids gives it the elapsed share, rising from 0 to 1,
            // and lowers alpha by its output, so the two match only for a linear interpolator.
            float alpha = left < fadeOutDuration
                    ? fadeOutInterpolator.getInterpolation(left / fadeOutDuration) : 1f;
            drawable.setAlpha((int) (255 * alpha));
            canvas.save();
            canvas.translate(p[1] + p[3] * t + accelerationX * density * t * t / 2,
                    p[2] + p[4] * t + accelerationY * density * t * t / 2);
            canvas.rotate(p[6] * t / 1000f);
            canvas.scale(p[5], p[5]);
            drawable.draw(canvas);
            canvas.restore();
        }
        if (particles.isEmpty() && now > emitEnd) {
            // the overlay leaves its parent after this drawing pass, unless a new emission began
            overlay.post(new Runnable() {
                @Override
                public void run() {
                    if (particles.isEmpty() && SystemClock.uptimeMillis() > emitEnd) {
                        cancel();
                    }
                }
            });
        } else {
            overlay.postInvalidateOnAnimation();
        }
    }
}
