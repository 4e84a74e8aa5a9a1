package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity, which no registry serves. BigeActivity and BigeMain
 * call only the Activity life cycle on it.
 */
public class Cocos2dxActivity extends Activity {
}
