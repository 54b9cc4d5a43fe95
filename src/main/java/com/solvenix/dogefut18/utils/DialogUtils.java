package com.solvenix.dogefut18.utils;

import android.app.Activity;

public class DialogUtils {

    /**
     * A message with an OK button and no title.
     */
    public static void showDialogInfo(Activity activity, String message) {
        // A null title is passed straight through to setTitle.
        ActivityUtils.showSimpleDialog(activity, null, message);
    }
}
