/*
 * Detects horizontal swipes on one view and reports them to a listener. The constructor registers
 * the detector as the view's touch listener, replacing any earlier one. A press records its X
 * position, and the release compares against it to choose a direction.
 */
package com.solvenix.dogefut18.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports horizontal swipes of at least MIN_DISTANCE pixels on a view. The view's touches are
 * consumed.
 */
public class SwipeDetector implements View.OnTouchListener {

    /**
     * Measured in raw pixels, not dp, so the physical distance needed shrinks on denser screens.
     */
    private static final int MIN_DISTANCE = 100;

    public interface onSwipeEvent {
        void SwipeEventDetected(View v, SwipeTypeEnum swipeType);
    }

    public enum SwipeTypeEnum {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT
    }

    private View view;
    private onSwipeEvent swipeEventListener;
    /**
     * X position of the last ACTION_DOWN; vertical movement is never looked at.
     */
    private float downX;

    public SwipeDetector(View view) {
        this.view = view;
        view.setOnTouchListener(this);
    }

    public void setOnSwipeListener(onSwipeEvent listener) {
        swipeEventListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Multi-touch pointer actions match neither branch and are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Down at 300 and up at 150 gives -150, which is reported as RIGHT_TO_LEFT; up at 360
            // gives 60, below 100, so nothing is reported.
            float deltaX = event.getX() - downX;
            if (swipeEventListener != null && Math.abs(deltaX) >= MIN_DISTANCE) {
                // Reports the view given to the constructor, not the v argument.
                swipeEventListener.SwipeEventDetected(view,
                        deltaX > 0 ? SwipeTypeEnum.LEFT_TO_RIGHT : SwipeTypeEnum.RIGHT_TO_LEFT);
            }
        }
        // Returning true on ACTION_DOWN is what brings the later ACTION_UP to this listener. It
        // also means the view's own touch handling never runs, so its click listeners do not fire.
        return true;
    }
}
