// Stand-in for libgdx's Android backend (not served; its natives cannot load here): shows a plain view.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

/** A support Fragment showing the view its listener makes, in place of a GL surface. */
public class AndroidFragmentApplication extends Fragment {

    public interface Callbacks {
    }

    /** What the stand-in runs in place of a libgdx application: it makes the view to show. */
    public interface Listener {
        View createView(Context context);
    }

    /**
     * Returns the listener's view, where libgdx builds a GL surface.
     */
    public View initializeForView(Listener listener) {
        return listener.createView(getActivity());
    }

    public void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
