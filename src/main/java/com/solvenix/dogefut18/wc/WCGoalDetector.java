/*
 * Decides, in a fixed 1284 by 494 coordinate space, whether a shot ball hit a side post, the
 * crossbar or the goalkeeper. Callers pass screen positions together with the goal's width and
 * height. The toUnified helpers rescale those positions, and the toGoal helpers map them back. The
 * keeper test rotates the keeper sprite by an angle taken from the keeper's position, then
 * compares sprite and ball pixel by pixel. Both sprites are decoded once in the constructor and
 * shared by later checks, so isSave, isPole and isPostBar rely on the constructor having loaded
 * them.
 */
package com.solvenix.dogefut18.wc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.solvenix.dogefut18.R;

public class WCGoalDetector {
    private final Resources resoureces;
    /**
     * Decoded once in the constructor. The ball's width sets the post and bar margins, and its
     * pixels form the mask tested in isSave.
     */
    private Bitmap bitmapBall;
    private Bitmap goolieBitmap;

    /**
     * Size of the space every check works in. A position from any goal size is rescaled to it: x
     * 540 on a goal 1080 wide becomes 540*1284/1080 = 642.
     */
    static final int UNIFIED_HEIGHT = 2*247;
    static final int UNIFIED_WIDTH = 1284;

    public WCGoalDetector(Resources resoureces) {
        this.resoureces = resoureces;

        readBitmaps();
    }

    private void readBitmaps() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Turns off density scaling so the bitmaps keep the pixel size of the resource files on
        // every device, which keeps the margins and collision masks the same everywhere.
        opts.inScaled = false;
        bitmapBall = BitmapFactory.decodeResource(resoureces, R.drawable.ball, opts);

        Log.i("smok", "width ball: "+bitmapBall.getWidth());
        Log.i("smok", "height ball: "+bitmapBall.getHeight());

        goolieBitmap = BitmapFactory.decodeResource(resoureces, R.drawable.wc_goolie, opts);

        Log.i("smok", "goolie2 bitmap width: "+goolieBitmap.getWidth());
        Log.i("smok", "goolie2 bitmap height: "+goolieBitmap.getHeight());
    }

    private static double sectionLength(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x1-x2, 2) + Math.pow(y1-y2,2));
    }

    /**
     * Rescales both keeper and ball from the goal's screen size before the check in unified space.
     */
    public boolean isSave(int width, int height, int gkX, int gkY, int ballX, int ballY) {
        return isSave(toUnifiedX(gkX, width), toUnifiedY(gkY, height),
                toUnifiedX(ballX, width), toUnifiedY(ballY, height));

    }

    public boolean isPole(int width, int height, int ballX, int ballY) {
        return isPole(toUnifiedX(ballX, width), toUnifiedY(ballY, height));
    }

    public boolean isPostBar(int width, int height, int ballX, int ballY) {
        return isPostBar(toUnifiedX(ballX, width), toUnifiedY(ballY, height));
    }


    /**
     * Both margins come from the ball width: half of it and a quarter of it. The test is therefore
     * whether the ball centre lies within a quarter width of either side edge, or beyond it. With
     * a ball 100 wide, ballX 20 gives 20-50+25 = -5 < 0, a post hit. On the right, any ballX above
     * 1284-25 = 1259 hits. ballY plays no part in the result.
     */
    public boolean isPole(int ballX, int ballY) {
        int ballPartW = bitmapBall.getWidth() / 2;
        int ballPartH = bitmapBall.getWidth() / 4;

        Log.i("smoktest", "ballX:" +ballX);
        Log.i("smoktest", "ballX:" +ballY);
        Log.i("smoktest", "ballPart:" +ballPartH);
        Log.i("smoktest", "height:" +UNIFIED_HEIGHT);
        Log.i("smoktest", "width:" +UNIFIED_WIDTH);
        return  ballX - ballPartW + ballPartH < 0
                    || ballX + ballPartW - ballPartH > UNIFIED_WIDTH;

    }


    /**
     * Uses the same quarter-width margin as isPole, applied to the top edge only: with a ball 100
     * wide, it is a hit when ballY < 25. The x value only goes to the log.
     */
    public boolean isPostBar(int ballX, int ballY) {
        int ballPartW = bitmapBall.getWidth() / 2;
        int ballPartH = bitmapBall.getWidth() / 4;

        if(ballY - ballPartW + ballPartH < 0) {
            Log.i("smoktest", "ballX:" +ballX);
            Log.i("smoktest", "ballX:" +ballY);
            Log.i("smoktest", "ballPart:" +ballPartH);
            Log.i("smoktest", "height:" +UNIFIED_HEIGHT);
            Log.i("smoktest", "width:" +UNIFIED_WIDTH);

            return true;
        }
        return false;
    }

    /**
     * Takes unified coordinates. The keeper position is treated as the sprite's pivot, half its
     * width across and a third of its height down.
     */
    public boolean isSave(int gkX, int gkY, int ballX, int ballY) {

        float rotatedAngle = getAngle(gkX, gkY);

        float pivotX = goolieBitmap.getWidth()/2f;
        float pivotY = goolieBitmap.getHeight()/3f;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotatedAngle, pivotX, pivotY);
        // With a rotation matrix, createBitmap returns a bitmap sized to the rotated bounds, so it
        // can be larger than the source.
        Bitmap bitmapRotated = Bitmap.createBitmap(goolieBitmap, 0, 0, goolieBitmap.getWidth(), goolieBitmap.getHeight(), matrix, true);

        // These shifts put the pivot on the keeper position. The half and the third use integer
        // division of the bitmap size.
        float offsetX = gkX-goolieBitmap.getWidth()/2;
        float offsetY = gkY-goolieBitmap.getHeight()/3;
        RectF rectF = new RectF(0,0, goolieBitmap.getWidth(), goolieBitmap.getHeight());
        // mapRect turns the source rectangle into the rotated bounds in the same frame, and their
        // left and top can be negative. Adding the offset then gives the screen corner of the
        // rotated bitmap.
        matrix.mapRect(rectF);

        Log.i("goaldetector", "rectF Angle: " + rotatedAngle);
        Log.i("goaldetector", "rectF bitmap w/h: " + goolieBitmap.getWidth() + " " + goolieBitmap.getHeight());
        Log.i("goaldetector", "rectF: " + rectF);

        Log.i("goaldetector", "rectF bitmapRotated: " + bitmapRotated.getWidth() + " " + bitmapRotated.getHeight());



        // The ball is placed by its centre, so its corner is the centre minus half its size.
        return isCollisionDetected(bitmapRotated, (int)(rectF.left+offsetX), (int)(rectF.top+offsetY), bitmapBall, ballX-bitmapBall.getWidth()/2, ballY-bitmapBall.getHeight()/2);
    }

    /**
     * Works in two stages: a rectangle overlap test first, then a pixel count. Only the second
     * bitmap's rectangle is walked, so the result is measured against bitmap2's filled area and is
     * not symmetric in the two bitmaps.
     */
    public static boolean isCollisionDetected(Bitmap bitmap1, int x1, int y1, Bitmap bitmap2, int x2, int y2) {

        Rect bounds1 = new Rect(x1, y1,x1 + bitmap1.getWidth(), y1 + bitmap1.getHeight());
        Rect bounds2 = new Rect(x2, y2,x2 + bitmap2.getWidth(), y2 + bitmap2.getHeight());

        Log.i("goaldetector", "Bounds1:" + bounds1 + "width:"+bitmap1.getWidth()+" height:"+bitmap1.getHeight());
        Log.i("goaldetector", "Bounds2:" + bounds2 + "width:"+ bitmap2.getWidth()+" height:"+bitmap2.getHeight());

        if (Rect.intersects(bounds1, bounds2)) {
            boolean colision = false;
            int pixelCounter = 0;
            int colisionCounter = 0;
            for (int i = bounds2.left; i < bounds2.right; i++) {
                for (int j = bounds2.top; j < bounds2.bottom; j++) {
                    int color1 = Color.TRANSPARENT;
                    // Pixels of the second bitmap that fall outside the first bitmap count as
                    // empty instead of reading out of range.
                    if(i-x1>=0 && j-y1>=0 && i-x1<bounds1.width() && j-y1<bounds1.height()) {
                        color1 = bitmap1.getPixel(i - x1, j - y1);
                    }
                    int color2 = bitmap2.getPixel(i-x2, j-y2);

                    // Only non-empty pixels of the second bitmap enter the count, and an exact
                    // zero colour value is the only one treated as empty.
                    if(isFilled(color2)) {
                        if(isFilled(color1)) {
                            colisionCounter++;
                        }
                        pixelCounter++;
                    }
                }
            }

            float percet = (colisionCounter*100/(float)pixelCounter);
            Log.i("goaldetector", "Pixels: " + pixelCounter +" colide: " + colisionCounter +" percet: " + percet);
            // A collision needs strictly more than 20% of the ball's filled pixels to overlap:
            // with 1000 filled, 201 overlapping is a hit and 200 is not. With no filled ball
            // pixels the test is 0 > 0, which is false.
            if(colisionCounter > pixelCounter*0.2f)
                colision = true;

            return colision;
        }
        return false;

    }


    /**
     * Returns the intersection of two rectangles. When they do not overlap, the result has right
     * below left or bottom below top.
     */
    private Rect getCollisionBounds(Rect r1, Rect r2) {
        int left = Math.max(r1.left, r2.left);
        int top = Math.max(r1.top, r2.top);
        int right = Math.min(r1.right, r2.right);
        int bottom = Math.min(r1.bottom, r2.bottom);
        return new Rect(left, top, right, bottom);
    }


    public static float getAngle(int width, int height, int mX, int mY) {
        return getAngle(toUnifiedX(mX, width), toUnifiedY(mY, height));
    }

    /**
     * Returns the angle in degrees between the vertical through a fixed point and the line from
     * that point to (mX, mY), computed as acos of the vertical distance over the straight
     * distance. Example: (742, 295.2) gives 100 and about 141.4, so acos 0.707 = 45. The result is
     * positive because mX is right of 642, the middle of the unified width. Points at or left of
     * 642 get a negative sign. A point above and its mirror below give the same size of angle. At
     * the fixed point itself both lengths are zero and the result is NaN.
     */
    public static float getAngle(int mX, int mY) {
        float rightSideX = 642;
        float rightSideY = 395.2f;

        Log.i("goaldetector", "Sides End: " + mX + " " + mY);
        Log.i("goaldetector", "Sides Goal: " + rightSideX + " " + rightSideY);


        double hipLength = sectionLength(mX, mY, rightSideX, rightSideY);

        double rightSide = sectionLength(mX, mY, mX, rightSideY);

        Log.i("goaldetector", "Sides: " + rightSide + " " + hipLength );

        int sign = -1;
        if(mX > rightSideX) {
            sign = 1;
        }
        double angleRadius = Math.acos(rightSide/hipLength);
        double angle = angleRadius * 180.0/Math.PI;

        return (float) (sign * angle);
    }

    private static boolean isFilled(int color) {
        return color != Color.TRANSPARENT;
    }

    /**
     * Inverse of toUnifiedX: unified 642 on a goal 1080 wide maps back to 540. Both directions
     * truncate, so a round trip can come back slightly off.
     */
    public static int toGoalX(int posX, float width) {
        return (int)(width*posX/UNIFIED_WIDTH);
    }

    public static int toGoalY(int posY, float height) {
        return (int)(height*posY/UNIFIED_HEIGHT);
    }

    public static int toUnifiedX(int posX, float width) {
        return (int)(posX * UNIFIED_WIDTH/width);
    }

    public static int toUnifiedY(int posY, float height) {
        return  (int)(posY * UNIFIED_HEIGHT/height);
    }


}
