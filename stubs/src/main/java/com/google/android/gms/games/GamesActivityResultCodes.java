// Stand-in for Google Play Games services (not served): result code of the waiting room when the player leaves it.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_LEFT_ROOM = 10005;
}
