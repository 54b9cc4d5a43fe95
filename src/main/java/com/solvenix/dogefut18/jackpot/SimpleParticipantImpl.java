/*
 * Mutable SimpleParticipant filled in by hand through setters instead of wrapping a Play Games
 * participant; fields stay null or zero until set.
 */
package com.solvenix.dogefut18.jackpot;

import android.net.Uri;

public class SimpleParticipantImpl implements SimpleParticipant {

    private int status;
    private String participantId, displayName;
    private Uri uri;

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getParticipantId() {
        return participantId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getIconImageUri() {
        return uri;
    }

    public void setIconImageUri(Uri iconImageUri) {
        this.uri = iconImageUri;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    @Override
    public String getIconImageUrl() {
        // No URL is stored, so this always returns null and the icon is only available through
        // getIconImageUri.
        return null;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
