// Stand-in for Google Play Games services (not served): an invitation to a room; Parcelable, as it travels in Intent extras.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike Play Games services, where Invitation is an interface with more data, this is a class
 * built directly, parcelling only id, variant and inviter.
 */
public class Invitation implements Parcelable {
    private final String invitationId;
    private final int variant;
    private final Participant inviter;

    public Invitation(String invitationId, int variant, Participant inviter) {
        this.invitationId = invitationId;
        this.variant = variant;
        this.inviter = inviter;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public int getVariant() {
        return variant;
    }

    public Participant getInviter() {
        return inviter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(invitationId);
        out.writeInt(variant);
        out.writeString(inviter.getParticipantId());
        out.writeString(inviter.getDisplayName());
        out.writeInt(inviter.getStatus());
    }

    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel in) {
            return new Invitation(in.readString(), in.readInt(),
                    new Participant(in.readString(), in.readString(), in.readInt()));
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
