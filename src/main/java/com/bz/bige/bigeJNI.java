/*
 * Static native entry points. The setters hand Java managers, paths and version strings to native
 * code, and the rest report events such as purchases, ad results, lifecycle changes, sign-in state
 * and permission answers. In the shown callers, lifecycle and sign-in events are queued on the GL
 * thread, while the onCreate setters and the permission result are called directly on the UI
 * thread.
 */
package com.bz.bige;

import com.bz.bige.track.bzAnalytics;

import naver.cafe.CafeSdk;

public class bigeJNI {
    public static native void nativeSetInitedStoreKit(boolean isInited);

    public static native void nativeSetStoreKitManager(bzStoreKitManager kitManager);

    public static native void nativeSetAndroidFile(bzAndroidFile androidFile);

    public static native void nativeSetAnalytics(bzAnalytics analytics);

    public static native void nativeSetArchiveDir(String cacheDir);

    public static native void nativeSetOesRoot(bzOesRoot oes);

    public static native void nativeSetAdmobManager(bzAdmobManager admob);

    public static native void nativeSetUnityAdManager(bzUnityAdManager unity);

    public static native void nativeOnAdmobVideoClosed(); // Admob video close event

    public static native void nativeOnAdmobVideoCompleted(String id, int num);

    public static native void nativeSetAdjustManager(bzAdjustManager adjust);

    public static native void nativeSetGCMID(String gcmID);

    // PurchaseResult
    public static native void nativeOnPurchaseStateChange(int state, String itemId, int num);

    public static native void nativeOnPurchaseError(String itemId, int quantity, String msg, String suggestion, int errorCode1, int errorCode2);

    public static native void nativeOnVideoCompleted(String market,boolean IsCompleted);

    public static native void nativeProductsRequest(String title, String priceString, float price, String sku, String currencyCode);

    /**
     * error is 0 for success and 1 for disconnected or failed, as sent by
     * BigeActivity.setGameCenterAuth.
     */
    public static native void processGameCenterAuth(int error);

    public static native void nativeNaveCafe(CafeSdk cafeSdk);

    public static native void nativeOnClickDialogBox(int dialogId, int keyNum);

    public static native void nativeSetVersion(String version);

    public static native void nativeSetVersionString(String versionString);

    public static native void nativeOnPause();

    public static native void nativeOnStart();

    public static native void nativeOnStop();

    public static native void nativeOnGoogleLoggedOut();

    /**
     * Sent before the game exits when access is denied.
     */
    public static native void nativeSetReadPermissionResult(boolean success);
}
