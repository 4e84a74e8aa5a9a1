/*
 * Robolectric runs each @Implementation method here in place of the matching bigeJNI native
 * method, so tests check what the Java side handed the engine by reading calls or last(name). last
 * walks the list from the newest entry while holding the list's lock and returns a copy of the
 * arguments without the name. The static list outlives each test unless a test clears it.
 */
package engine;

import android.util.Log;

import com.bz.bige.bigeJNI;
import com.bz.bige.bzAdjustManager;
import com.bz.bige.bzAdmobManager;
import com.bz.bige.bzAndroidFile;
import com.bz.bige.bzOesRoot;
import com.bz.bige.bzStoreKitManager;
import com.bz.bige.bzUnityAdManager;
import com.bz.bige.track.bzAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native engine library behind bigeJNI, as a Robolectric shadow: it records every
 * call that the Java side makes into the engine, in order, with its arguments, and logs it. It
 * answers nothing and calls nothing back.
 */
@Implements(bigeJNI.class)
public class ShadowBigeJNI {
    /** Each call as its name followed by its arguments. */
    public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

    private static void record(String name, Object... args) {
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy(args, 0, call, 1, args.length);
        calls.add(call);
        Log.i("bigeJNI", name + Arrays.toString(args));
    }

    /** The arguments of the last call of that name, or null when there was none. */
    public static Object[] last(String name) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i)[0].equals(name)) {
                    return Arrays.copyOfRange(calls.get(i), 1, calls.get(i).length);
                }
            }
        }
        return null;
    }

    @Implementation
    protected static void nativeSetInitedStoreKit(boolean isInited) {
        record("nativeSetInitedStoreKit", isInited);
    }

    @Implementation
    protected static void nativeSetStoreKitManager(bzStoreKitManager kitManager) {
        record("nativeSetStoreKitManager", kitManager);
    }

    @Implementation
    protected static void nativeSetAndroidFile(bzAndroidFile androidFile) {
        record("nativeSetAndroidFile", androidFile);
    }

    @Implementation
    protected static void nativeSetAnalytics(bzAnalytics analytics) {
        record("nativeSetAnalytics", analytics);
    }

    @Implementation
    protected static void nativeSetArchiveDir(String cacheDir) {
        record("nativeSetArchiveDir", cacheDir);
    }

    @Implementation
    protected static void nativeSetOesRoot(bzOesRoot oes) {
        record("nativeSetOesRoot", oes);
    }

    @Implementation
    protected static void nativeSetAdmobManager(bzAdmobManager admob) {
        record("nativeSetAdmobManager", admob);
    }

    @Implementation
    protected static void nativeSetUnityAdManager(bzUnityAdManager unity) {
        record("nativeSetUnityAdManager", unity);
    }

    @Implementation
    protected static void nativeSetAdjustManager(bzAdjustManager adjust) {
        record("nativeSetAdjustManager", adjust);
    }

    @Implementation
    protected static void nativeOnPurchaseStateChange(int state, String itemId, int num) {
        record("nativeOnPurchaseStateChange", state, itemId, num);
    }

    @Implementation
    protected static void nativeOnPurchaseError(String itemId, int quantity, String msg, String suggestion, int errorCode1, int errorCode2) {
        record("nativeOnPurchaseError", itemId, quantity, msg, suggestion, errorCode1, errorCode2);
    }

    @Implementation
    protected static void nativeProductsRequest(String title, String priceString, float price, String sku, String currencyCode) {
        record("nativeProductsRequest", title, priceString, price, sku, currencyCode);
    }

    @Implementation
    protected static void processGameCenterAuth(int error) {
        record("processGameCenterAuth", error);
    }

    @Implementation
    protected static void nativeSetVersion(String version) {
        record("nativeSetVersion", version);
    }

    @Implementation
    protected static void nativeSetVersionString(String versionString) {
        record("nativeSetVersionString", versionString);
    }

    @Implementation
    protected static void nativeOnStart() {
        record("nativeOnStart");
    }

    @Implementation
    protected static void nativeOnStop() {
        record("nativeOnStop");
    }

    @Implementation
    protected static void nativeOnGoogleLoggedOut() {
        record("nativeOnGoogleLoggedOut");
    }

    @Implementation
    protected static void nativeSetReadPermissionResult(boolean success) {
        record("nativeSetReadPermissionResult", success);
    }
}
