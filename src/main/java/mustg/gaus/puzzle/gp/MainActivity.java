package mustg.gaus.puzzle.gp;

import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.bz.bige.BigeMain;
import com.bz.bige.bigeJNI;
import com.bz.bige.billing.bzStoreKitManagerAndroid;
import com.bz.bige.bzAdjustManager;
import com.bz.bige.bzAdmobManager;
import com.bz.bige.bzUnityAdManager;
import com.bz.bige.track.bzAnalytics;

import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * The game's launcher activity: sets up the GL view and hands the managers to the engine. The Play
 * public key is not in the files, so none is set here and the store refuses to start.
 */
public class MainActivity extends BigeMain {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setMainActiviryClass(MainActivity.class);
        super.onCreate(savedInstanceState);

        glView = new GLSurfaceView(this);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(new Cocos2dxRenderer());
        setContentView(glView);

        mStoreKitManager = new bzStoreKitManagerAndroid(this, glView);
        bigeJNI.nativeSetStoreKitManager(mStoreKitManager);

        Adjust.onCreate(new AdjustConfig(this, getString(R.string.adjust_app_token), AdjustConfig.ENVIRONMENT_SANDBOX));
        bigeJNI.nativeSetAdjustManager(new bzAdjustManager(this, glView));
        mAnalytics = new bzAnalytics();
        bigeJNI.nativeSetAnalytics(mAnalytics);

        bigeJNI.nativeSetAdmobManager(new bzAdmobManager(this, glView,
                getString(R.string.admob_app_id), getString(R.string.admob_ad_unit_id)));
        bigeJNI.nativeSetUnityAdManager(new bzUnityAdManager(this));
    }
}
