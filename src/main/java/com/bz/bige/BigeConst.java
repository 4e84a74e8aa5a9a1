/*
 * Compile-time switches for wake lock use, distribution and debug output.
 */
package com.bz.bige;

public class BigeConst {
    private BigeConst(){}
    public static final boolean isUseWakeLock = true;
    public static final boolean isDistribution = true;
    public static final boolean isDebug = false;
    public static final boolean isShowDebugToast = false;
}
