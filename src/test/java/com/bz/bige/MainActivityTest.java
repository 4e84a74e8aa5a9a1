/*
 * Robolectric tests that drive MainActivity through its life cycle and its public calls, then
 * check what reached the engine and what reached the stubbed Play Games and billing classes. The
 * engine side is read from ShadowBigeJNI's record of calls. Each test builds a fresh activity
 * after emptying that record. Checks that follow an action call waitForGlThread first, so that
 * anything queued on the GL view's thread by then has run and been recorded. engineGot reads the
 * first argument of the latest call of a name, so a later call of the same name hides an earlier
 * one.
 */
package com.bz.bige;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.bz.bige.billing.bzStoreKitManagerAndroid;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import engine.ShadowBigeJNI;
import mustg.gaus.puzzle.gp.MainActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The controller is kept so that tests can pause, stop, start and resume the same activity
     * that setup built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startMainActivity() {
        // calls is static and outlives a single test, so it is emptied before setup records the
        // new activity's start-up calls.
        ShadowBigeJNI.calls.clear();
        // setup runs create, start and resume, so the start-up calls are already in the record
        // when each test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Waits until the GL thread has run all that was queued on it before. */
    private static void waitForGlThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The GL thread runs queued events in order, so by the time this count-down runs, every
        // event queued before it has run. The await fails the test after 10 seconds if the thread
        // never reaches it.
        BigeMain.glView.queueEvent(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static Object engineGot(String name) {
        // last gives null when the engine never got that call, so this throws NullPointerException
        // instead of returning. Index 0 is the first argument, because last leaves out the name.
        return ShadowBigeJNI.last(name)[0];
    }

    @Test
    public void startHandsTheEngineItsObjectsAndVersion() throws Exception {
        // Waits first, so that any calls queued on the GL thread during start-up are in the record
        // before they are read.
        waitForGlThread();
        assertSame(activity.getOesRoot(), engineGot("nativeSetOesRoot"));
        assertTrue(engineGot("nativeSetAndroidFile") instanceof bzAndroidFile);
        assertEquals(activity.getFilesDir().toString(), engineGot("nativeSetArchiveDir"));
        assertEquals("1", engineGot("nativeSetVersion"));
        assertEquals("1.0", engineGot("nativeSetVersionString"));
        assertSame(BigeMain.mStoreKitManager, engineGot("nativeSetStoreKitManager"));
        assertSame(activity.mAnalytics, engineGot("nativeSetAnalytics"));
        assertTrue(engineGot("nativeSetAdjustManager") instanceof bzAdjustManager);
        assertTrue(engineGot("nativeSetAdmobManager") instanceof bzAdmobManager);
        assertTrue(engineGot("nativeSetUnityAdManager") instanceof bzUnityAdManager);
        // nativeOnStart takes no arguments, so only the presence of the call is checked.
        assertNotNull(ShadowBigeJNI.last("nativeOnStart"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void stopThenStartTellTheEngineInOrderAndResumeClearsNotifications() throws Exception {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification gives the resume below something to clear.
        notifications.notify(1, new Notification());
        // Clearing after setup leaves only what the four life-cycle steps record. The expected
        // list then shows that pause and resume send nothing to the engine, and that stop is
        // reported before start.
        ShadowBigeJNI.calls.clear();
        controller.pause().stop().start().resume();
        waitForGlThread();
        List<Object> names = new ArrayList<>();
        for (Object[] call : ShadowBigeJNI.calls) names.add(call[0]);
        assertEquals(List.of("nativeOnStop", "nativeOnStart"), names);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void wakeLockIsHeldReleasedOnPauseAndTakenAgainOnResume() {
        // getLatestWakeLock returns the most recently created lock, which this call is expected to
        // have made and acquired.
        activity.setIdleTimerDisabled(true);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        controller.pause();
        assertFalse(lock.isHeld());
        controller.resume();
        assertTrue(lock.isHeld());
        activity.setIdleTimerDisabled(false);
        assertFalse(lock.isHeld());
    }

    @Test
    public void readPermissionIsAskedAndTheGrantReachesTheEngine() {
        // The request code is read back from the shadow and passed to the result, so the activity
        // can match the answer to its own request.
        assertTrue(activity.requestReadPermission());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(true, engineGot("nativeSetReadPermissionResult"));
        assertFalse(activity.mWatingGetPermission);
    }

    @Test
    public void signInAndOutTellTheEngineAndGiveThePlayerId() throws Exception {
        // The stub GoogleApiClient connects at once and calls onConnected on this thread, so only
        // the engine call needs the wait. As these checks expect, 0 means signed in and 1 means
        // signed out.
        activity.gcSignIn();
        waitForGlThread();
        assertEquals(0, engineGot("processGameCenterAuth"));
        // The Players stub gives its random id only while the client is connected.
        assertFalse(activity.gcGetPlayerId().isEmpty());
        activity.gcSignOut();
        waitForGlThread();
        assertEquals(1, engineGot("processGameCenterAuth"));
        assertEquals("", activity.gcGetPlayerId());
        assertFalse(activity.isSignedIn());
    }

    @Test
    public void connectionFailureStartsItsResolutionACancelFailsAndAnOkResultConnects() throws Exception {
        // Android 12 and later refuse a PendingIntent that has no mutability flag.
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE);
        // The stub BaseGameUtils starts the result's resolution with the activity's request code,
        // and Robolectric records that as an intent sender request. 9001 is that code.
        activity.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution));
        assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // A canceled resolution is reported as auth error 1, and a later OK result connects and
        // reports 0. Each step waits for the GL thread before reading.
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        waitForGlThread();
        assertEquals(1, engineGot("processGameCenterAuth"));
        activity.onActivityResult(9001, Activity.RESULT_OK, null);
        waitForGlThread();
        assertEquals(0, engineGot("processGameCenterAuth"));
    }

    @Test
    public void scoresReachTheServiceOnlyWhenSignedInAndLeaderboardsOpen() {
        // Before sign-in the score is dropped, so the stub's map has no entry for the board.
        activity.gcReportScore(10, "board");
        assertFalse(Games.Leaderboards.scores.containsKey("board"));
        activity.gcSignIn();
        activity.gcReportScore(10, "board");
        assertEquals(Long.valueOf(10), Games.Leaderboards.scores.get("board"));

        // An empty id opens the all-leaderboards screen, and any other id opens that one board.
        // getNextStartedActivity takes intents off the queue in order, so each read gets its own
        // intent.
        activity.gcShowLeaderboard("");
        assertEquals(Games.ACTION_SHOW_ALL_LEADERBOARDS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.gcShowLeaderboard("board");
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(Games.ACTION_SHOW_LEADERBOARD, shown.getAction());
        assertEquals("board", shown.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void achievementStepsUnlockAtOneHundredAndReconnectRequiredLogsOut() throws Exception {
        activity.gcSignIn();
        // The percentage becomes whole steps by dropping the fraction: 99.9 gives 99 steps and no
        // unlock, while 100 unlocks.
        activity.gcSubmitAchievement("ach", 99.9);
        assertEquals(Integer.valueOf(99), Games.Achievements.steps.get("ach"));
        assertFalse(Games.Achievements.unlocked.contains("ach"));
        activity.gcSubmitAchievement("ach", 100);
        assertTrue(Games.Achievements.unlocked.contains("ach"));

        activity.gcShowAchievement();
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());
        // Returning the achievements screen's own request code with RESULT_RECONNECT_REQUIRED
        // makes the activity tell the engine that the player logged out.
        activity.onActivityResult(shown.requestCode, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        waitForGlThread();
        assertNotNull(ShadowBigeJNI.last("nativeOnGoogleLoggedOut"));
    }

    @Test
    public void storeRefusesWithoutTheAppKeyAndReportsAPurchaseError() throws Exception {
        // MainActivity sets no Play public key, so initStoreKit throws.
        assertThrows(RuntimeException.class, () -> BigeMain.mStoreKitManager.initStoreKit());
        // A cancel with no purchases is reported as an error for item "" with quantity 1, the
        // debug message, an empty suggestion, the billing response code and 0 as the second code.
        BillingResult canceled = BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).setDebugMessage("canceled").build();
        ((bzStoreKitManagerAndroid) BigeMain.mStoreKitManager).onPurchasesUpdated(canceled, null);
        waitForGlThread();
        assertArrayEquals(new Object[]{"", 1, "canceled", "", BillingClient.BillingResponseCode.USER_CANCELED, 0},
                ShadowBigeJNI.last("nativeOnPurchaseError"));
    }
}
