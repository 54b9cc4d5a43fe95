/*
 * Decides penalty outcomes in a fixed 1284×494 reference space. Each overload that takes a canvas
 * width and height scales screen positions into that space with toUnifiedX and toUnifiedY, then
 * calls the matching check. isPole and isPostBar compare the ball position with the side and top
 * edges. isSave rotates the goalie sprite by getAngle and counts the opaque pixels it shares with
 * the ball sprite. Both sprites are decoded once in the constructor and shared by every check.
 */
package com.solvenix.dogefut18.penalties;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.solvenix.dogefut18.R;

public class GoalDetector {

    /**
     * Reference size: checks compare positions in these units, so their results do not depend on
     * the real canvas size.
     */
    static final int UNIFIED_WIDTH = 1284;
    static final int UNIFIED_HEIGHT = 494;

    private final Resources resoureces;
    private Bitmap bitmapBall;
    private Bitmap goolieBitmap;

    public GoalDetector(Resources resources) {
        this.resoureces = resources;
        // Decoded up front because isPole, isPostBar and isSave all read the sprites' sizes or
        // pixels.
        readBitmaps();
    }

    private static double sectionLength(float Ax, float Ay, float Bx, float By) {
        return Math.sqrt(
                (Math.pow(Ax - Bx, 2) + Math.pow(Ay - By, 2))

        );
    }


    public boolean isSave(int width, int height, int goaliePositionX, int goaliePositionY, int ballX, int ballY) {
        goaliePositionX = toUnifiedX(goaliePositionX, width);
        goaliePositionY = toUnifiedY(goaliePositionY, height);

        ballX = toUnifiedX(ballX, width);
        ballY = toUnifiedY(ballY, height);

        return isSave(goaliePositionX, goaliePositionY, ballX, ballY);
    }

    public boolean isPole(int width, int height, int ballX, int ballY) {
        ballX = toUnifiedX(ballX, width);
        ballY = toUnifiedY(ballY, height);
        return isPole(ballX, ballY);


    }

    public boolean isPostBar(int width, int height, int ballX, int ballY) {
        ballX = toUnifiedX(ballX, width);
        ballY = toUnifiedY(ballY, height);
        return isPostBar(ballX, ballY);

    }


    /**
     * The first argument is taken as the ball's x in reference units. It returns true when more
     * than about a quarter of the ball's width lies past a side edge. A 100-pixel ball gives half
     * 50 and part 25, so x below 25 or above 1259 counts. The second argument only reaches the
     * log.
     */
    public boolean isPole(int goaliePositionX, int goaliePositionY) {


        int ballHalfSize = bitmapBall.getWidth() / 2;
        int ballPart = bitmapBall.getWidth() / 4;
        Log.i("smoktest", "ballX:" + goaliePositionX);
        Log.i("smoktest", "ballX:" + goaliePositionY);
        Log.i("smoktest", "ballPart:" + ballPart);
        Log.i("smoktest", "height:" + UNIFIED_HEIGHT);
        Log.i("smoktest", "width:" + UNIFIED_WIDTH);

        if ((goaliePositionX - ballHalfSize + ballPart) < 0 ||
                (goaliePositionX + ballHalfSize - ballPart) > UNIFIED_WIDTH) {
            return true;
        }
        return false;
    }

    /**
     * Same rule against the top edge, with the ball's width as the margin: a 100-pixel ball
     * returns true for y below 25.
     */
    public boolean isPostBar(int goaliePositionX, int goaliePositionY) {


        int ballHalfSize = bitmapBall.getWidth() / 2;
        int ballPart = bitmapBall.getWidth() / 4;


        if ((goaliePositionY - ballHalfSize + ballPart) < 0) {

            Log.i("smoktest", "ballX:" + goaliePositionX);
            Log.i("smoktest", "ballX:" + goaliePositionY);
            Log.i("smoktest", "ballPart:" + ballPart);
            Log.i("smoktest", "height:" + UNIFIED_HEIGHT);
            Log.i("smoktest", "width:" + UNIFIED_WIDTH);
            return true;
        }
        return false;

    }


    /**
     * The goalie position is the point centred horizontally and one third down the sprite, which
     * is also the rotation pivot.
     */
    public boolean isSave(int goaliePositionX, int goaliePositionY, int ballX, int ballY) {
        float angle = getAngle(goaliePositionX, goaliePositionY);
        float centerX = goolieBitmap.getWidth() / 2f;
        float centerY = goolieBitmap.getHeight() / 3f;

        Matrix matrix = new Matrix();
        matrix.postRotate(angle, centerX, centerY);
        // createBitmap sizes the result to the rotated bounds, so its top-left differs from the
        // unrotated origin.
        Bitmap bitmapRotated = Bitmap.createBitmap(this.goolieBitmap, 0, 0,
                this.goolieBitmap.getWidth(), this.goolieBitmap.getHeight(), matrix, true);

        // Mapping the original bounds through the same matrix gives that top-left relative to the
        // unrotated sprite. Adding it keeps the pivot on the goalie position, while the ball
        // sprite is placed centred on the ball position.
        RectF rectF = new RectF(0, 0, goolieBitmap.getWidth(), goolieBitmap.getHeight());
        matrix.mapRect(rectF);
        Log.i("goaldetector", "rectF Angle: " + angle);
        Log.i("goaldetector", "rectF bitmap w/h: " + goolieBitmap.getWidth() + " " + goolieBitmap.getHeight());
        Log.i("goaldetector", "rectF: " + rectF);
        Log.i("goaldetector", "rectF bitmapRotated: " + bitmapRotated.getWidth() + " " + bitmapRotated.getHeight());
        return isCollisionDetected(bitmapRotated, (int) (rectF.left + goaliePositionX - (goolieBitmap.getWidth() / 2)),
                (int) (rectF.top + goaliePositionY - (goolieBitmap.getHeight() / 3)),
                bitmapBall,
                (ballX - (bitmapBall.getWidth() / 2)),
                (ballY - (bitmapBall.getHeight() / 2)));
    }

    /**
     * With inScaled false, BitmapFactory applies no density scaling, so sprite sizes match the
     * resource files on every device.
     */
    private void readBitmaps() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        this.bitmapBall = BitmapFactory.decodeResource(this.resoureces, R.drawable.ball, options);
        Log.i("smok", "width ball: " + this.bitmapBall.getWidth());
        Log.i("smok", "height ball: " + this.bitmapBall.getHeight());

        this.goolieBitmap = BitmapFactory.decodeResource(this.resoureces, R.drawable.goolie, options);
        Log.i("smok", "goolie2 bitmap width: " + this.goolieBitmap.getWidth());
        Log.i("smok", "goolie2 bitmap height: " + this.goolieBitmap.getHeight());
    }

    /**
     * Positions are top-left corners. After a bounding-box test, it counts the second bitmap's
     * filled pixels and how many of them land on a filled pixel of the first. A collision needs
     * overlap above 20% of that count. Example: 400 filled ball pixels need 81 overlapping ones,
     * as 80 is not above 80.
     */
    public static boolean isCollisionDetected(Bitmap bitmap1, int x, int y, Bitmap bitmap2, int x2, int y2) {

        boolean isCollision = false;
        Rect bounds1 = new Rect(x, y, x + bitmap1.getWidth(), y + bitmap1.getHeight());
        Rect bounds2 = new Rect(x2, y2, x2 + bitmap2.getWidth(), y2 + bitmap2.getHeight());
        Log.i("goaldetector", "Bounds1:" + bounds1 + "width:" + bitmap1.getWidth() + " height:" + bitmap1.getHeight());
        Log.i("goaldetector", "Bounds2:" + bounds2 + "width:" + bitmap2.getWidth() + " height:" + bitmap2.getHeight());


        if (Rect.intersects(bounds1, bounds2)) {
            int p1 = 0;

            int colide = 0;

            // Walk every pixel of the second bitmap and count how many of its filled pixels overlap the first one
            for (int i = bounds2.left; i < bounds2.right; i++) {
                for (int j = bounds2.top; j < bounds2.bottom; j++) {
                    int bitmap1Pixel = 0;
                    int bitmap1ColorR = i - x;
                    int bitmap1ColorG = j - y;
                    // Points outside the first bitmap keep pixel 0, which counts as empty.
                    if ((bitmap1ColorR >= 0 && bitmap1ColorG >= 0) && (bitmap1ColorR < bounds1.width() && bitmap1ColorG < bounds1.height())) {
                        bitmap1Pixel = bitmap1.getPixel(bitmap1ColorR, bitmap1ColorG);
                    }

                    int bitmap2Pixel = bitmap2.getPixel(i - x2, j - y2);

                    if (isFilled(bitmap2Pixel)) {
                        if (isFilled(bitmap1Pixel)) {
                            p1++;
                            colide++;
                        } else {
                            p1++;
                        }
                    }

                }
            }

            float all = p1;
            float percet = colide * 100 / all;
            Log.i("goaldetector", "Pixels: " + p1 + " colide: " + colide + " percet: " + percet);
            if (colide > (all * 0.2f)) {
                return true;
            }
        }
        return isCollision;
    }

    /**
     * Only a zero ARGB value is empty, so even a nearly transparent pixel counts as filled.
     */
    private static boolean isFilled(int pixel) {
        return pixel != 0;
    }

    private Rect getCollisionBounds(Rect rect1, Rect rect2) {
        int left = Math.max(rect1.left, rect2.left);
        int top = Math.max(rect1.top, rect2.top);
        int right = Math.min(rect1.right, rect2.right);
        int bottom = Math.min(rect1.bottom, rect2.bottom);

        return new Rect(left, top, right, bottom);
    }


    public static float getAngle(int width, int height, int shootEndX, int shootEndY) {
        shootEndX = toUnifiedX(shootEndX, width);
        shootEndY = toUnifiedY(shootEndY, height);
        return getAngle(shootEndX, shootEndY);
    }


    /**
     * Returns the angle in degrees between the vertical and the line from the shot end to (642,
     * 395.2), where b is the vertical distance and c the direct one. End (742, 295) gives b 100.2
     * and c about 141.6, so about 45, and an x left of 642 flips the sign. Because 395.2 is not an
     * integer, c is never zero.
     */
    public static float getAngle(int shootEndX, int shootEndY) {
        Log.i("goaldetector", "Sides End: " + shootEndX + " " + shootEndY);

        float goalLeft = 642;
        float goalTop = 395.2f;

        Log.i("goaldetector", "Sides Goal: " + goalLeft + " " + goalTop);

        double b = sectionLength(shootEndX, shootEndY, shootEndX, goalTop);
        double c = sectionLength(shootEndX, shootEndY, goalLeft, goalTop);


        Log.i("goaldetector", "Sides: " + b + " " + c);
        float x = shootEndX;
        int m = x > 642 ? 1 : -1;
        double angle = Math.acos((b / c)) * 180 / Math.PI;
        angle = m * angle;
        return (float) angle;
    }

    /**
     * The int product is formed before the float division; x 540 on a 1080-wide canvas gives 642.
     */
    public static int toUnifiedX(int x, float canvasWidth) {
        return (int) (UNIFIED_WIDTH * x / canvasWidth);
    }

    public static int toUnifiedY(int y, float canvasHeight) {
        return (int) (UNIFIED_HEIGHT * y / canvasHeight);
    }

    /**
     * Inverse of toUnifiedX: 642 on a 1080-wide canvas gives 540.
     */
    public static int toGoalX(int x, float canvasWidth) {
        return (int) (x * canvasWidth / UNIFIED_WIDTH);
    }

    public static int toGoalY(int y, float canvasHeight) {
        return (int) (y * canvasHeight / UNIFIED_HEIGHT);
    }

}
