/*
 * Adapts a Play Games multiplayer Participant to SimpleParticipant by forwarding each call
 * unchanged to the wrapped object.
 */
package com.solvenix.dogefut18.jackpot;

import android.net.Uri;

import com.google.android.gms.games.multiplayer.Participant;

public class SimpleParticipantGoogle implements SimpleParticipant {
    /**
     * Set only in the constructor; if it is null, every getter throws NullPointerException.
     */
    private Participant participant;

    public SimpleParticipantGoogle(Participant participant) {
        this.participant = participant;
    }

    @Override
    public int getStatus() {
        return participant.getStatus();
    }

    @Override
    public String getParticipantId() {
        return participant.getParticipantId();
    }

    @Override
    public String getDisplayName() {
        return participant.getDisplayName();
    }

    @Override
    public Uri getIconImageUri() {
        return participant.getIconImageUri();
    }

    @Override
    public String getIconImageUrl() {
        return participant.getIconImageUrl();
    }
}
