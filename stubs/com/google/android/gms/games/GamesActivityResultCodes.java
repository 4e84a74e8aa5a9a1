package com.google.android.gms.games;

/**
 * Stand-in for Play Games' activity result codes (play-services-games is not served).
 */
public final class GamesActivityResultCodes {
    /** The player signed out from a Play Games screen. */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
