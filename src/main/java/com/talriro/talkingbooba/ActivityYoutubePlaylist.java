/*
 * Shows three configured YouTube playlists as tabs in a ViewPager. If Google services are
 * unavailable, the pager loads without any credential, and a subscribe button appears when a
 * subscribe URL is set and has not been tapped before. Otherwise an OAuth2 credential is built and
 * given an account, either the one stored under "acc_name" or one picked in the chooser, whose
 * result arrives in onActivityResult with code 1000. initYoutube2 then fetches a token in the
 * background. A recoverable auth error opens a consent or Play services screen with code 1002, and
 * a successful result there runs initYoutube2 again. Once a token is fetched without error,
 * mYoutube is built and the pager is loaded.
 */
package com.talriro.talkingbooba;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.common.collect.Lists;
import com.talriro.talkingbooba.model.AppConfig;
import com.talriro.talkingbooba.ui.fragments.FragmentYoutubePlaylist;
import com.talriro.talkingbooba.ui.widget.PagerSlidingTabStrip;
import com.talriro.talkingbooba.utility.L;
import com.talriro.talkingbooba.utility.Localization;
import com.talriro.talkingbooba.utility.PreferencesManager;
import com.talriro.talkingbooba.utility.Utils;
import com.localytics.android.LocalyticsAmpSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityYoutubePlaylist extends FragmentActivity implements View.OnClickListener {
    /**
     * The OAuth2 scope passed to the credential when it is created in initYoutube.
     */
    private static final List<String> YOUTUBE_SCOPE = Lists.newArrayList("https://www.googleapis.com/auth/youtube");
    /**
     * Shared, stateless helpers passed to YouTube.Builder in initYoutube2.
     */
    public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
    public static final JsonFactory JSON_FACTORY = new JacksonFactory();

    /**
     * Comes from the "acc_name" preference or from the chooser result, and is copied into
     * mCredential before any token fetch.
     */
    private String mAccountName;
    private GoogleAccountCredential mCredential;

    /**
     * Stays null on the path without Google services and after a token error, and is set only in
     * onPostExecute.
     */
    public YouTube mYoutube;

    private TextView mTextButtonSubscribe;
    private PagerSlidingTabStrip mIndicator;
    private ViewPager mPager;
    private LocalyticsAmpSession mLocalyticsSession;

    /**
     * Starts the activity with no check; all authorization happens inside onCreate.
     */
    public static void runIfAuthorise(Context context){
        Intent i = new Intent(context, ActivityYoutubePlaylist.class);

        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_playlist);

        mLocalyticsSession = new LocalyticsAmpSession(getApplicationContext());
        mLocalyticsSession.open();
        mLocalyticsSession.upload();

        TextView textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setText(Localization.getString("playlist_screen_title"));

        mTextButtonSubscribe = (TextView)findViewById(R.id.text_button_subscribe);
        mTextButtonSubscribe.setText(Localization.getString("youtube_button_subscribe"));
        mTextButtonSubscribe.setOnClickListener(this);

        mIndicator = (PagerSlidingTabStrip)findViewById(R.id.indicator);

        mPager = (ViewPager)findViewById(R.id.view_pager);
        // With exactly three pages, a limit of 3 keeps every playlist fragment alive while
        // switching tabs.
        mPager.setOffscreenPageLimit(3);

        findViewById(R.id.button_close).setOnClickListener(this);

        initYoutube();
    }

    @Override
    protected void onStart(){
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mLocalyticsSession.open();
        mLocalyticsSession.upload();
        mLocalyticsSession.attach(this);
    }

    @Override
    protected void onPause() {
        mLocalyticsSession.detach();
        mLocalyticsSession.close();
        mLocalyticsSession.upload();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code of the account chooser started in initYoutube.
        if (requestCode == 1000){
            if (resultCode == RESULT_OK) {
                mAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

                // Without an account name no credential can be used, so the screen closes.
                if (mAccountName == null){
                    L.e("pick null");
                    finish();
                    return;
                }

                // Stored so the next visit reads it in initYoutube and skips the chooser.
                PreferencesManager.getInst().put("acc_name", mAccountName);

                // The account must be set before initYoutube2 calls getToken.
                mCredential.setSelectedAccountName(mAccountName);
                initYoutube2();
            } else {
                L.e("finish");
                finish();
            }
        } else if (requestCode == 1001 || requestCode == 1002){
            // The consent or Play services screen was accepted, so permission is recorded and the
            // token fetch is retried.
            if (resultCode == RESULT_OK){
                L.e("recoverable ok");

                PreferencesManager.getInst().put("yt_permitted", true);

                // The analytics event is wrapped, so a failure to send it cannot stop the retry
                // below.
                try {
                    Map<String, String> myEvent = MapBuilder
                            .createEvent("events",     // Event category
                                    "youtube_permission_obtained",   // Event action
                                    null,      // Event label
                                    null)            // Event value
                            .build();
                    EasyTracker.getInstance(this).send(myEvent);

                    L.e("send to ga: permission obtained");
                } catch (Exception e){
                    L.e(e);
                }

                initYoutube2();
            } else {
                L.e("recoverable no ok");
                finish();
            }
        }
    }

    /**
     * Called from the AsyncTask's background thread, so the work is posted to the UI thread, where
     * dialogs and activity starts belong. GooglePlayServicesAvailabilityException is a subclass of
     * UserRecoverableAuthException, so it must be tested first. Exceptions of any other type are
     * ignored. Both branches use 1002, which onActivityResult treats as a retry.
     */
    public void handleException(final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (e instanceof GooglePlayServicesAvailabilityException) {
                    int statusCode = ((GooglePlayServicesAvailabilityException)e).getConnectionStatusCode();
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, ActivityYoutubePlaylist.this, 1002);
                    dialog.show();
                } else if (e instanceof UserRecoverableAuthException) {
                    Intent intent = ((UserRecoverableAuthException)e).getIntent();
                    startActivityForResult(intent, 1002);
                }
            }
        });
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.button_close:
                finish();
                break;
            case R.id.text_button_subscribe:
                Utils.openBrowserWithLink(this, AppConfig.instance.youtubeSubscribeUrl);
                // Persisted so that initYoutube keeps the button hidden on later visits.
                PreferencesManager.getInst().put("youtube_browser_subscribed", true);
                mTextButtonSubscribe.setVisibility(View.GONE);
                break;
        }
    }

    private void initYoutube(){
        boolean googleAvailable = Utils.isGoogleAvailable(this);

        if (!googleAvailable){
            L.e("google is no available");

            final boolean isBrowserSubscribed = PreferencesManager.getInst().get("youtube_browser_subscribed", false);
            // For example, with a subscribe URL set and the flag still false, the button shows;
            // tapping it once hides it for good.
            final boolean isShowButtonSubscribe = (AppConfig.instance.youtubeSubscribeUrl != null) && !isBrowserSubscribed;
            mTextButtonSubscribe.setVisibility(isShowButtonSubscribe ? View.VISIBLE : View.GONE);

            // The pager is loaded with mYoutube left null.
            loadPlaylist();
        } else {
            mTextButtonSubscribe.setVisibility(View.GONE);

            // mCredential is assigned on the UI thread before the thread starts, so that the chooser,
            // initYoutube2 and a result that arrives first (after a recreation) all find it.
            mCredential = GoogleAccountCredential.usingOAuth2(ActivityYoutubePlaylist.this, YOUTUBE_SCOPE);
            // The stored account is read off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mAccountName = PreferencesManager.getInst().get("acc_name", null);

                    // No stored account: the chooser's result comes back through onActivityResult
                    // with code 1000.
                    if (mAccountName == null){
                        try {
                            startActivityForResult(mCredential.newChooseAccountIntent(), 1000);
                        } catch (ActivityNotFoundException e){
                            L.e(e);
                            error(e);
                        }
                    } else {
                        mCredential.setSelectedAccountName(mAccountName);

                        initYoutube2();
                    }

                }
            }).start();
        }
    }

    private void error(Exception e){

    }

    private void initYoutube2(){
        new AsyncTask<Void, Void, Void>(){
            // Set per task in doInBackground and read in onPostExecute, which AsyncTask runs after
            // the background work.
            private boolean mError = false;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // A blocking network call, hence the background thread; a missing grant shows
                    // up as UserRecoverableAuthException.
                    String token = mCredential.getToken();

                    // A non-empty token means access was granted, and this is remembered in
                    // preferences.
                    if (token != null && !TextUtils.isEmpty(token)){
                        L.e("token not null, yt permitted!");
                        PreferencesManager.getInst().put("yt_permitted", true);
                    }

                    L.e("token received = " + (token != null));
                } catch (UserRecoverableAuthException e) {
                    L.e(e);

                    mError = true;
                    // Starts the consent flow, whose result re-enters this method through
                    // onActivityResult.
                    handleException(e);
                } catch (GoogleAuthException e) {
                    L.e(e);

                    mError = true;
                    error(e);
                } catch (IOException e) {
                    L.e(e);

                    mError = true;
                    error(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // On any error the pager is not loaded, and the screen stays empty unless a
                // consent result triggers a retry.
                if (!mError){
                    // The credential authorizes each request this client makes; the application
                    // name comes from the app_name string.
                    mYoutube = new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY, mCredential).setApplicationName(getString(R.string.app_name)).build();

                    loadPlaylist();
                }
            }
        }.execute();
    }

    private void loadPlaylist(){
        // Each call installs a fresh adapter, so a retried load replaces any earlier pages.
        mPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        mIndicator.setViewPager(mPager);
    }

    /**
     * Builds all three fragments up front, each given one playlist ID from AppConfig. getItem
     * returns these same instances by position, and getPageTitle gives the matching localized
     * titles.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments = new ArrayList<Fragment>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);

            Fragment playlist1 = new FragmentYoutubePlaylist();
            Bundle b1 = new Bundle();
            b1.putString(FragmentYoutubePlaylist.EXTRA_PLAYLIST_ID, AppConfig.instance.youtubePlaylist1);
            playlist1.setArguments(b1);
            mFragments.add(playlist1);

            Fragment playlist2 = new FragmentYoutubePlaylist();
            Bundle b2 = new Bundle();
            b2.putString(FragmentYoutubePlaylist.EXTRA_PLAYLIST_ID, AppConfig.instance.youtubePlaylist2);
            playlist2.setArguments(b2);
            mFragments.add(playlist2);

            Fragment playlist3 = new FragmentYoutubePlaylist();
            Bundle b3 = new Bundle();
            b3.putString(FragmentYoutubePlaylist.EXTRA_PLAYLIST_ID, AppConfig.instance.youtubePlaylist3);
            playlist3.setArguments(b3);
            mFragments.add(playlist3);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 2 get an empty title; with getCount fixed at 3, that case
            // does not arise.
            String title = "";

            switch (position){
                case 0:
                    title = Localization.getString("youtube_playlist1_title");
                    break;
                case 1:
                    title = Localization.getString("youtube_playlist2_title");
                    break;
                case 2:
                    title = Localization.getString("youtube_playlist3_title");
                    break;
            }

            return title;
        }
    }
}
