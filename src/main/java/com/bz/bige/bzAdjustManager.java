/*
 * Lets native code report Adjust tracking events: setEvent sends one event per call, using key as
 * the event token.
 */
package com.bz.bige;

import android.opengl.GLSurfaceView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class bzAdjustManager {
    private BigeMain mAppMain;
    private GLSurfaceView mGLview;

    public bzAdjustManager(BigeMain p, GLSurfaceView view) {
        mAppMain = p;
        mGLview = view;
    }

    public void setEvent(String key) {
        AdjustEvent event = new AdjustEvent(key);
        Adjust.trackEvent(event);
    }

}
