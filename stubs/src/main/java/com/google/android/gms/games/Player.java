// Stand-in for Google Play Games services (not served): the signed-in player of one client, with scores and achievements in memory.
package com.google.android.gms.games;

import android.os.Bundle;

public class Player {
    private final String playerId;
    private final String displayName;
    final Bundle scores = new Bundle();
    final Bundle achievements = new Bundle();

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    // No avatars are served.
    public String getIconImageUrl() {
        return null;
    }
}
