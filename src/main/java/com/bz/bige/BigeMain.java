/*
 * Main game activity. In onCreate it records itself in the static bigeMain, goes full screen and
 * landscape, and hands native code an OES root, a file accessor built from the asset manager, the
 * internal files directory and the app version. Lifecycle callbacks forward to the store kit
 * manager and analytics when present, and queue nativeOnStart and nativeOnStop on the GL thread. A
 * screen wake lock taken through setIdleTimerDisabled is released on pause and reacquired on
 * resume. requestReadPermission asks for storage read access, and onRequestPermissionsResult
 * returns the answer to native code and exits the game on denial.
 */
package com.bz.bige;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bz.bige.track.bzAnalytics;

import java.io.File;

public class BigeMain extends BigeActivity {
    /*
     * Attribute
     **/
    public static BigeMain bigeMain; // 객체 자체
    /**
     * BigeActivity and this class queue native calls on this view's render thread.
     */
    protected static GLSurfaceView glView; // GLES2 지원용

    /**
     * Read in onCreate, so a subclass must set it before that runs.
     */
    protected int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;


    private PowerManager.WakeLock mWakeLock = null;
    private bzOesRoot mOesRoot = null;
    protected bzAnalytics mAnalytics = null;
    static AssetManager assetManager;

    protected static bzAndroidFile androidFile = null;

    public static int noti_icon_id = -1;
    public static int app_icon_id = -1;
    public static String app_name = "";
    public static String mainActivityClassName;

    public static bzStoreKitManager mStoreKitManager;
    /**
     * When true, onStart, onStop, onDestroy and onActivityResult do not forward to
     * mStoreKitManager.
     */
    public static boolean isUseStoreKitActivity = false;

    public void setMainActiviryClass(Class<?> classobject) {
        mainActivityClassName = classobject.getName();
    }

    public bzOesRoot getOesRoot() {
        return mOesRoot;
    }

    protected void initAndroidFile(AssetManager assetManager) {
        // useExtensionApk is read at call time, so a subclass can set it before onCreate.
        androidFile = new bzAndroidFile(assetManager, this.getApplicationContext(), useExtensionApk);
        bigeJNI.nativeSetAndroidFile(androidFile);
    }

    /**
     * 생성(Activity Life Cycle)
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the static reference is available to anything that runs
        // during initialization.
        bigeMain = this;
        isRunning = true;
        // Window flags and the no-title feature come before super.onCreate because
        // requestWindowFeature must precede setting any content view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // SENSOR_LANDSCAPE needs API 9, hence the Gingerbread check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            this.setRequestedOrientation(requestedOrientation);

        assetManager = this.getAssets();

        mOesRoot = new bzOesRoot(this);
        bigeJNI.nativeSetOesRoot(mOesRoot);

        initAndroidFile(assetManager);

        // This is the internal files directory. A failed mkdirs is only logged, and the path is
        // still handed to native code.
        File cacheDir = getApplicationContext().getFilesDir();    // 내부 경로
        if( !cacheDir.exists()) {
            boolean isSuccess = cacheDir.mkdirs();
            if( ! isSuccess) {
                Log.e("BigeMain","create " + cacheDir.toString() +  " fail!");
            }
        }
        bigeJNI.nativeSetArchiveDir(cacheDir.toString());

        // AUTO Version Setting
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            // versionCode is turned into a string, so 42 becomes "42"; if the package lookup
            // fails, neither version is sent.
            bigeJNI.nativeSetVersion(""+packageInfo.versionCode);	//int to string
            bigeJNI.nativeSetVersionString(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ERROR","e="+e.toString()); }

		/* 표시 중인 알림 모두 제거 */
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    // Idle wake Lock 설정/해제 (화면이 꺼지지 않게 유지)
    public void setIdleTimerDisabled(boolean isDisabled) {
        // Passing true creates and acquires one screen-bright wake lock, and repeated true calls
        // reuse it. Passing false releases the lock if held and drops it, so onResume stops
        // reacquiring it.
        if (isDisabled) {
            if (mWakeLock == null) {
                Context ctx = getApplicationContext();
                PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wakelock");
                mWakeLock.acquire();

            }
        } else if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // The catch absorbs the exception from a null mWakeLock or from releasing a lock that is
        // not held.
        try {
            mWakeLock.release();
        } catch (Exception e) {
            Log.e("Exception in on menu", "exception on menu");
        }
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        Log.i("BigeMain", "onPause()");
        isRunning = false;
        super.onPause();

        // Release Wake Lock, so set wakelock can be called by activityonResume again.
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    @Override
    protected void onResume() {
        Log.i("BigeMain", "onResume()");
        isRunning = true;
        super.onResume();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // Reacquires only a lock created through setIdleTimerDisabled(true).
        if (mWakeLock != null)
            mWakeLock.acquire();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // With a store kit manager and isUseStoreKitActivity false, the manager sees each result
        // first and returns true when it consumed it. Everything else goes on to BigeActivity's
        // sign-in handling.
        if (isUseStoreKitActivity || mStoreKitManager == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (mStoreKitManager.onActivityResult(requestCode, resultCode,
                    data)) {
                // StoreKit 에서 처리됨
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onStart() {
        Log.i("BigeMain", "onStart()");
        // The store kit manager starts before super.onStart and analytics after it; onStop keeps
        // the same order.
        if (!isUseStoreKitActivity && mStoreKitManager != null)
            mStoreKitManager.onStart();
        super.onStart();
        if (mAnalytics != null)
            mAnalytics.onStart();
        // nativeOnStart runs on the GL thread and is skipped while glView is null.
        if (BigeMain.glView != null) {
            BigeMain.glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    bigeJNI.nativeOnStart();
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        Log.i("BigeMain", "onRestart()");
        super.onRestart();
    }

    @Override
    protected void onStop() {
        Log.i("BigeMain", "onStop()");
        if (!isUseStoreKitActivity && mStoreKitManager != null)
            mStoreKitManager.onStop();
        super.onStop();
        if (mAnalytics != null)
            mAnalytics.onStop();
        if (BigeMain.glView != null) {
            BigeMain.glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    bigeJNI.nativeOnStop();
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        Log.i("BigeMain", "onDestroy()");
        if (!isUseStoreKitActivity && mStoreKitManager != null)
            mStoreKitManager.onDestroy();

        // Stop the Idle timer for the app
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        super.onDestroy();
    }


    protected boolean useExtensionApk = false;

    // permission
    public static final int REQUEST_READ_EXTERNAL_READ = 1;
    /**
     * True only between a permission request and its result.
     */
    public boolean mWatingGetPermission = false;
    /**
     * True from onCreate or onResume until onPause.
     */
    public boolean isRunning = false;

    // OBB 읽기 권한 획득
    public boolean requestReadPermission() {
        // Returns true when a request was launched and the answer will come in
        // onRequestPermissionsResult; returns false when read access is already granted.
        mWatingGetPermission = false;
        Log.e("", "obb requestReadPermission");
        if (ContextCompat.checkSelfPermission(BigeMain.bigeMain, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(BigeMain.bigeMain,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response!
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Toast needs the UI thread, which runOnUiThread provides when this is
                        // called from another thread.
                        Toast.makeText(getBaseContext(), "OBB파일을 읽기위해 읽기 권한이 필요합니다.", Toast.LENGTH_LONG).show();
                    }
                });

            }

            // Request the permission; the result arrives in onRequestPermissionsResult.
            mWatingGetPermission = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_READ);
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_READ: {
                Log.e("", "obb onRequestPermissionsResult");
                // An empty grantResults, as when the request is cancelled, counts as a denial and
                // exits the game.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    mWatingGetPermission = false;
                    bigeJNI.nativeSetReadPermissionResult(true);
                } else {
                    // permission denied, exit the game
                    mWatingGetPermission = false;
                    bigeJNI.nativeSetReadPermissionResult(false);
                    ExitGame(0);
                }
                return;
            }
        }
    }


    public void ExitGame(int error) {
        // finish closes the activity, then System.exit(0) ends the process.
        finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void clickBackButton() {
    }
}
