/*
 * SurfaceView that scrolls several rows of bitmaps together, one row per strip in a 2-D index
 * array. All rows share the same decelerating offset and tick timing. start stores the rows and
 * launches a GameLoopThreadMulti, which calls onDrawGameView once per frame. Each frame derives
 * one scroll offset from elapsed time and draws every row with it; the frame that reaches the full
 * duration stops the thread. Surface destruction or stopRendering stops the thread and waits for
 * it.
 */
package com.solvenix.dogefut18.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Map;
import java.util.Random;

public class GameViewMulti
        extends SurfaceView {

    private GameLoopThreadMulti gameLoopThread;
    private SurfaceHolder holder;
    /**
     * Animation length in ms. Elapsed time is clamped to this value, and reaching it ends the run.
     */
    private int mAnimDuration = 7000;
    private boolean started = false;

    private int currentIndex;
    /**
     * Total scroll distance, counted in item widths.
     */
    private float passes;
    private Map<Integer, Bitmap> images;
    /**
     * One strip of image indices per row; row 0 slot 0 also supplies the bitmap height used for
     * vertical layout.
     */
    private int[][] imagesIndexes;
    private boolean finished = false;
    private int boxWidth;
    private int mBGFarMoveX = 0;
    /**
     * -1 marks that no frame has been drawn yet, so each run is timed from its first drawn frame.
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

    public GameViewMulti(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameViewMulti(Context context, AttributeSet attrs, int defaultStyle) {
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
     * Clears the running flag, then joins, retrying if interrupted, so the loop thread has exited
     * on return.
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

    public void start(TickerPlayer tickerPlayer, Map<Integer, Bitmap> images, int[][] imagesIndexes, boolean playTickEnabled, Random random) {
        // Random passes = |r - 0.05| + 29.5 with r in [0, 1), giving 29.5 up to just under 30.45;
        // boxWidth -1 selects a third of the view width.
        start(tickerPlayer, images, imagesIndexes, Math.abs(random.nextFloat() - 0.05f) + 29.5f, -1, playTickEnabled);
    }

    /**
     * Resets all per-run state before the new loop thread starts drawing.
     */
    public void start(TickerPlayer tickerPlayer, Map<Integer, Bitmap> images, int[][] imagesIndexes, float passes, int boxWidth, boolean playTickEnabled) {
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

        gameLoopThread = new GameLoopThreadMulti(this);
        gameLoopThread.setRunning(true);
        gameLoopThread.start();
    }

    /**
     * Looks up the bitmap for a row and slot; an index with no bitmap yields null, which drawing
     * skips.
     */
    private Bitmap getImageAt(int row, int pos) {
        return images.get(imagesIndexes[row][pos]);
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
        if(!started){
            return;
        }
        if (mStartTime == -1) {
            mStartTime = SystemClock.uptimeMillis();
        }
        delayedTime = SystemClock.uptimeMillis() - mStartTime;
        if (mAnimDuration < delayedTime) {
            delayedTime = mAnimDuration;
        }
        // Halfway, at 3500 ms, t = 0.5 eases to 0.875.
        float newPass = anim.getInterpolation((float) delayedTime
                / mAnimDuration);

        int itemWidth;
        if (boxWidth == -1) {
            itemWidth = (getWidth() / 3);
        } else {
            itemWidth = boxWidth;
        }

        // With itemWidth 300 and passes 29.75, wholeX = 8925. At 0.875, pos = 7809, so mBGFarMoveX
        // = -9 and imageIndex = 26 for every row.
        int wholeX = (int) (passes * itemWidth);
        int pos = (int) (wholeX * newPass);

        mBGFarMoveX = -(pos % itemWidth);

        int imageIndex = pos / itemWidth;
        // Ticks once per item, a third of a width past each boundary (pos 100, 400, ... for width
        // 300), no matter how many rows there are.
        int currentPos = (pos + 2 * itemWidth / 3) / itemWidth;
        if (currentIndex != currentPos) {
            playTick();
            currentIndex = currentPos;
        }
        c.drawColor(Color.BLACK);

        // The bitmap for row 0 slot 0 must be present, because its height is read without a null
        // check.
        Bitmap bitmap = getImageAt(0,0);

        int length=imagesIndexes.length;

        // Splits the leftover height into top and bottom padding per row: height 900, bitmap 200
        // and 2 rows give (900 - 400) / 4 = 125.
        int paddingTopImage=(getHeight()-bitmap.getHeight() * length)/(length*2);

        for (int j = 0; j < length; j++) {
            drawSkins(c, paddingTopImage, j, itemWidth, imageIndex);
        }

        // Only the first frame at full duration stops the loop.
        if (mAnimDuration == delayedTime && !finished) {
            finished = true;
            gameLoopThread.setRunning(false);
        }
    }

    /**
     * Draws one row; rows are offset vertically by itemWidth, not by bitmap height, starting at
     * paddingTopImage.
     */
    private void drawSkins(Canvas c, int paddingTopImage, int j, int itemWidth, int imageIndex) {
        for (int i = 0; i < (getWidth() / itemWidth + 2); i++) {
            if (i * itemWidth + mBGFarMoveX + itemWidth > 0 && i * itemWidth + mBGFarMoveX < getWidth()) {
                Bitmap img = getImageAt(j,i + imageIndex);

                if(img!=null){
                    c.drawBitmap(img, i * itemWidth + mBGFarMoveX, paddingTopImage+ j *itemWidth, null);
                }
            }
        }
    }

    /**
     * Wraps a single strip as a one-row grid for the 2-D start method.
     */
    public static int[][] to2dimArray(int[] skinIds) {
        return new int[][]{skinIds};
    }

    public interface TickerPlayer {
        void startPlayingTick();
    }
}
