/*
 * Keeps the AdMob app id and ad unit id for a rewarded video, plus a loaded flag. The constructor
 * and admobLoadRequest both route to loadRewardedVideoAd, and isCanShowAdmobAds reports the flag.
 */
package com.bz.bige;

import android.opengl.GLSurfaceView;

public class bzAdmobManager {
    static final String TAG = "bzAdmobManager";

    private BigeMain mAppMain;
    private GLSurfaceView mGLview;

    private boolean mIsLoaded = false;

    private String mAdmobAppId;
    private String mAdmobAdUnitId;

    public bzAdmobManager(BigeMain p, GLSurfaceView view, String appId, String id) {
        mAppMain = p;
        mGLview = view;
        mAdmobAppId = appId;
        mAdmobAdUnitId = id;

        loadRewardedVideoAd();
    }

    boolean isCanShowAdmobAds() {
        return mIsLoaded;
    }

    void admobLoadRequest() {
        loadRewardedVideoAd();

    }

    void showAdmobAds() {
    }

    private void loadRewardedVideoAd() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
