package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Play Games service (play-services-games is not served): it keeps what the game
 * sends for the signed-in player, and its show calls return Intents that name the screen to show.
 */
public final class Games {
    public static final Object API = "Games.API";
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final String ACTION_SHOW_LEADERBOARD = "games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "games.SHOW_ALL_LEADERBOARDS";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    public static final class Leaderboards {
        /** The last score sent to each leaderboard. */
        public static final Map<String, Long> scores = new HashMap<>();

        public static void submitScore(GoogleApiClient client, String id, long score) {
            scores.put(id, score);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String id) {
            return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, id);
        }
    }

    public static final class Achievements {
        public static final Map<String, Integer> steps = new HashMap<>();
        public static final Set<String> unlocked = new HashSet<>();

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }

        public static void setSteps(GoogleApiClient client, String id, int numSteps) {
            steps.put(id, numSteps);
        }

        public static void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
        }
    }

    public static final class Players {
        /** The one player of this device, whom connect signs in. */
        private static final String PLAYER_ID = UUID.randomUUID().toString();

        public static String getCurrentPlayerId(GoogleApiClient client) {
            return client.isConnected() ? PLAYER_ID : null;
        }
    }
}
