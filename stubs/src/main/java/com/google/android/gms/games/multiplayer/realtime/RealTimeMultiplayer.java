// Stand-in for Google Play Games services (not served): an in-process hub joining this process's clients; callbacks on the main looper.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Play Games services, where RealTimeMultiplayer is an interface, this is a class whose
 * rooms live in static maps, shared by every instance and lost when the process ends.
 */
public class RealTimeMultiplayer {
    private static final int STATUS_LEFT = 4;
    private static final int STATUS_MESSAGE_SEND_FAILED = 7001;
    private static final int STATUS_INVALID_ROOM = 7002;

    private static final Map<String, Match> rooms = new LinkedHashMap<>();
    private static final Map<String, OnInvitationReceivedListener> invitationListeners = new HashMap<>();
    private static int roomCount;
    private static int tokenCount;

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    static String participantId(String playerId) {
        return "p_" + playerId;
    }

    private static String playerId(GoogleApiClient client) {
        return Games.Players.getCurrentPlayerId(client);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Play Games services reports a filling room through onRoomConnecting, onRoomAutoMatching and
     * onPeerJoined; this create, like join, posts none of those. Auto-matching here also ignores
     * the maximum player count and the exclusive bit mask in the criteria.
     */
    public void create(GoogleApiClient client, RoomConfig config) {
        Match match = null;
        if (config.autoMatchCriteria != null && config.invitedPlayerIds.isEmpty()) {
            // Auto-match: join the oldest room of the same app and variant still waiting for players.
            for (Match waiting : rooms.values()) {
                if (waiting.autoMatch && !waiting.connected && waiting.variant == config.variant
                        && waiting.app == client.getContext().getApplicationContext() && waiting.member(client) == null) {
                    match = waiting;
                    break;
                }
            }
        }
        if (match == null) {
            match = new Match(client, config);
            rooms.put(match.id, match);
        } else {
            match.members.add(new Member(client, config));
        }
        final Room room = match.snapshot();
        post(() -> config.roomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room));
        for (String invitee : config.invitedPlayerIds) {
            match.invited.add(invitee);
            final OnInvitationReceivedListener listener = invitationListeners.get(invitee);
            final Invitation invitation = match.invitation;
            if (listener != null) {
                post(() -> listener.onInvitationReceived(invitation));
            }
        }
        connectIfFull(match);
    }

    public void join(GoogleApiClient client, RoomConfig config) {
        Match match = null;
        for (Match invited : rooms.values()) {
            if (invited.invitation.getInvitationId().equals(config.invitationId)) {
                match = invited;
            }
        }
        if (match == null || match.connected || match.member(client) != null) {
            post(() -> config.roomUpdateListener.onJoinedRoom(STATUS_INVALID_ROOM, null));
            return;
        }
        match.invited.remove(playerId(client));
        match.members.add(new Member(client, config));
        final Room room = match.snapshot();
        post(() -> config.roomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room));
        connectIfFull(match);
    }

    // Once enough players joined, every member learns, in join order: connected to room, peers connected, room connected.
    private static void connectIfFull(Match match) {
        List<Member> joined = match.joined();
        if (match.connected || joined.size() < match.minPlayers) {
            return;
        }
        match.connected = true;
        final Room room = match.snapshot();
        for (final Member member : joined) {
            final ArrayList<String> peers = room.getParticipantIds();
            peers.remove(member.participant.getParticipantId());
            post(() -> member.config.roomStatusUpdateListener.onConnectedToRoom(room));
            post(() -> member.config.roomStatusUpdateListener.onPeersConnected(room, peers));
            post(() -> member.config.roomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room));
        }
    }

    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        Match match = rooms.get(roomId);
        Member leaver = match == null ? null : match.member(client);
        if (leaver != null && leaver.joined()) {
            String id = leaver.participant.getParticipantId();
            leaver.participant = new Participant(id, leaver.participant.getDisplayName(), STATUS_LEFT);
            final Room room = match.snapshot();
            final List<String> left = Collections.singletonList(id);
            List<Member> rest = match.joined();
            for (final Member member : rest) {
                post(() -> member.config.roomStatusUpdateListener.onPeerLeft(room, left));
                if (match.connected && rest.size() == 1) {
                    post(() -> member.config.roomStatusUpdateListener.onDisconnectedFromRoom(room));
                }
            }
            if (rest.isEmpty()) {
                rooms.remove(roomId);
                for (String invitee : match.invited) {
                    final OnInvitationReceivedListener invitationListener = invitationListeners.get(invitee);
                    final String invitationId = match.invitation.getInvitationId();
                    if (invitationListener != null) {
                        post(() -> invitationListener.onInvitationRemoved(invitationId));
                    }
                }
            }
        }
        post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
    }

    /**
     * Unlike Play Games services, which returns REAL_TIME_MESSAGE_FAILED from the call when
     * sending fails, this always returns a fresh token and reports failure only through the
     * callback's status; no message size limit is enforced either.
     */
    public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback, byte[] messageData,
                                   String roomId, final String recipientParticipantId) {
        final int token = ++tokenCount;
        final int status = deliver(client, messageData, roomId, recipientParticipantId);
        if (callback != null) {
            post(() -> callback.onRealTimeMessageSent(status, token, recipientParticipantId));
        }
        return token;
    }

    /**
     * Unreliable messages here are delivered exactly like reliable ones and never dropped, whereas
     * Play Games services may lose or reorder them and limits their size.
     */
    public int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId, String recipientParticipantId) {
        return deliver(client, messageData, roomId, recipientParticipantId);
    }

    // Copies the data at once (callers reuse their buffers); only joined members send and receive.
    private static int deliver(GoogleApiClient client, byte[] messageData, String roomId, String recipientParticipantId) {
        Match match = rooms.get(roomId);
        Member sender = match == null ? null : match.member(client);
        final Member recipient = match == null ? null : match.member(recipientParticipantId);
        if (sender == null || recipient == null || !sender.joined() || !recipient.joined()) {
            return STATUS_MESSAGE_SEND_FAILED;
        }
        final RealTimeMessage message = new RealTimeMessage(sender.participant.getParticipantId(), messageData.clone());
        post(() -> recipient.config.messageReceivedListener.onRealTimeMessageReceived(message));
        return GamesStatusCodes.STATUS_OK;
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM")
                .putExtra("room_id", room.getRoomId()).putExtra("min_participants_to_start", minParticipantsToStart);
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent("com.google.android.gms.games.SHOW_SELECT_OPPONENTS")
                .putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers);
    }

    // Invitations (Games.Invitations is this hub).
    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        invitationListeners.put(playerId(client), listener);
    }

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        ArrayList<Invitation> invitations = new ArrayList<>();
        for (Match match : rooms.values()) {
            if (match.invited.contains(playerId(client))) {
                invitations.add(match.invitation);
            }
        }
        return new Intent("com.google.android.gms.games.SHOW_INVITATIONS").putParcelableArrayListExtra("invitations", invitations);
    }

    private static final class Member {
        final GoogleApiClient client;
        final RoomConfig config;
        Participant participant;

        Member(GoogleApiClient client, RoomConfig config) {
            this.client = client;
            this.config = config;
            participant = new Participant(participantId(playerId(client)),
                    Games.Players.getCurrentPlayer(client).getDisplayName(), Participant.STATUS_JOINED);
        }

        boolean joined() {
            return participant.getStatus() == Participant.STATUS_JOINED;
        }
    }

    private static final class Match {
        final String id;
        final int variant;
        final Context app;
        final boolean autoMatch;
        final int minPlayers;
        final Invitation invitation;
        final List<Member> members = new ArrayList<>();
        final List<String> invited = new ArrayList<>();
        boolean connected;

        Match(GoogleApiClient creator, RoomConfig config) {
            id = "room_" + ++roomCount;
            variant = config.variant;
            app = creator.getContext().getApplicationContext();
            Bundle criteria = config.autoMatchCriteria;
            autoMatch = criteria != null;
            minPlayers = 1 + config.invitedPlayerIds.size() + (autoMatch ? criteria.getInt("min_automatch_players") : 0);
            members.add(new Member(creator, config));
            invitation = new Invitation("inv_" + id, variant, members.get(0).participant);
        }

        Room snapshot() {
            ArrayList<Participant> participants = new ArrayList<>();
            for (Member member : members) {
                participants.add(member.participant);
            }
            return new Room(id, variant, participants);
        }

        List<Member> joined() {
            List<Member> joined = new ArrayList<>();
            for (Member member : members) {
                if (member.joined()) {
                    joined.add(member);
                }
            }
            return joined;
        }

        Member member(GoogleApiClient client) {
            for (Member member : members) {
                if (member.client == client) {
                    return member;
                }
            }
            return null;
        }

        Member member(String participantId) {
            for (Member member : members) {
                if (member.participant.getParticipantId().equals(participantId)) {
                    return member;
                }
            }
            return null;
        }
    }
}
