/*
 * Loads a text file from the app's assets in one call.
 */
package com.solvenix.dogefut18.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class JsonUtils {

    /**
     * Reads the whole asset file as UTF-8 text.
     */
    public static String jsonToStringFromAssetFolder(String fileName, Context context) throws IOException {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            // Only open throws IOException here; a failure while reading comes out of
            // inputSteamToBytes as RuntimeException. The stream is closed either way.
            return new String(StringUtils.inputSteamToBytes(inputStream), "UTF-8");
        }
    }
}
