/*
 * Links the Cocos2d-x activity to Google Play Games through one GoogleApiClient. The client is
 * built in onCreate, connected by gcSignIn and after that at each onStart, and disconnected in
 * onStop. Connection callbacks keep isSignedIn current and report success or failure to native
 * code through setGameCenterAuth. A failed connection goes to BaseGameUtils resolution, whose
 * result comes back in onActivityResult under RC_SIGN_IN and either retries connect or reports an
 * error. Score, leaderboard and achievement calls do nothing while the client is not connected.
 */
package com.bz.bige;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.example.games.basegameutils.BaseGameUtils;

import mustg.gaus.puzzle.gp.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/// GooglePlay Game Services 연동용
public class BigeActivity extends Cocos2dxActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /* Client used to interact with Google APIs. */
    private GoogleApiClient mGoogleApiClient;

    /* Request code used to invoke sign in user interactions. */
    private static final int RC_SIGN_IN = 9001;

    /**
     * RC_UNUSED tags leaderboard screens, whose results onActivityResult ignores; RC_ACHIEVEMENT
     * lets it catch a sign-out made on the achievements screen.
     */
    final int RC_RESOLVE = 5000, RC_UNUSED = 5001, RC_ACHIEVEMENT = 5002;
    private boolean isSignedIn = false;
    /**
     * True while a resolution activity launched by onConnectionFailed is pending; a further
     * failure then reports an error instead of launching another.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Lets the first failed connection start resolution even without a sign-in click; cleared
     * after that first attempt.
     */
    private boolean mAutoStartSignInflow = true;
    private boolean mSignInClicked = false;
    /**
     * Set by gcSignIn and never cleared here, so each later onStart reconnects, including after
     * gcSignOut.
     */
    private boolean mRequreSigned = false;

    int REQUEST_CODE_RESOLVE_ERR = 999;


    /// Activity 시작 시점에서 호출되는 것인데 Activity 가 가져야 할 각종 변수와 초기화를 담당해 준다.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 구글 로그인을 위한 초기화(Play-Service 등) 과정 수행  */
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();


    }

    public void gcReportScore(long score, String id) {
        // Scores submitted while disconnected are dropped, not queued.
        if (!mGoogleApiClient.isConnected()) return;

        Games.Leaderboards.submitScore(mGoogleApiClient, id,
                score);
    }

    public void gcShowLeaderboard(String id) {
        /* 빈 id 를 받으면 모든 리더보드를 보여준다 */
        if (!mGoogleApiClient.isConnected()) return;
        if ( id.equals("")) {
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient),
                    RC_UNUSED);
        }else {
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, id), RC_UNUSED);
        }
    }


    public void gcShowAchievement() {
        if (!mGoogleApiClient.isConnected()) return;
        startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),
                RC_ACHIEVEMENT);
    }

    public void gcSubmitAchievement(String id, double percentComplete) {
        if (!mGoogleApiClient.isConnected()) return;
        // The percentage is truncated to whole steps, so 99.9 sets 99; a value of 100 or more also
        // unlocks the achievement outright.
        Games.Achievements.setSteps(mGoogleApiClient, id,(int)percentComplete);
        if ( percentComplete >=100 ) Games.Achievements.unlock(mGoogleApiClient,id);
    }

    /// 구글 사인인 및 아웃
    public void gcSignIn() {
        mRequreSigned = true;
        // mSignInClicked lets onConnectionFailed launch the resolution UI for this attempt.
        mSignInClicked = true;
        mGoogleApiClient.connect();
    }

    public void gcSignOut() {
        mSignInClicked = false;
        if (isSignedIn()) {
            mGoogleApiClient.disconnect();
            isSignedIn = false;
            // Native code gets the same disconnected code as a failed sign-in.
            setGameCenterAuth(RESOLVE_ERR);
        }
    }

    public boolean isSignedIn() {
        return isSignedIn;
    }

    public String gcGetPlayerId() {
        // An empty string is the result whenever the client is missing or not connected.
        String retStr = "";
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            retStr = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        }
        return retStr;
    }

    /// GooglePlayGame Service 중지 및 확인
    @Override
    protected void onStart() {
        super.onStart();
        if (mRequreSigned) mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("BigeActivity","onConnectionFailed " + connectionResult.toString());
        isSignedIn = false;
        // A failure while a resolution is already running is reported as an error rather than
        // opening a second resolution screen.
        if (mResolvingConnectionFailure) {
            setGameCenterAuth(RESOLVE_ERR);
            return;
        }

        // Without a click or the first automatic attempt, the failure only clears isSignedIn. The
        // boolean from resolveConnectionFailure records whether a resolution is now in progress.
        if (mSignInClicked || mAutoStartSignInflow) {
            mAutoStartSignInflow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = BaseGameUtils
                    .resolveConnectionFailure(this,
                            mGoogleApiClient, connectionResult,
                            RC_SIGN_IN, R.string.sign_in_other_error);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.e("BigeActivity","onConnected");
        isSignedIn = true;
        setGameCenterAuth(RESOLVE_NONE);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.e("BigeActivity","onConnectionSuspended");
        // A suspended connection is retried at once, with no limit on attempts.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            // Both flags are cleared, so a later failure opens resolution again only after another
            // gcSignIn.
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                // Success on the resolution screen means the user can now sign in, so connect is
                // tried again.
                mGoogleApiClient.connect();
            } else {
                setGameCenterAuth(RESOLVE_ERR);
                BaseGameUtils.showActivityResultError(this,
                        requestCode, resultCode, R.string.sign_in_other_error);
            }
        } else if (requestCode == RC_ACHIEVEMENT) {
            // User logged out of the Achievements screen.
            if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                // The logout notice is queued to the GL thread, where native calls are made.
                class TempTask implements Runnable {
                    @Override
                    public void run() {
                        bigeJNI.nativeOnGoogleLoggedOut();
                    }
                }

                BigeMain.glView.queueEvent(new TempTask());
            }
        }
    }

    // 0 : Success
    // 1 : Disconnected
    private static final int RESOLVE_NONE = 0, RESOLVE_ERR = 1;

    /**
     * Runs processGameCenterAuth on the GL render thread; the local class copies the code into a
     * field for the runnable.
     */
    private void setGameCenterAuth(final int error) {
        class TempTask implements Runnable {
            int error;

            public TempTask(final int err) {
                error = err;
            }

            @Override
            public void run() {
                bigeJNI.processGameCenterAuth(error);
            }
        }

        BigeMain.glView.queueEvent(new TempTask(error));
    }

}
