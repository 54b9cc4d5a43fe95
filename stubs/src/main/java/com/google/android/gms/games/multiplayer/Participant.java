// Stand-in for Google Play Games services (not served): a player in a room, as seen when the room snapshot was taken.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

public class Participant {
    public static final int STATUS_JOINED = 2;

    private final String participantId;
    private final String displayName;
    private final int status;

    public Participant(String participantId, String displayName, int status) {
        this.participantId = participantId;
        this.displayName = displayName;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDisplayName() {
        return displayName;
    }

    // No avatars are served.
    public Uri getIconImageUri() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }
}
