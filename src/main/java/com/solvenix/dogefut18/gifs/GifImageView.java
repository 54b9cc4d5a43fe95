package com.solvenix.dogefut18.gifs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays a GIF given as bytes, stretched to the view and looping, from startAnimation until clear.
 */
public class GifImageView extends ImageView {

    private Movie movie;
    private long startTime;
    private boolean animating;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie cannot draw on a hardware canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setBytes(byte[] bytes) {
        // The GIF only plays after startAnimation. Null bytes throw at bytes.length.
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
    }

    public void startAnimation() {
        // Playback time is measured from here, so each start begins at the first frame.
        startTime = SystemClock.uptimeMillis();
        animating = true;
        invalidate();
    }

    public void clear() {
        animating = false;
        movie = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // decodeByteArray gives null for bytes it cannot read.
        if (!animating || movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        // A GIF with no stated duration reports 0, and the 1000 ms fallback avoids a modulo by
        // zero. For example, 2500 ms elapsed gives frame time 500.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((SystemClock.uptimeMillis() - startTime) % duration));
        canvas.save();
        // Each axis is scaled separately, so the GIF stretches to the view and loses its aspect
        // ratio.
        canvas.scale(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // This asks for the next frame at once, and the loop runs until clear makes the early
        // return above fire.
        postInvalidateOnAnimation();
    }
}
