package com.bz.bige.track;

import com.adjust.sdk.Adjust;

/**
 * Tracks the app's sessions with Adjust: BigeMain calls onStart and onStop with the activity's.
 */
public class bzAnalytics {
    public void onStart() {
        Adjust.onResume();
    }

    public void onStop() {
        Adjust.onPause();
    }
}
