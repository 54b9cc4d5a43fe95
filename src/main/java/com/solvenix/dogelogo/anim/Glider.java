/*
 * Gives a caller-built ValueAnimator a QuintEaseOut evaluator with the given duration and returns
 * that same animator.
 */
package com.solvenix.dogelogo.anim;

import android.animation.ValueAnimator;

/**
 * Class for easy ValueAnimator creation
 */
public class Glider {

    public static ValueAnimator glide(float durationSeconds, ValueAnimator animator) {
        animator.setEvaluator(new QuintEaseOut(durationSeconds));
        return animator;
    }
}
