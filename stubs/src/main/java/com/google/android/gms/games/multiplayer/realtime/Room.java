// Stand-in for Google Play Games services (not served): a snapshot of a room; every member sees the participants in join order.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
    private final String roomId;
    private final int variant;
    private final ArrayList<Participant> participants;

    Room(String roomId, int variant, ArrayList<Participant> participants) {
        this.roomId = roomId;
        this.variant = variant;
        this.participants = participants;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getVariant() {
        return variant;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(participants);
    }

    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Participant participant : participants) {
            ids.add(participant.getParticipantId());
        }
        return ids;
    }

    /**
     * Here a participant id is the prefixed player id, the same in every room, unlike Play Games'
     * per-room ids.
     */
    public String getParticipantId(String playerId) {
        String id = RealTimeMultiplayer.participantId(playerId);
        return getParticipantIds().contains(id) ? id : null;
    }
}
