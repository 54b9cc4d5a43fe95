/*
 * SurfaceView that scrolls a single row of bitmaps leftward, decelerating to a stop over a fixed
 * duration and firing a tick callback as each item passes. start stores the strip and launches a
 * GameLoopThread, which calls onDrawGameView once per frame. Each frame derives the scroll offset
 * from elapsed time, and the frame that reaches the full duration stops the thread. Surface
 * destruction or stopRendering also stops the thread and waits for it to exit.
 */
package com.solvenix.dogefut18.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Map;
import java.util.Random;

public class GameView
        extends SurfaceView {

    private GameLoopThread gameLoopThread;
    private SurfaceHolder holder;
    /**
     * Animation length in ms. Elapsed time is clamped to this value, and reaching it ends the run.
     */
    private int mAnimDuration = 7000;
    private boolean started = false;

    /**
     * Tick position last reported; a change in it triggers one tick.
     */
    private int currentIndex;
    /**
     * Total scroll distance, counted in item widths.
     */
    private float passes;
    private Map<Integer, Bitmap> images;
    private int[] imagesIndexes;
    private boolean finished = false;
    private int boxWidth;
    private int mBGFarMoveX = 0;
    /**
     * -1 marks that no frame has been drawn yet, so each run is timed from its first drawn frame,
     * not from start().
     */
    private long mStartTime = -1;
    private long delayedTime;
    private TickerPlayer tickerPlayer;

    private boolean playTickEnabled;

    /**
     * With factor 1.5 the eased value is 1 - (1 - t)^3: fast at first, slowing to a stop.
     */
    private Interpolator anim = new DecelerateInterpolator(
            1.5f);

    public GameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        holder = getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                killRenderThread();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
            }
        });
    }

    public void stopRendering() {
        killRenderThread();
    }

    /**
     * Clears the running flag, then joins, retrying if interrupted. After it returns, the loop
     * thread has exited and no frame is being drawn.
     */
    private void killRenderThread() {
        if (gameLoopThread != null) {
            boolean retry = true;
            gameLoopThread.setRunning(false);
            while (retry) {
                try {
                    gameLoopThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void start(TickerPlayer tickerPlayer, Map<Integer, Bitmap> images, int[] imagesIndexes, boolean playTickEnabled, Random random) {
        // Random passes = |r - 0.05| + 29.5 with r in [0, 1), giving 29.5 up to just under 30.45
        // (r = 0.3 gives 29.75); boxWidth -1 selects a third of the view width.
        start(tickerPlayer, images, imagesIndexes, Math.abs(random.nextFloat() - 0.05f) + 29.5f, -1, playTickEnabled);
    }

    /**
     * Resets all per-run state before the new loop thread starts drawing.
     */
    public void start(TickerPlayer tickerPlayer, Map<Integer, Bitmap> images, int[] imagesIndexes, float passes, int boxWidth, boolean playTickEnabled) {
        this.playTickEnabled = playTickEnabled;
        this.images = images;
        this.imagesIndexes = imagesIndexes;
        this.tickerPlayer = tickerPlayer;
        this.boxWidth = boxWidth;
        currentIndex = 0;
        finished = false;
        mStartTime = -1;
        this.passes = passes;
        this.started = true;

        gameLoopThread = new GameLoopThread(this);
        gameLoopThread.setRunning(true);
        gameLoopThread.start();
    }

    /**
     * Maps a strip slot to its bitmap; a slot whose index has no bitmap yields null, which drawing
     * skips.
     */
    private Bitmap getImageAt(int pos) {
        return images.get(imagesIndexes[pos]);
    }

    private void playTick() {
        if (playTickEnabled) {
            tickerPlayer.startPlayingTick();
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        onDrawGameView(c);
    }

        public void onDrawGameView(Canvas c) {
            Log.i("smok", "start");
        if(!started){
            return;
        }
        if (mStartTime == -1) {
            mStartTime = SystemClock.uptimeMillis();
        }
        // Halfway, at 3500 ms, t = 0.5 eases to 0.875, so most of the distance is covered early.
        delayedTime = SystemClock.uptimeMillis() - mStartTime;
        if (mAnimDuration < delayedTime) {
            delayedTime = mAnimDuration;
        }
        float newPass = anim.getInterpolation((float) delayedTime
                / mAnimDuration);

        int itemWidth;
        // -1 means fit three items across the view.
        if (boxWidth == -1) {
            itemWidth = (getWidth() / 3);
        } else {
            itemWidth = boxWidth;
        }

        // With itemWidth 300 and passes 29.75, wholeX = 8925. At 0.875, pos = 7809, so the strip
        // sits 9 px into slot 26: mBGFarMoveX = -9 and imageIndex = 26.
        int wholeX = (int) (passes * itemWidth);
        int pos = (int) (wholeX * newPass);

        mBGFarMoveX = -(pos % itemWidth);
        int imageIndex = pos / itemWidth;

        // Adding two-thirds of a width moves the tick position at pos 100, 400, 700, ... for width
        // 300: one tick per item, fired a third of a width past each boundary. Frame one (pos 0)
        // gives 0 and does not tick.
        int currentPos = (pos + 2 * itemWidth / 3) / itemWidth;
        if (currentIndex != currentPos) {
            playTick();
            currentIndex = currentPos;
        }


        c.drawColor(Color.BLACK);
        // Draws width / itemWidth + 2 slots so partly visible items at both edges are covered; the
        // condition skips slots lying wholly off screen.
        for (int i = 0; i < (getWidth() / itemWidth + 2); i++) {
            if (i * itemWidth + mBGFarMoveX + itemWidth > 0 && i * itemWidth + mBGFarMoveX < getWidth()) {
                Bitmap img = getImageAt(i + imageIndex);

                if(img!=null){
                    c.drawBitmap(img, i * itemWidth + mBGFarMoveX, 0, null);
                }
            }
        }

        // Only the first frame at full duration stops the loop; that final frame is still posted
        // by the thread.
        if (mAnimDuration == delayedTime && !finished) {
            finished = true;
            gameLoopThread.setRunning(false);
        }
    }

    /**
     * Callback run once per item crossing, and only while ticks are enabled.
     */
    public interface TickerPlayer {
        void startPlayingTick();
    }
}
