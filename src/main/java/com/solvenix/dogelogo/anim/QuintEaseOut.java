/*
 * Quintic ease-out curve that Glider installs as a ValueAnimator evaluator; the duration goes to
 * BaseEasingMethod.
 */
package com.solvenix.dogelogo.anim;

/**
 * Easing method class implementing Quint ease out
 */
public class QuintEaseOut extends BaseEasingMethod {

    public QuintEaseOut(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float currentTime, float startValue, float endValue, float duration) {
        // With duration 1 and currentTime 0.5, t becomes -0.5, so (-0.03125 + 1) gives endValue *
        // 0.96875 + startValue; currentTime 0 gives startValue.
        return endValue * ((currentTime = currentTime / duration - 1) * currentTime * currentTime * currentTime * currentTime + 1) + startValue;
    }
}
