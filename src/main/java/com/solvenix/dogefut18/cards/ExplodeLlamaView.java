/*
 * A transparent SurfaceView drawn above other views cuts a bitmap into a 6x8 grid of slices, then
 * animates them flying outward, rotating and fading over mAnimDuration milliseconds. init must
 * come first: it slices the bitmap and moves the state to normal. explode then picks a random
 * destination and rotation for each slice around the given centre and switches to exploding.
 * ExplodeLoopThread calls drawOnCanvas repeatedly while the surface exists, and each slice is
 * placed by the interpolated elapsed time. The surface callback starts that thread on creation and
 * stops and joins it on destruction. drawOnCanvas also stops the thread itself once the animation
 * has run its full length.
 */
package com.solvenix.dogefut18.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Random;

public class ExplodeLlamaView extends SurfaceView {

    /**
     * Animation length in milliseconds; also the divisor for both the movement progress and the
     * fade.
     */
    private int mAnimDuration = 2000;
    /**
     * View position of the bitmap; added when drawing and subtracted from the explosion centre to
     * convert it into bitmap coordinates.
     */
    private int offsetX;
    private int offsetY;

    /**
     * One slice: its own bitmap, its top-left corner in the full bitmap, the full bitmap size
     * (totalW, totalH), and the randomly chosen destination and rotations.
     */
    private static class BitmapFragment {
        Bitmap bmp;
        int sourceX;
        int sourceY;
        int destX;
        int destY;
        int totalW;
        int totalH;
        int rotX;
        int rotY;
        int rotZ;

        /**
         * Shared by all fragments and seeded once, by the first fragment constructed.
         */
        private static Random rnd;

        private BitmapFragment(Bitmap src, int x, int y, int w, int h) {
            bmp = src;
            sourceX = x;
            sourceY = y;
            totalW = w;
            totalH = h;
            if (rnd == null) {
                rnd = new Random(SystemClock.uptimeMillis());
            }
        }

        /**
         * cx and cy are in bitmap coordinates. The random bounds require 0 < cx < totalW and 0 <
         * cy < totalH, otherwise nextInt throws IllegalArgumentException.
         */
        public void prepare(int cx, int cy) {
            int top = sourceX;
            int left = sourceY;
            int bottom = totalW;
            int right = totalH;
            int w = bmp.getWidth();
            int h = bmp.getHeight();

            int deltaX = (top + SLICES_WIDTH / 2) - cx;
            int deltaY = (left + SLICES_HEIGHT / 2) - cy;


            // 1. Let's randomly create a shape for the fragment (not used for drawing)
            Path path = new Path();

            path.moveTo(0, 0);
            for (float i = 0; i <= 1; i += 0.2) {
                // choose a random x for the next vertex
                path.lineTo(rnd.nextInt(w), h * i);
            }
            path.lineTo(0, h);
            path.close();


            // 2. Pick a destination point for this fragment
            if (deltaX > 0) {
                // A slice on the far side of the centre moves further out by up to totalW - cx.
                // For example, totalW 600, cx 200 and sourceX 400 give deltaX 203 and destX in
                // 400..799.
                destX = top + rnd.nextInt(bottom - cx);
            } else {
                // A slice on the near side moves back by up to cx pixels, so it may end at a
                // negative position.
                destX = top - rnd.nextInt(cx);
            }
            if (deltaY > 0) {
                destY = left + rnd.nextInt(right - cy);
            } else {
                destY = left - rnd.nextInt(cy);
            }

            // 3. Pick a random rotation for each axis


            rotX = rnd.nextInt(360);
            // Each rotation is in degrees, from 0 to 359; drawOnCanvas scales it by the animation
            // progress.
            rotY = rnd.nextInt(360);
            rotZ = rnd.nextInt(360);
        }

    }

    /**
     * Maps linear time progress to an eased progress that starts slow, speeds up, then slows down.
     */
    private Interpolator anim;
    /**
     * -1 means the clock has not started; the first exploding frame sets it, so timing begins at
     * the first draw rather than at the explode call.
     */
    private long mStartTime;

    private ArrayList<BitmapFragment> fragments;
    /**
     * Integer division, so leftover pixels are dropped: a 605-pixel-wide bitmap gives slices 100
     * wide, and its last 5 columns belong to no slice.
     */
    private int sliceH;
    private int sliceW;


    /**
     * Reallocated for every slice on every frame and drawn into the surface canvas.
     */
    private Bitmap mBackedBitmap;
    private Canvas mBackedCanvas;

    private static final int SLICES_WIDTH = 6;
    private static final int SLICES_HEIGHT = 8;

    // state machine
    private static final int STATUS_NOT_INITIALIZED = -1;
    /**
     * Slices are drawn in place, unrotated and opaque.
     */
    private static final int STATUS_NORMAL = 0;
    /**
     * Slices move, rotate and fade by elapsed time.
     */
    private static final int STATUS_EXPLODING = 1;
    /**
     * drawOnCanvas draws nothing.
     */
    private static final int STATUS_EXPLODED = 2;

    private int mStatus = STATUS_NOT_INITIALIZED;
    /**
     * Replaced with a new thread on each surfaceCreated.
     */
    private ExplodeLoopThread gameLoopThread;

    public ExplodeLlamaView(Context context) {
        this(context, null);
    }

    public ExplodeLlamaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private SurfaceHolder holder;
    public ExplodeLlamaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Putting the surface on top with a transparent format lets cleared pixels show what lies
        // behind the view.
        setZOrderOnTop(true);

        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);

        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (gameLoopThread != null) {
                    // Stop the loop, then wait until the thread exits, so it does not lock the
                    // canvas after the surface is gone.
                    gameLoopThread.setRunning(false);
                    boolean retry = true;
                    while (retry) {
                        try {
                            gameLoopThread.join();
                            retry = false;
                        } catch (InterruptedException e) {
                            // we will try it again and again...
                        }
                    }

                }
            }
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                gameLoopThread = new ExplodeLoopThread(ExplodeLlamaView.this);
                gameLoopThread.setRunning(true);
                gameLoopThread.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });
    }

    /**
     * Feed the view with a Bitmap and slice it (SLICES_WIDTH x SLICES_HEIGHT)
     *
     * @param bitmap to explode :)
     */
    public void init(int offsetX, int offsetY, Bitmap bitmap) {
        Random rnd = new Random(SystemClock.uptimeMillis());

        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        sliceW = w / SLICES_WIDTH;
        sliceH = h / SLICES_HEIGHT;

        // 1. Cut the bitmap in the desired number of slices.
        //    Smaller bits = more CPU cycles, but a better explosion effect
        fragments = new ArrayList<BitmapFragment>(SLICES_WIDTH * SLICES_HEIGHT);
        for (int x = 0; x < SLICES_WIDTH; x++) {
            int sourceX = x * sliceW;
            for (int y = 0; y < SLICES_HEIGHT; y++) {
                int sourceY = y * sliceH;
                // 6 x 8 gives 48 separate slice bitmaps, each copied from the source region at
                // sourceX, sourceY.
                Bitmap b = Bitmap.createBitmap(bitmap, sourceX, sourceY, sliceW, sliceH);
                // Each fragment receives the full bitmap size, which prepare uses as the outer
                // bound for destinations.
                fragments.add(new BitmapFragment(b, sourceX, sourceY, w, h));
            }
        }

        // 2. Prepare an interpolator for the animation
        anim = new AccelerateDecelerateInterpolator();

        // Set only after fragments exist, so drawOnCanvas never runs over a missing list.
        mStatus = STATUS_NORMAL;
    }

    /**
     * Simple explosion: this method prepare the animation
     *
     * @param cx explosion x-center
     * @param cy explosion y-center
     */
    public void explode(int cx, int cy) {
        // Ignored before init, while exploding and after the explosion, until restore sets the
        // state back to normal.
        if (mStatus != STATUS_NORMAL) {
            return;
        }
        // While destinations are being picked, drawOnCanvas returns early instead of drawing
        // half-prepared fragments.
        mStatus = STATUS_NOT_INITIALIZED;

        // prepare fragments for explosion
        for (int i = 0; i < fragments.size(); i++) {
            BitmapFragment dst = fragments.get(i);
            // Converts the view-space centre into bitmap coordinates.
            dst.prepare(cx - offsetX, cy - offsetY);
        }

        // let's start animation
        mStatus = STATUS_EXPLODING;



        // Clears the start time so the next frame starts the clock.
        mStartTime = -1;

    }

    public void restore() {
        // Returns the slices to their source positions, unrotated and opaque.
        mStatus = STATUS_NORMAL;
        postInvalidate();
    }

    // Paint the current frame (based on elapsed time, since explosion has been triggered)
    public void drawOnCanvas(Canvas canvas) {
        if (mStatus == STATUS_NOT_INITIALIZED || mStatus == STATUS_EXPLODED) {
           return;
        }
        // first, let's reset canvas background
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

        for (int i = 0; i < fragments.size(); i++) {

            // let's prepare a backed canvas
            //  for each fragment, we have different values
            //   based on the time elapsed since the explosion occurred
            mBackedBitmap = Bitmap.createBitmap(sliceW, sliceH, Bitmap.Config.ARGB_8888);
            mBackedCanvas = new Canvas(mBackedBitmap);

            Canvas c = mBackedCanvas;
            BitmapFragment fragment = fragments.get(i);
            int x = fragment.sourceX;
            int y = fragment.sourceY;

            int rotX = 0, rotY = 0, rotZ = 0;
            long elapsed = 0;
            float iT = 0;
            // In the normal state x, y and the rotations keep their source values and elapsed
            // stays 0, so the slice is drawn in place at full opacity.
            if (mStatus == STATUS_EXPLODING) {

                if (mStartTime == -1) {
                    // first time
                    mStartTime = SystemClock.uptimeMillis();
                }

                // let's calculate the value only during the animation
                elapsed = SystemClock.uptimeMillis() - mStartTime;

                // calculate the elapsed percentage
                iT = anim.getInterpolation((float) elapsed / mAnimDuration);

                // and use it to calculate the new point for the fragment

                int deltaX = (fragment.destX - fragment.sourceX);
                int deltaY = (fragment.destY - fragment.sourceY);
                x = fragment.sourceX + Math.round(deltaX * iT);
                y = fragment.sourceY + Math.round(deltaY * iT);

                rotX = Math.round(fragment.rotX * iT);
                rotY = Math.round(fragment.rotY * iT);
                rotZ = Math.round(fragment.rotZ * iT);

                // When time is up, the state becomes exploded and the loop thread is told to stop;
                // the method returns without drawing the remaining slices, on a canvas that was
                // already cleared.
                if (elapsed >= mAnimDuration) {

                    mStatus = STATUS_EXPLODED;
                    gameLoopThread.setRunning(false);
                    return;
                }
            }




            // Copies the slice into the freshly allocated backed bitmap.
            c.drawBitmap(fragment.bmp, 0, 0, null);

            canvas.save();
            // Translating first makes the camera rotation pivot on the slice's top-left corner;
            // save and restore keep that transform from affecting the next slice.
            canvas.translate(x + offsetX, y + offsetY);

            // with some rotation
            if (rotX != 0 || rotY != 0 || rotZ != 0) {
                // Camera applies 3D rotations about each axis and turns them into a 2D matrix for
                // the canvas.
                Camera camera = new Camera();

                camera.rotateX(rotX);
                camera.rotateY(rotY);
                camera.rotateZ(rotZ);
                Matrix matrix = new Matrix();
                camera.getMatrix(matrix);

                canvas.concat(matrix);
            }
            // and fading out

            Paint paint = new Paint();
            // The fade follows linear time, not the interpolator. For example, at 1000 of 2000 ms
            // alpha is 127, so the paint alpha is 128; the value is capped at 255 so the paint
            // alpha never goes below 0.
            int alpha = (int) (elapsed / (float) mAnimDuration * 255);
            if (alpha > 255) {
                alpha = 255;
            }
            paint.setAlpha(255 - alpha);


            canvas.drawBitmap(mBackedBitmap, 0, 0, paint);
            canvas.restore();
        }
    }

}
