/*
 * Drives ExplodeLlamaView's drawing on its own thread at about FPS frames per second. Each pass
 * locks the surface canvas, lets the view draw, posts the result, then sleeps off the rest of the
 * frame time. The loop runs until setRunning(false) is called, either by the view's surface
 * callback or by the view itself when the animation ends.
 */
package com.solvenix.dogefut18.cards;

import android.graphics.Canvas;
import android.util.Log;

public class ExplodeLoopThread extends Thread {
    static final long FPS = 20;
    private ExplodeLlamaView view;
    private boolean running = false;

    public ExplodeLoopThread(ExplodeLlamaView view) {
        this.view = view;
    }

    public void setRunning(boolean run) {
        running = run;
    }

    @Override
    public void run() {
        // 1000 / 20 gives a 50 ms budget per frame.
        long ticksPS = 1000 / FPS;
        long startTime;
        long sleepTime;
        while (running) {
            startTime = System.currentTimeMillis();
            Canvas c = null;
            try {
                c = view.getHolder().lockCanvas();
                // Drawing happens while holding the holder's lock.
                synchronized (view.getHolder()) {
                    if(c != null) {
                        view.drawOnCanvas(c);
                    }
                }
            } finally {
                // Unlocking in finally posts the canvas even if drawOnCanvas throws.
                if (c != null) {
                    view.getHolder().unlockCanvasAndPost(c);
                }
            }
            // Example: a 35 ms draw leaves 15 ms of sleep; an overrun sleeps 10 ms instead of not
            // at all.
            sleepTime = ticksPS - (System.currentTimeMillis() - startTime);
            Log.i("smok", "." + sleepTime);
            try {
                if (sleepTime > 0) {
                    sleep(sleepTime);
                }
                else {
                    sleep(10);
                }
            } catch (Exception e) {
            }
        }
    }
}
