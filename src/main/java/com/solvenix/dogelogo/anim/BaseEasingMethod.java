package com.solvenix.dogelogo.anim;

/**
 * The logo game's easings share the main game's evaluator.
 */
public abstract class BaseEasingMethod extends com.solvenix.dogefut18.animation.BaseEasingMethod {

    public BaseEasingMethod(float duration) {
        // Adds nothing but passing the duration to the superclass.
        super(duration);
    }
}
