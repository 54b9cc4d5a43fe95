/*
 * Quintic ease-out curve: with t as elapsed time and d as duration, the value starts at b, moves
 * fast at first, then slows and settles at b + c.
 */
package com.solvenix.dogefut18.animation;

public class QuintEaseOut extends BaseEasingMethod {

    public QuintEaseOut(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d)  {
        t /= d;
        t--;
        return c*(t*t*t*t*t + 1) + b;
    }
}
