// Stand-in for Google Play Games services (not served): shows the image at the Uri, or the default drawable when there is none.
package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class ImageManager {

    public static ImageManager create(Context context) {
        return new ImageManager();
    }

    /**
     * Sets the image at once; Play services loads it in the background.
     */
    public void loadImage(ImageView imageView, Uri uri, int defaultResId) {
        if (uri == null) {
            imageView.setImageResource(defaultResId);
        } else {
            imageView.setImageURI(uri);
        }
    }
}
