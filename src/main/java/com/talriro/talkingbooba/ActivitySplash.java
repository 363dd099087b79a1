/*
 * Shows the splash layout, then hands off to MainActivity as soon as the activity is resumed.
 * onCreate posts a STOPSPLASH message, and the handler calls startMainActivity. If that runs while
 * the activity is not resumed, it only sets a flag, and onResume does the launch later. The launch
 * first starts push notifications, then opens MainActivity and finishes the splash. An analytics
 * session is opened and attached in onResume and closed in onPause, and screen tracking follows
 * onStart and onStop.
 */
package com.talriro.talkingbooba;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.arellomobile.android.push.PushManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.talriro.talkingbooba.utility.L;
import com.localytics.android.LocalyticsAmpSession;

public class ActivitySplash extends FragmentActivity {
    /**
     * With a zero delay the message is still queued rather than handled inline, so the handler
     * runs only after onCreate has returned.
     */
    private static final long SPLASHTIME = 0L;
    private static final int STOPSPLASH = 0;
    /**
     * Set when a launch was asked for while the activity was not resumed; onResume checks it and
     * launches then.
     */
    private boolean mIsNeedStartActivityMain;
    /**
     * True only between onResume and onPause, and gates startMainActivity.
     */
    private boolean mIsStarted;
    /**
     * Passed to MainActivity under EXTRA_TEST_MODE.
     */
    private boolean mTestModeEnabled = false;

    private LocalyticsAmpSession mLocalyticsSession;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        mLocalyticsSession = new LocalyticsAmpSession(getApplicationContext());
        mLocalyticsSession.open();
        mLocalyticsSession.upload();

        runCommandDelayed(STOPSPLASH);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mLocalyticsSession.open();
        mLocalyticsSession.upload();
        mLocalyticsSession.attach(this);

        mIsStarted = true;
        if (mIsNeedStartActivityMain) startMainActivity();
    }

    @Override
    protected void onPause() {
        // Cleared first, so a STOPSPLASH message handled while paused defers the launch instead of
        // starting MainActivity from the background.
        mIsStarted = false;

        mLocalyticsSession.detach();
        mLocalyticsSession.close();
        mLocalyticsSession.upload();

        super.onPause();
    }

    /**
     * Created during construction on the main thread, so messages are handled there.
     */
    private Handler mSplashHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case STOPSPLASH:
                    startMainActivity();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    private void runCommandDelayed(int what) {
        Message msg = new Message();
        msg.what = what;
        mSplashHandler.sendMessageDelayed(msg, SPLASHTIME);
    }

    private void startMainActivity(){
        if (!mIsStarted) {
            // wait until the activity is resumed
            mIsNeedStartActivityMain = true;
        } else {

            initPushWoosh();

            Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
            intent.putExtra(MainActivity.EXTRA_TEST_MODE, mTestModeEnabled);
            startActivity(intent);
            // Removes the splash from the back stack, so Back from MainActivity does not return
            // here.
            finish();
        }
    }

    private void initPushWoosh() {
        PushManager pushManager = PushManager.getInstance(this);

        // A failure in onStartup is only logged; registration below is still attempted.
        try {
            pushManager.onStartup(this);
        } catch(Exception e) {
            L.e(e);
        }

        pushManager.registerForPushNotifications();
    }
}
