package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games sample helper, which no registry serves.
 */
public class BaseGameUtils {

    /**
     * Starts the result's resolution for requestCode and returns true when it has one; otherwise,
     * or when starting fails, shows the message of errorResId and returns false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode, int errorResId) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // falls through to the message
            }
        }
        showError(activity, errorResId);
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorResId) {
        showError(activity, errorResId);
    }

    private static void showError(Activity activity, int errorResId) {
        new AlertDialog.Builder(activity).setMessage(errorResId)
                .setNeutralButton(android.R.string.ok, null).show();
    }
}
