package com.bz.bige;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Keeps the asset manager, the application context and the extension APK switch for the native
 * engine, which reads them through bigeJNI.nativeSetAndroidFile.
 */
public class bzAndroidFile {
    private AssetManager mAssetManager;
    private Context mContext;
    private boolean mUseExtensionApk;

    public bzAndroidFile(AssetManager assetManager, Context context, boolean useExtensionApk) {
        mAssetManager = assetManager;
        mContext = context;
        mUseExtensionApk = useExtensionApk;
    }
}
