/*
 * Render loop for a GameViewMulti: each pass locks the surface canvas, lets the view draw one
 * frame, posts it, then sleeps to aim at FPS frames per second, until setRunning(false) ends the
 * loop.
 */
package com.solvenix.dogefut18.draw;

import android.graphics.Canvas;

public class GameLoopThreadMulti extends Thread {
    static final long FPS = 20;
    private GameViewMulti view;
    private boolean running = false;

    public GameLoopThreadMulti(GameViewMulti view) {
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
            Canvas c = null;
            startTime = System.currentTimeMillis();
            try {
                c = view.getHolder().lockCanvas();
                synchronized (view.getHolder()) {
                    if(c!=null){
                        view.onDrawGameView(c);

                    }

                }
            } finally {
                // The finally block posts any locked canvas even if drawing throws, so the surface
                // is not left locked.
                if (c != null) {
                    view.getHolder().unlockCanvasAndPost(c);
                }
            }
            // A 30 ms frame sleeps 20 ms; a frame over budget still sleeps 10 ms before the next
            // one.
            sleepTime = ticksPS - (System.currentTimeMillis() - startTime);
            try {
                if (sleepTime > 0)
                    sleep(sleepTime);
                else
                    sleep(10);
            } catch (Exception e) {
            }
        }
    }
}
