/*
 * Minimal participant contract: status, id, display name and icon as a Uri or URL.
 */
package com.solvenix.dogefut18.jackpot;

import android.net.Uri;

public interface SimpleParticipant {
    int getStatus();
    String getParticipantId();
    String getDisplayName();
    Uri getIconImageUri();
    String getIconImageUrl();

}
