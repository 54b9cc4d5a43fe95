package com.solvenix.dogefut18.animation;

import android.animation.TypeEvaluator;

/**
 * An animator evaluator from an easing function calculate(t, b, c, d): time t of duration d,
 * start value b, change c (end minus start).
 */
public abstract class BaseEasingMethod implements TypeEvaluator<Number> {

    protected float duration;

    public BaseEasingMethod(float duration) {
        this.duration = duration;
    }

    @Override
    public final Float evaluate(float fraction, Number startValue, Number endValue) {
        // Maps the fraction onto elapsed time. For example, duration 1000, fraction 0.25, start 2
        // and end 10 call calculate(250, 2, 8, 1000).
        float start = startValue.floatValue();
        return calculate(duration * fraction, start, endValue.floatValue() - start, duration);
    }

    /**
     * t runs from 0 to d, and the result should equal b at t = 0 and b + c at t = d.
     */
    public abstract Float calculate(float t, float b, float c, float d);
}
