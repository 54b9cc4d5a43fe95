// Stand-in for Google Play Games services (not served): entry points; each GoogleApiClient is one player ("player_1", "Player 1", ...).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import java.util.Map;
import java.util.WeakHashMap;

public final class Games {
    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "Games.SCOPE_GAMES";
    public static final String EXTRA_PLAYER_IDS = "players";

    public static final Players Players = new Players();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
    // The real-time hub also keeps the invitations.
    public static final RealTimeMultiplayer Invitations = RealTimeMultiplayer;

    private static final Map<GoogleApiClient, Player> players = new WeakHashMap<>();
    private static int playerCount;

    private static Player player(GoogleApiClient client) {
        Player player = players.get(client);
        if (player == null) {
            playerCount++;
            player = new Player("player_" + playerCount, "Player " + playerCount);
            players.put(client, player);
        }
        return player;
    }

    public static final class Players {
        public Player getCurrentPlayer(GoogleApiClient client) {
            return player(client);
        }

        public String getCurrentPlayerId(GoogleApiClient client) {
            return player(client).getPlayerId();
        }
    }

    public static final class Leaderboards {
        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                    .putExtra("leaderboard_id", leaderboardId).putExtra("scores", player(client).scores);
        }

        // Keeps the player's best (highest) score per leaderboard.
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Player player = player(client);
            // Every leaderboard ranks higher scores as better here; the real service can also rank
            // lower scores as better.
            player.scores.putLong(leaderboardId, Math.max(score, player.scores.getLong(leaderboardId, Long.MIN_VALUE)));
        }
    }

    public static final class Achievements {
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
                    .putExtra("achievements", player(client).achievements);
        }

        public void unlock(GoogleApiClient client, String achievementId) {
            player(client).achievements.putBoolean(achievementId, true);
        }

        // Counts the steps of an incremental achievement.
        public void increment(GoogleApiClient client, String achievementId, int steps) {
            Player player = player(client);
            // Steps add up without limit and never unlock the achievement, whereas the real
            // service unlocks it once its set total is reached.
            player.achievements.putInt(achievementId, player.achievements.getInt(achievementId) + steps);
        }
    }
}
