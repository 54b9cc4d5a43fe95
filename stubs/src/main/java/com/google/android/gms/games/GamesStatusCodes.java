// Stand-in for Google Play Games services (not served): status codes passed to the room callbacks.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
}
