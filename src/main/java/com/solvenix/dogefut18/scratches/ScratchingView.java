/*
 * A scratch-card view: it paints an opaque cover bitmap with a grid of square boxes, each filled
 * with a scaled background image, and lets the user wipe pixels off it with a finger. setBitmap
 * supplies the image and grid size; onSizeChanged then derives box size and margins and rebuilds
 * the cover through resetBitmap. The getLeftBox family turns row and column indices into pixel
 * edges, and drawing, hit testing and coverage measurement all share them. Touch events build a
 * Path that onDraw shows live and that is burned into the cover bitmap on release, and
 * getScratchedRatio later samples one box to report how much of it is cleared.
 */
package com.solvenix.dogefut18.scratches;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvenix.dogefut18.R;

public class ScratchingView extends View {

    /**
     * Minimum move, in pixels on either axis, before a new curve segment is added to the stroke;
     * smaller moves still go through hit testing.
     */
    private static final float TOUCH_TOLERANCE = 4;
    int boxWidth;
    int margin;
    int marginTop;
    int marginLeft;
    /**
     * Box width over gap width: each box is eight times as wide as the margin around it.
     */
    static final float MARGIN_RATIO = 8f;

    public int width;
    public int height;

    private int rows;
    private int columns;

    /**
     * Stroke in progress; it is reset on each touch down and again after it is committed on
     * release.
     */
    private Path mPath;

    private Context context;

    private Paint mBitmapPaint;

    private Paint mPaint;

    /**
     * Cover bitmap holding the grid and all committed scratches, drawn into through mCanvas; both
     * are replaced by every resetBitmap, so they exist only after the view has had a non-zero
     * size.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;


    private Bitmap mScratchedTestBitmap;
    private Canvas mScratchedTestCanvas;

    private Bitmap backgroudBitmap;

    private OnFirstTouchListener onFirstTouchListener;
    private OnSizeChangedListener onSizeChangedListener;
    private OnWaitForMouseUpListener onWaitForMouseUpListener;

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    public void setOnFirstTouchListener(OnFirstTouchListener onFirstTouchListener) {
        this.onFirstTouchListener = onFirstTouchListener;
    }

    public void setOnWaitForMouseUpListener(OnWaitForMouseUpListener onWaitForMouseUpListener) {
        this.onWaitForMouseUpListener = onWaitForMouseUpListener;
    }

    public ScratchingView(Context context) {
        this(context, null);
    }

    public ScratchingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        mPath = new Path();

        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A fully transparent colour drawn with SRC_OUT yields transparent pixels, so strokes with
        // this paint erase the cover instead of painting on it.
        mPaint.setColor(0x00000000);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.stroke_width));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Sizes of zero are skipped, since Bitmap.createBitmap rejects a zero width or height.
        if (w != 0 && h != 0) {

            // The shorter side must hold columns boxes plus columns+1 margins of boxWidth/8, so
            // boxWidth = side / (columns + (columns+1)/8); with w=900, h=1200 and 3 columns this
            // gives 900 / 3.5 = 257, and the margin is 32.
            if (h >= w) {
                boxWidth = (int) (w / (columns + ((double)columns + 1) / MARGIN_RATIO));
            } else {
                boxWidth = (int) (h / (columns + ((double)columns + 1) / MARGIN_RATIO));
            }

            margin = (int) (((float) boxWidth) / MARGIN_RATIO);

            // The grid is centred along the longer side: in the example above the 300 extra pixels
            // of height are split, giving marginLeft 32 and marginTop 32+150 = 182.
            if (h >= w) {
                int difference = h - w;
                marginLeft = margin;
                marginTop = margin + difference/2;
            } else {
                int difference = w - h;
                marginLeft = margin + difference/2;
                marginTop = margin;
            }

            Log.i("smok", "Width: " + w);
            Log.i("smok", "Height: " + h);
            Log.i("smok", "Box width: " + boxWidth);
            Log.i("smok", "Margin: " + margin);
            Log.i("smok", "Margin left: " + marginLeft);
            Log.i("smok", "Margin top: " + marginTop);

            if(onSizeChangedListener != null) {
                onSizeChangedListener.onSizeChangedListener(boxWidth, marginLeft, marginTop, margin);
            }

            // Resizing rebuilds the cover, so every scratch made so far is lost.
            resetBitmap(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        // The in-progress path is drawn over the cover with the erasing paint, so the stroke shows
        // before it is committed.
        canvas.drawPath(mPath, mPaint);
    }

    private float mX, mY;

    private void touchStart(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;

        checkForOnFirstTouchListener((int) x, (int) y);
    }

    /**
     * Reports the row and column of the first box that contains the point, with edges inclusive,
     * then stops; a listener that returns true is dropped, so no later touch reports anything.
     */
    private void checkForOnFirstTouchListener(int x, int y) {
        if (onFirstTouchListener != null) {
            for (int c = 0; c < columns; c++) {
                for (int r = 0; r < rows; r++) {
                    int left = getLeftBox(r);
                    int right = getRightBox(r);
                    int top = getTopBox(c);
                    int bottom = getBottomBox(c);

                    if (x >= left && x <= right && y >= top && y <= bottom) {
                        boolean skipFurtherChecking = onFirstTouchListener.onFirstTouch(r, c);
                        if (skipFurtherChecking) {
                            onFirstTouchListener = null;
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Every move is hit tested, even one too small to extend the path. Each curve uses the last
     * point as control and the midpoint to the new point as its end, so last (0,0) and new (10,6)
     * add a curve ending at (5,3).
     */
    private void touchMove(float x, float y) {
        checkForOnFirstTouchListener((int) x, (int) y);
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * The listener runs while mPath still holds the stroke; drawing into mCanvas makes the erasure
     * permanent, and the reset keeps onDraw from drawing the same path again.
     */
    private void touchUp() {
        Log.i("smok","mouse up");
        if (onWaitForMouseUpListener != null) {
            onWaitForMouseUpListener.onMouseUp();
        }
        mPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, mPaint);
        mPath.reset();
    }

    public void setMyTouchListener(MyTouchListener myTouchListener) {
        this.myTouchListener = myTouchListener;
    }

    public void setPaintingDisabled(boolean paintingDisabled) {
        this.paintingDisabled = paintingDisabled;
    }

    private MyTouchListener myTouchListener = null;
    boolean paintingDisabled = false;
    boolean inPainting = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so under Android's dispatch rules a
        // declined ACTION_DOWN gets no further events of that gesture.
        if (paintingDisabled) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        if (myTouchListener != null) {
            myTouchListener.onTouch();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                inPainting = true;
                touchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                inPainting = true;
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                inPainting = false;
                touchUp();
                invalidate();
                break;
        }
        return true;
    }

    public boolean isPainting() {
        return inPainting;
    }

    /**
     * Renders the whole view, including any stroke still in progress, into a new bitmap and
     * samples the box every step pixels on both axes, counting any pixel below full alpha as
     * cleared. A 257-pixel box with step 10 takes 26 x 26 = 676 samples, and 169 cleared ones give
     * 25.0. step must be positive or the loops never end.
     */
    public float getScratchedRatio(int row, int column, int step) {

        mScratchedTestBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mScratchedTestCanvas = new Canvas(mScratchedTestBitmap);

        draw(mScratchedTestCanvas);

        // The row picks the horizontal edges and the column the vertical ones, as in the hit test
        // and resetBitmap.
        int left = getLeftBox(row);
        int right = getRightBox(row);
        int top = getTopBox(column);
        int bottom = getBottomBox(column);

        int clearSize = 0;
        int sampleCount = 0;
        for (int x = left; x < right; x += step) {
            for (int y = top; y < bottom; y += step) {
                sampleCount++;
                if (Color.alpha(mScratchedTestBitmap.getPixel(x, y)) != 255) {
                    clearSize++;
                }
            }
        }

        // The divisor is the number of samples the loops actually took, so the ratio stays
        // within 0 to 100; an empty box counts as unscratched.
        if (sampleCount == 0) {
            return 0;
        }
        float ratio = (float)clearSize / sampleCount;

        return ratio * 100;
    }

    public void resetView() {
        // Needs the view to have been sized already, because it reuses the current cover's
        // dimensions.
        resetBitmap(mBitmap.getWidth(), mBitmap.getHeight());
    }

    /**
     * Only stores the values; they take effect at the next onSizeChanged or resetView, which
     * compute the layout and draw the boxes.
     */
    public void setBitmap(Bitmap backgroudBitmap, int rows, int columns) {
        this.backgroudBitmap = backgroudBitmap;
        this.rows = rows;
        this.columns = columns;
    }

    /**
     * The whole source image is stretched into each square box; with no background image the cover
     * is just the solid colour.
     */
    private void resetBitmap(int w, int h) {
        int backgroundColor = Color.parseColor("#ff191a1c");

        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mBitmap.eraseColor(backgroundColor);

        mCanvas = new Canvas(mBitmap);

        if (backgroudBitmap != null) {
            Rect sourceRect = new Rect(0, 0, backgroudBitmap.getWidth(), backgroudBitmap.getHeight());

            for (int c = 0; c < columns; c++) {
                for (int r = 0; r < rows; r++) {
                    int left = getLeftBox(r);
                    int right = getRightBox(r);
                    int top = getTopBox(c);
                    int bottom = getBottomBox(c);

                    Rect destRect = new Rect(left, top, right, bottom);
                    mCanvas.drawBitmap(backgroudBitmap, sourceRect, destRect, mBitmapPaint);
                }
            }
        }
    }

    public int getLeftBox(int position) {
        // Boxes repeat at a stride of boxWidth + margin; with marginLeft 32, margin 32 and
        // boxWidth 257, position 1 spans 321 to 578.
        return marginLeft + position * margin + position * boxWidth;
    }

    public int getRightBox(int position) {
        return getLeftBox(position) + boxWidth;
    }

    public int getTopBox(int position) {
        return marginTop + position * margin + position * boxWidth;
    }

    public int getBottomBox(int position) {
        return getTopBox(position) + boxWidth;
    }

    /**
     * Returning true stops any further first-touch reports from this view.
     */
    public interface OnFirstTouchListener {
        boolean onFirstTouch(int row, int column);
    }

    public interface OnSizeChangedListener {
        void onSizeChangedListener(int boxWidth, int marginLeft, int marginTop, int margin);
    }

    public interface OnWaitForMouseUpListener {
        void onMouseUp();
    }

    public interface MyTouchListener {
        void onTouch();
    }
}
