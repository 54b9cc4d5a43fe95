/*
 * Attaches a quintic ease-out evaluator, built with the given duration, to the passed animator and
 * returns that same animator.
 */
package com.solvenix.dogefut18.animation;

import android.animation.ValueAnimator;

public class Glider {
	public static ValueAnimator glide(float duration, ValueAnimator valueAnimator) {
		valueAnimator.setEvaluator(new QuintEaseOut(duration));
		return valueAnimator;
	}
}
