// Stand-in for Google Play Games services (not served): the extra that carries a picked Invitation.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {
    public static final String EXTRA_INVITATION = "invitation";
}
