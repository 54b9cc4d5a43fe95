/*
 * Gives one activity's screens their images, strings and display facts. Every asset image lookup
 * goes through getPngBitmapFromAssetOrNull, which builds the path from a folder and a name and
 * yields null when opening fails. The named wrappers only choose the folder and file name;
 * getPngBitmapFromAsset turns a null into an exception; and the flag and player lookups fall back
 * to a second image. The static helpers need no instance and work on whatever view, drawable or
 * activity is passed in.
 */
package com.solvenix.dogefut18.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.market.MarketEndPointDao;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Asset images (assets/<folder>/<name>.png), string resources by name and small view helpers
 * bound to one activity.
 */
public class ActivityUtils {

    /**
     * Source of the assets, resources, application and package name used by every instance method.
     */
    private Activity activity;

    public ActivityUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Groups thousands with commas, e.g. 1234567 gives "1,234,567".
     */
    public static String formatPrice(long price) {
        // Locale.US fixes the comma as the grouping mark whatever the device locale is.
        return String.format(Locale.US, "%,d", price);
    }

    /**
     * Drops the background callbacks of the whole tree and empties every view group except
     * adapter views, which cannot have their children removed.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // Clearing the callback stops the drawable from holding a reference back to this view.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            // Children are unbound before removeAllViews, because afterwards getChildAt would find
            // none of them.
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void showSimpleDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap without drawing anything.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn at their intrinsic size, so both sizes must be positive:
        // createBitmap rejects zero or negative sizes, such as the -1 reported by drawables with
        // no intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds equal to the bitmap make the drawable fill the whole canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        // The true flag turns on filtering for smoother scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Draws the drawable resource into a bitmap of exactly width x height and sets it as the
     * view's background.
     */
    public void setScaledBitmapBackground(Resources resources, int resId, ImageView view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable drawable = resources.getDrawable(resId);
        // The drawable is stretched to exactly width x height whatever its own aspect ratio; the
        // new bitmap drawable is built with the given resources so it is tied to their display
        // metrics.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        view.setBackgroundDrawable(new BitmapDrawable(resources, bitmap));
    }

    /**
     * Returns null when assets/<folder>/<name>.png does not exist.
     */
    public Bitmap getPngBitmapFromAssetOrNull(String folder, String name) {
        // The path is folder + "/" + name + ".png", so folder "div" and name "d3" open
        // "div/d3.png". A missing file raises IOException and gives null, and decodeStream also
        // returns null for data it cannot decode; try-with-resources closes the stream in both
        // cases.
        try (InputStream inputStream = activity.getAssets().open(folder + "/" + name + ".png")) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            return null;
        }
    }

    public Bitmap getPngBitmapFromAsset(String folder, String name) {
        Bitmap bitmap = getPngBitmapFromAssetOrNull(folder, name);
        if (bitmap == null) {
            // The message names the full asset path that could not be loaded.
            throw new RuntimeException("No asset " + folder + "/" + name + ".png");
        }
        return bitmap;
    }

    /**
     * Returns null when the image does not exist.
     */
    public Drawable getPngImageFromAsset(String folder, String name) {
        Bitmap bitmap = getPngBitmapFromAssetOrNull(folder, name);
        // The bitmap is wrapped with the activity's resources so that it takes their display
        // metrics.
        return bitmap == null ? null : new BitmapDrawable(activity.getResources(), bitmap);
    }

    public Drawable getPngFlag(String fileName) {
        return getPngImageFromAsset("flags", fileName);
    }

    /**
     * The large flag when it exists, otherwise the normal one.
     */
    public Drawable getPngFlagBig(String fileName) {
        Drawable drawable = getPngImageFromAsset("flagsbig", fileName);
        // Looks in "flagsbig" first, then falls back to "flags" under the same file name; the
        // result can still be null when neither exists.
        return drawable != null ? drawable : getPngFlag(fileName);
    }

    public Drawable getPngBadge(int clubId) {
        // The club id becomes the file name, so club 243 loads herb/243.png.
        return getPngImageFromAsset("herb", String.valueOf(clubId));
    }

    /**
     * Negative ids are club badges (the negated club id), others are nation flags.
     */
    public Drawable getPngBadgeOrFlag(int id) {
        // For example, -5 loads herb/5.png and 7 loads flags/f_7.png; 0 counts as a flag, giving
        // f_0.
        return id < 0 ? getPngBadge(-id) : getPngFlag("f_" + id);
    }

    public Drawable getPngCard(String cardFileName) {
        return getPngImageFromAsset("cards", cardFileName);
    }

    public Drawable getPngHalfCard(String cardFileName) {
        // This and the next two lookups load the same file from "cards" as getPngCard; no smaller
        // variant is looked up.
        return getPngCard(cardFileName);
    }

    public Drawable getPngSmallCard(String cardFileName) {
        return getPngCard(cardFileName);
    }

    public Drawable getPngSquadBuilderCard(String cardFileName) {
        return getPngCard(cardFileName);
    }

    /**
     * The player's face, or the doge face of the card type when the player has none.
     */
    public Drawable getPngPlayerImageFromAsset(String resId, CardType cardType) {
        Drawable drawable = getPngImageFromAsset("players", resId);
        if (drawable == null) {
            // The fallback depends on the application being an OpenPackApplication, since the cast
            // is made before AppManager supplies the doge face for the card type.
            drawable = ((OpenPackApplication) activity.getApplication()).getAppManager().getDogeImage(activity, cardType);
        }
        return drawable;
    }

    public Drawable getPngDivision(int division) {
        // Division 3 loads div/d3.png.
        return getPngImageFromAsset("div", "d" + division);
    }

    public Drawable getPngPrize(String fileName) {
        return getPngImageFromAsset("misc", fileName);
    }

    /**
     * 0 when no string resource has this name.
     */
    public int getStringResourceId(String name) {
        return activity.getResources().getIdentifier(name, "string", activity.getPackageName());
    }

    public String getStringResourceByName(String name) {
        // An unknown name yields id 0, and getString(0) throws Resources.NotFoundException instead
        // of returning null.
        return activity.getString(getStringResourceId(name));
    }

    public int getWidthInDp() {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // The result is truncated, so 1080 pixels at density 2.625 gives 411.43, which becomes 411
        // dp.
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    public boolean isNetworkAvailable() {
        // Delegates the check to MarketEndPointDao, using this activity as its context.
        return MarketEndPointDao.isNetworkAvailable(activity);
    }
}
