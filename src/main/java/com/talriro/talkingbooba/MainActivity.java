/*
 * Decides which version of the video content to play, downloads whatever is missing, and then
 * hands the content to VideoActivity. onCreate picks a cache directory and starts LoadTask.
 * LoadTask compares the local and remote version.ini files and picks a video resolution, then
 * either loads the local actions, triggers, buttons and locales or starts DownloadFilesAsync.
 * DownloadFilesAsync fetches the video and those configuration files and writes version.ini last.
 * All steps share the activity's fields (version numbers and strings, chosen resolution,
 * up-to-date flag, loaded lists), which background threads write and UI-thread callbacks read.
 * Every path is built from the version string and resolution, so
 * checkServerStateAndObtainVideoResolution must run before any file check or load.
 */
package com.talriro.talkingbooba;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.talriro.talkingbooba.model.Action;
import com.talriro.talkingbooba.model.AppConfig;
import com.talriro.talkingbooba.model.ButtonData;
import com.talriro.talkingbooba.model.Trigger;
import com.talriro.talkingbooba.utility.L;
import com.talriro.talkingbooba.utility.Localization;
import com.talriro.talkingbooba.utility.Utils;
import com.localytics.android.LocalyticsAmpSession;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ini4j.Ini;
import org.ini4j.Profile.Section;

public class MainActivity extends FragmentActivity {
	public static final String TAG = "Buba/MainActivity";
	public static final String EXTRA_TEST_MODE = "extra_test_mode";
	/**
	 * One-element array holding the video path that setVideoFileName builds; it is passed whole as
	 * a string-array extra.
	 */
	private final String[] mVideoFileNames = new String[1];
	/**
	 * Root for all local content, laid out as directory/<version>/<W>x<H>/ plus
	 * directory/<version>/locales and directory/version.ini.
	 */
	public static String directory = "";
	
	private boolean mTestMode;
	/**
	 * Set true when the local version equals the server's, or when the server cannot be read but
	 * some local version (number above 0) exists.
	 */
	private boolean mLocalFilesUpToDate = false;
	private TextView mTextLoading = null;
	private ProgressDialog mProgressDialog;
	/**
	 * Id passed to showDialog and dismissDialog and matched in onCreateDialog.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	
	private LoadTask loadTask = null;

	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Chosen resolution; readResolution sets the width to -1 when no listed size fits the screen,
	 * and 0 means no resolution was read.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	/**
	 * Numeric versions are the cur_version string with its hyphens removed, e.g. "3-1-7" split
	 * into "3","1","7" and joined as 317; the string forms name the version directories.
	 */
	private int mCurrentVersion = 0;
	private String mCurrentVersionStr = "";
	private int mServerVersion = 0;
	private String mServerVersionStr = "";
	/**
	 * Remote version.ini, kept so DownloadFilesAsync can write it locally only after every
	 * download step has succeeded.
	 */
	private Ini mServerIni = null;

	private ArrayList<Action> mActions;
	private ArrayList<Trigger> mTriggers;
	private ArrayList<ButtonData> mButtons;

	private String mButtonsImagePath;

	private Bundle mLocalizedMessages;
	private LocalyticsAmpSession mLocalyticsSession;
	
	@Override
	protected void onPause()
	{
		// The session is closed before upload so the session that just ended is included in the
		// upload.
		mLocalyticsSession.detach();
		mLocalyticsSession.close();
		mLocalyticsSession.upload();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reopens the session that onPause closed and reattaches it to this activity.
		mLocalyticsSession.open();
		mLocalyticsSession.upload();
		mLocalyticsSession.attach(this);
	}

	private void goToVideoActivity() {
		// Prefers the server version when one was read, so the base URL matches the downloaded
		// files; for server "3-1-7" it becomes the server URL plus "3-1-7/".
		String versionDir = mServerVersionStr != null && !mServerVersionStr.isEmpty() ? mServerVersionStr :  mCurrentVersionStr;
		AppConfig.instance.baseUrl = getServerUrl() + versionDir + "/";

		Intent intent = new Intent(this, VideoActivity.class);
		intent.putExtra("com.iricom.buba.VideoActivity.location", mVideoFileNames);
		intent.putExtra("com.iricom.buba.VideoActivity.videoWidth", mVideoWidth);
		intent.putExtra("com.iricom.buba.VideoActivity.videoHeight", mVideoHeight);
		intent.putExtra("com.iricom.buba.VideoActivity.screenWidth", mScreenWidth);
		intent.putExtra("com.iricom.buba.VideoActivity.screenHeight", mScreenHeight);
		intent.putParcelableArrayListExtra("com.iricom.buba.VideoActivity.actions", mActions);
		intent.putParcelableArrayListExtra("com.iricom.buba.VideoActivity.triggers", mTriggers);
		intent.putParcelableArrayListExtra("com.iricom.buba.VideoActivity.buttons", mButtons);
		intent.putExtra("com.iricom.buba.VideoActivity.buttons_image", mButtonsImagePath);
		startActivity(intent);

		// Finishing removes this loader from the back stack, so leaving VideoActivity does not
		// return here.
		finish();
	}

	public boolean isOnline() {
	    ConnectivityManager cm = 
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A null NetworkInfo means no active network; a connecting network also counts as online.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Keeps the display on while content may be downloading.
		getWindow().getDecorView().setKeepScreenOn(true);

		// Test mode only changes the server subtree that getServerUrl returns.
		mTestMode = getIntent().getBooleanExtra(EXTRA_TEST_MODE, false);

		// Real screen size is the upper bound that readResolution applies to the available video
		// sizes.
		Point screenSize = Utils.getRealScreenSize();
		mScreenWidth = screenSize.x;
		mScreenHeight = screenSize.y;

		   mLocalyticsSession = new LocalyticsAmpSession(getApplicationContext());
		   mLocalyticsSession.open();
		   mLocalyticsSession.upload();
		   
		mTextLoading = (TextView) findViewById(R.id.textLoading);
		mTextLoading.setText(Localization.getString("downloading_content_process"));
		try {
			// getExternalCacheDir returns null when external storage is unavailable, so
			// getAbsolutePath throws and the catch switches to the internal cache.
			directory = getExternalCacheDir().getAbsolutePath();
		} catch(Exception e) {
			// fallback to internal memory if external is unavailable
			L.e(e);
			directory = getCacheDir().getAbsolutePath();
		}
		L.e("directory " + directory);
		// exitOnError is true, so a directory that cannot be created finishes the activity with an
		// error toast.
		L.e("create dir " + createDirectoryIfNotExists(directory, true));
		
		// Started only after the directory is set, because the background work builds every path
		// from it.
		loadTask = new LoadTask();
		loadTask.execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);  // Initialize easy tracker
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);  // Stop easy tracker
	}

	private boolean createDirectoryIfNotExists(String dirname, boolean exitOnError) {
		File fDirectory = new File(dirname);
		// mkdirs returns false when the directory already exists, so exists() keeps that case a
		// success.
		boolean result = fDirectory.mkdirs() || fDirectory.exists();
		if (!result && exitOnError) {
			Log.e(TAG, "error creating directory " + dirname);
			Toast.makeText(MainActivity.this, Localization.getString("downloading_content_error"), Toast.LENGTH_LONG).show();
			finish();
		}
		return result;
	}

	private class LoadTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			Log.w("checkBlackScreen:","onPreExecute");
		}
		
		@Override
		protected String doInBackground(Void... arg0) {
			String error = null;
			URL url = null;
			try {
				url = new URL(getServerUrl() + "version.ini");
			} catch (MalformedURLException e) {
				error = "Error connecting server: 1";
			}
			if (error == null) {
				// A false result with width -1 means no resolution fits the screen; any other
				// false result is reported as a server problem.
				if (!checkServerStateAndObtainVideoResolution(url)) {
					if (mVideoWidth == -1) {
						error = "Error selecting video resolution";
					} else {
						error = "Error connecting server: 2";
					}
				}
			}
			// When an update is needed, playback points at the server version's path; otherwise,
			// and on error, it points at the current local version.
			if (!mLocalFilesUpToDate && error == null) {
				setVideoFileName(mServerVersionStr);
			} else {
				setVideoFileName(mCurrentVersionStr);
			}
			return error;
		}
		@Override
		protected void onPostExecute(String error) {
			Log.w("checkBlackScreen:","onPostExecute start");
			mTextLoading.setVisibility(View.GONE);
			boolean canContinue = false;
			if (error == null) {
				// Even when the versions match, the local video and each local config must load,
				// and any failure turns this into a download.
				if (mLocalFilesUpToDate) {
					if (!checkLocalFiles()) {
						mLocalFilesUpToDate = false;
					} else if (!loadIniFiles(false)) {
						mLocalFilesUpToDate = false;
					} else if (!loadButtons(false)) {
						mLocalFilesUpToDate = false;
					} else if (!loadLocales(false)) {
						mLocalFilesUpToDate = false;
					}
				}
				if (mLocalFilesUpToDate) {
					canContinue = true;
				} else {
					startDownloadingFiles();
				}
			} else {
				// After a server or resolution error, the app can still run when all content of
				// the current local version loads; otherwise it shows an error and closes.
				if (checkLocalFiles() && loadIniFiles(false) && loadButtons(false) && loadLocales(false)) {
					canContinue = true;
				} else {
					Log.e(TAG, error);
					Toast.makeText(MainActivity.this, Localization.getString("downloading_content_error"), Toast.LENGTH_LONG).show();
					finish();
				}
			}
			if (canContinue) {
				// Reset to the current version because local content was just verified and loaded
				// from there.
				setVideoFileName(mCurrentVersionStr);
				goToVideoActivity();
			}
			Log.w("checkBlackScreen:","onPostExecute end");
		}
	}

	private void startDownloadingFiles() {
		if (!isOnline()) {
    		Toast.makeText(MainActivity.this, Localization.getString("network_error"), Toast.LENGTH_LONG).show();
			finish();
		} else {
			// Server and local paths mirror each other, e.g. directory/3-1-7/1280x720/video.mp4
			// locally.
			String video_url = getServerUrl() +
					mServerVersionStr + "/" + mVideoWidth + "x" + mVideoHeight + "/video.mp4";
			String video_path = directory +  "/" +
					mServerVersionStr + "/" + mVideoWidth + "x" + mVideoHeight + "/video.mp4";
			// Both the resolution directory and the locales directory must exist before
			// FileOutputStream and the ini store calls write into them.
			L.e("create dir " + createDirectoryIfNotExists(directory + "/" +
					mServerVersionStr + "/" + mVideoWidth + "x" + mVideoHeight, true));
			L.e("create dir " + createDirectoryIfNotExists(directory + "/" +
					mServerVersionStr + "/locales", true));
			L.e("download " + video_url + " to " + video_path);
			new DownloadFilesAsync().execute(video_url, video_path);
		}
	}

	class DownloadFilesAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			Log.w("checkBlackScreen:DownloadFilesAsync","onPreExecute");
			// Exceptions from the managed dialog are only logged; the download proceeds without a
			// visible dialog.
			try {
				showDialog(DIALOG_DOWNLOAD_PROGRESS);
			} catch (Exception e) {
				L.e(e);
			}
		}

		@Override
		protected String doInBackground(String... aurl) {
			// The video is fetched when the version changed, or when the version is unchanged but
			// the video file at the current version path is missing.
			boolean versionChanged = mCurrentVersion != mServerVersion;
			boolean needToDownloadVideo = versionChanged;
			if (!needToDownloadVideo) {
				// check local files
				if (!checkLocalFiles()) {
					needToDownloadVideo = true;
				}
			}
			if (needToDownloadVideo) {
				InputStream input = null;
				OutputStream output = null;
				try {
					URL url = new URL(aurl[0]);
					String path = aurl[1];
					URLConnection connection = url.openConnection();
					connection.connect();
					// Content length is the reference for progress and for the completeness check
					// after the loop; an unknown length is reported as -1.
					int sizeOfFile = connection.getContentLength();
					Log.d(TAG, "Size of file to download: " + sizeOfFile);
					input = new BufferedInputStream(url.openStream());
					output = new FileOutputStream(path);

					byte[] data = new byte[102400];
					long total = 0;
					int progress = -1;
					int count;
					while ((count = input.read(data)) != -1) {
						total += count;
						// the video takes up to 96%, the rest is left for the ini, button and locale steps
						int newProgress = (int) (96L * total / sizeOfFile);

						// Publishes only when the whole percentage rises, so the dialog changes
						// once per percent instead of once per 100 KB buffer.
						if (newProgress > progress) {
							publishProgress(newProgress);
							progress = newProgress;
							Log.i("booba","publish progress total=" + total + " sizeOfFile=" + sizeOfFile + "  progress=" + newProgress);
						}
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();
					// An empty body or a byte count different from the announced length fails the
					// step, so the error path in onPostExecute then deletes the version directory.
					if (total == 0) {
						return "Error downloading file: 2";
					} else if (total != sizeOfFile) {
						return "Error downloading file: 3";
					}
				} catch (Exception e) {
					Log.e(TAG, "Error downloading file: " + e.toString());
					try {
						// Removes the partial video so a later checkLocalFiles cannot mistake it
						// for a complete file.
						new File(aurl[1]).delete();
					} catch (Exception e1) {
						Log.e(TAG, "Error deleting corrupted file! " + e1.toString());
						return "Corrupted file saved to BubaFiles!";
					}
					return "Error downloading file: 1";
				} finally {
					try {
						// Closes the streams again on every exit path, including the early returns
						// above.
						if (output != null) output.close();
						if (input != null) input.close();
					} catch (Exception e) {
						L.e(e);
					}
				}
			}

			publishProgress(97);
			// With an unchanged version the local copy is tried first and the server copy is the
			// fallback; with a changed version only the server copy is loaded. Each finished step
			// adds one percent.
			if ((!versionChanged && loadIniFiles(false)) || loadIniFiles(true)) {
				publishProgress(98);  // 98% downloaded
				if ((!versionChanged && loadButtons(false)) || loadButtons(true)) {
					publishProgress(99);  // 99% downloaded
					if ((!versionChanged && loadLocales(false)) || loadLocales(true)) {
						publishProgress(100);  // 100% downloaded
						try {
							// Writing version.ini last means the next launch reports the new
							// version only after the video and all three configuration steps
							// succeeded; a failed write is only logged.
							mServerIni.store(new File(directory + "/version.ini"));
						} catch (Exception e) {
							L.e(e);
						}
						return null;
					} else {
						return "Error loading localized messages";
					}
				} else {
					return "Error loading buttons";
				}
			} else {
				return "Error loading actions and triggers";
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			try {
				// mProgressDialog exists only after onCreateDialog ran, so failures here are
				// logged rather than allowed to stop the task.
				mProgressDialog.setProgress(progress[0]);
			} catch (Exception e) {
				L.e(e);
			}
		}

		@Override
		protected void onPostExecute(String error) {
			if (error == null) {
				try {
					dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
				} catch (IllegalArgumentException e) {
					L.e(e);
				}
				goToVideoActivity();
			} else {
				// remove partially downloaded files
				try {
					// Removes everything under the server version's directory, including
					// configuration files stored before the failing step.
					deleteDirectory(new File(directory +  "/" + mServerVersionStr));
				} catch (Exception e1) {
					Log.e(TAG, "error deleting partially downloaded directory " + mServerVersionStr);
				}
				// Falls back to the previously installed version when its video and all three
				// configurations still load locally.
				boolean canRestart = checkLocalFiles() && loadIniFiles(false) && loadButtons(false) && loadLocales(false);
				if (canRestart) {
					// fall back to the previously downloaded version
					Log.w(TAG, "error loading new version " + error + "; reverting to older version!");
					setVideoFileName(mCurrentVersionStr);
					dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
					goToVideoActivity();
				} else {
					Log.e(TAG, error);
					Toast.makeText(MainActivity.this, Localization.getString("downloading_content_error"), Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}
	}

	private void deleteDirectory(File file) {
		if (file.isDirectory()) {
			// Children are deleted first, because File.delete does not remove a non-empty
			// directory.
			for (File child : file.listFiles()) {
				deleteDirectory(child);
			}
		}
		file.delete();
	}

    public boolean checkLocalFiles() {
    	// Checks only that the video exists for the current version and chosen resolution; the
    	// configuration files are checked when they are loaded.
    	String path = directory +  "/" + mCurrentVersionStr + "/" + mVideoWidth + "x" + mVideoHeight + "/video.mp4";
    	return new File(path).exists();
    }

	public boolean checkServerStateAndObtainVideoResolution(URL url) {
		boolean success = true;
		String localIniPath = directory + "/version.ini";
		Section localIniGlobalSection = null;
		try {
			File f = new File(localIniPath);
			Ini localIni = new Ini();
			// Global-section mode lets keys appear outside a [section], and multi-option keeps
			// every repeated resolutions[] value.
			localIni.getConfig().setGlobalSection(true);
			localIni.getConfig().setMultiOption(true);
			localIni.load(f);
			localIniGlobalSection = localIni.get(localIni.getConfig().getGlobalSectionName());
			String currentVersionStr = localIniGlobalSection.get("cur_version");
			mCurrentVersion = Integer.parseInt(TextUtils.join("", currentVersionStr.split("-", 3)));
			mCurrentVersionStr = currentVersionStr;
			Log.d(TAG, "local cur_version: " + mCurrentVersion);
		} catch (Exception e1) {
			Log.e(TAG, "error reading local ini: " + e1.toString());
			// With no readable local ini the version is 0, so a remote failure cannot mark local
			// files as up to date, and mCurrentVersionStr keeps its previous value.
			mCurrentVersion = 0;
		}

		Ini ini = null;
		Section iniGlobalSection = null;
		try {
			ini = new Ini();
			ini.getConfig().setGlobalSection(true);
			ini.getConfig().setMultiOption(true);
			ini.load(url);
		} catch (Exception e) {
			Log.e(TAG, "error loading remote ini: " + e.toString());
			success = false;
			// With no server, existing local content is treated as current so LoadTask's error
			// path can still play it.
			if (mCurrentVersion > 0) {
				mLocalFilesUpToDate = true;
			}
		}
		if (success) {
			try {
				iniGlobalSection = ini.get(ini.getConfig().getGlobalSectionName());
				String serverVersionStr = iniGlobalSection.get("cur_version");
				mServerVersion = Integer.parseInt(TextUtils.join("", serverVersionStr.split("-", 3)));
				mServerVersionStr = serverVersionStr;
				Log.d(TAG, "remote cur_version: " + mServerVersion);
				if (mCurrentVersion == mServerVersion) {
					mLocalFilesUpToDate = true;
					Log.d(TAG, "no need to update files");
				} else {
					mLocalFilesUpToDate = false;
					Log.d(TAG, "need to update local files");
				}
			} catch (Exception e) {
				Log.e(TAG, "error processing ini: " + e.toString());
				if (mCurrentVersion > 0) {
					mLocalFilesUpToDate = true;
				}
			}
		}

		try {
			// When the server could not be read, resolution and settings come from the local
			// version.ini instead.
			if (!success) {
				// a broken local config is only logged, the resolution check below decides
				try {
					readServerConfig(localIniGlobalSection);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					e.printStackTrace();
				}
			} else {
				readServerConfig(iniGlobalSection);
			}

	    	// Width -1 (nothing fits) or 0 (no resolution read) fails the check, even when the
	    	// server was reachable.
	    	if (mVideoWidth <= 0) {
	    		success = false;
	    	} else if (success) {
	    		File f = new File(localIniPath);
	    		mServerIni = ini;
	    		// a new version is recorded only once all of its files are downloaded (DownloadFilesAsync)
	    		if (mLocalFilesUpToDate) {
	    			ini.store(f);
	    		}
	    	}
		} catch (Exception e) {
			Log.e(TAG, "error processing ini: " + e.toString());
    		success = false;
		}

		return success;
    }

	private void readServerConfig(Section localIniGlobalSection) {
		// Exceptions from readResolution are not caught here, so they reach the caller's handler.
		readResolution(localIniGlobalSection);

		try {
			AppConfig.instance.youtubeChannel = localIniGlobalSection.get("youtube_channel");
			AppConfig.instance.youtubeSubscribeUrl = localIniGlobalSection.get("youtube_subscribe_url");
			AppConfig.instance.youtubePlaylist1 = localIniGlobalSection.get("youtube_playlist[1]");
			AppConfig.instance.youtubePlaylist2 = localIniGlobalSection.get("youtube_playlist[2]");
			AppConfig.instance.youtubePlaylist3 = localIniGlobalSection.get("youtube_playlist[3]");
			AppConfig.instance.youtubeWebPlaylist = localIniGlobalSection.get("youtube_web_playlist");
			// read last, so that a missing or non-numeric value leaves the settings above set
			AppConfig.instance.vungle = Integer.valueOf(localIniGlobalSection.get("vungle"));
		} catch (Exception e) {
			L.e(e);
		}
	}

	private void readResolution(Section localIniGlobalSection) {
		// Among the listed sizes that fit within the screen in both dimensions, the one with the
		// largest width plus height wins.
		List<String> resolutions = localIniGlobalSection.getAll("resolutions[]");
		int maxval = 0;
		for (int i = 0; i < resolutions.size(); i++) {
			String resolution = resolutions.get(i);
			Log.d(TAG, "resolution: " + resolution);
			String[] resParts = resolution.split("x", 2);
			int w = Integer.parseInt(resParts[0]);
			int h = Integer.parseInt(resParts[1]);
			// Example for a 1280x720 screen with 1920x1080, 1280x720 and 854x480 listed: 1920x1080
			// does not fit, 1280x720 gives 2000 and is chosen, and 854x480 gives only 1334.
			if (w <= mScreenWidth && h <= mScreenHeight && w + h > maxval) {
				maxval = w + h;
				mVideoWidth = w;
				mVideoHeight = h;
			}
		}
		// No fitting size leaves maxval at 0, and the -1 width is how callers recognise this case.
		if (maxval <= 0) {
			mVideoWidth = -1;
		}
		Log.d(TAG, "Selected video size: " + mVideoWidth + "x" + mVideoHeight);
	}

	public void setVideoFileName(String versionNumber) {
		// The path uses the chosen resolution, so it is only meaningful after readResolution has
		// run.
		mVideoFileNames[0] = directory + "/" + versionNumber + "/" + mVideoWidth + "x" + mVideoHeight + "/video.mp4";
	}

	@SuppressLint("NewApi")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog= null;
	    switch (id) {
	        case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
	            mProgressDialog = new ProgressDialog(this);
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// Available from API 11; a null format hides the byte-count text, so only the
					// percentage is shown.
					mProgressDialog.setProgressNumberFormat(null);
				}
	           
	            mProgressDialog.setMessage(Localization.getString("downloading_content_process"));
	            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	            // The dialog cannot be dismissed while the download runs; onPostExecute dismisses
	            // it.
	            mProgressDialog.setCancelable(false);
	            dialog = mProgressDialog;
	            break;
	        default:
	            break;
	    }
	    return dialog;
	}

	public boolean loadIniFiles(boolean remote) {
	    boolean success = true;
	    Ini actionsIni;
	    Section actionsIniSection;
	    Ini triggersIni;
	    Section triggersIniSection;

		try {
		    actionsIni = new Ini();
		    triggersIni = new Ini();

		    // Remote reads use the server version, local reads use the current version, and both
		    // use the chosen resolution.
		    if (remote) {
		        Log.d(TAG, "reading remote actions and triggers");
		        String serverPrefix = getServerUrl() +
		        		mServerVersionStr + "/" + mVideoWidth + "x" + mVideoHeight;
		        actionsIni.load(new URL(serverPrefix + "/" + "actions.ini"));
		        Log.e("checkIni:", serverPrefix + "/" + "actions.ini");
		        triggersIni.load(new URL(serverPrefix + "/" + "triggers.ini"));
		    } else {
		        Log.d(TAG, "reading local actions and triggers");
		        String localPrefix = directory + "/" +
		        		mCurrentVersionStr + "/" + mVideoWidth + "x" + mVideoHeight;
		        actionsIni.load(new File(localPrefix + "/" + "actions.ini"));
		        triggersIni.load(new File(localPrefix + "/" + "triggers.ini"));
		    }

		    int actionsCount = actionsIni.size();
		    Log.d(TAG, "Actions count: " + actionsCount);
		    mActions = new ArrayList<Action>();
		    // Each section of actions.ini becomes one Action named after its section, with integer
		    // start_time and end_time; a missing or non-numeric value fails the whole load.
		    for (String key : actionsIni.keySet()) {
		        actionsIniSection = actionsIni.get(key);
		        Action action = new Action();
		        action.name = key;
		        action.startTime = Integer.parseInt(actionsIniSection.get("start_time"));
		        action.endTime = Integer.parseInt(actionsIniSection.get("end_time"));
		        mActions.add(action);
		        Log.d(TAG, "Loaded action: " + action);
		    }

		    int triggersCount = triggersIni.size();
		    Log.d(TAG, "Triggers count: " + triggersCount);
		    mTriggers = new ArrayList<Trigger>();
		    for (String key : triggersIni.keySet()) {
		        triggersIniSection = triggersIni.get(key);
		        Trigger trigger = new Trigger();
		        trigger.name = key;
		        trigger.actionName = triggersIniSection.get("action");
		        String strType = triggersIniSection.get("type");
		        // Only tap triggers carry a rectangle; unrecognised types become UNDEFINED, while
		        // a section without a type throws and fails the load.
		        if (strType.equalsIgnoreCase("tap")) {
		        	trigger.type = Trigger.TriggerType.TAP;
		        	trigger.tapTop = Integer.parseInt(triggersIniSection.get("top"));
		        	trigger.tapLeft = Integer.parseInt(triggersIniSection.get("left"));
		        	trigger.tapWidth = Integer.parseInt(triggersIniSection.get("width"));
		        	trigger.tapHeight = Integer.parseInt(triggersIniSection.get("height"));
		        } else if (strType.equalsIgnoreCase("shake")) {
		        	trigger.type = Trigger.TriggerType.SHAKE;
				} else if (strType.equalsIgnoreCase("rotate")) {
		        	trigger.type = Trigger.TriggerType.ROTATE;
		        } else {
		        	trigger.type = Trigger.TriggerType.UNDEFINED;
		        }
		        mTriggers.add(trigger);
		        Log.d(TAG, "Loaded trigger: " + trigger);
		    }

		    // Remote copies are stored under the server version's directory, which
		    // startDownloadingFiles created before the download began.
		    if (remote) {
		        Log.d(TAG, "Saving remote actions and triggers");
		        String prefix = directory + "/" +
		        		mServerVersionStr + "/" + mVideoWidth + "x" + mVideoHeight;
		        File actionsFile = new File(prefix + "/" + "actions.ini");
		        actionsIni.store(actionsFile);
		        File triggersFile = new File(prefix + "/" + "triggers.ini");
		        triggersIni.store(triggersFile);
		        Log.d(TAG, "Saved.");
		    }
		} catch (Exception e) {
		    Log.e(TAG, "Error loading ini files " + e);			
		    e.printStackTrace();
		    success = false;
		}
	    return success;
	}

	public boolean loadButtons(boolean remote) {
	    boolean success = true;
	    Ini buttonsIni;
	    Section buttonsIniSection;

		try {
		    buttonsIni = new Ini();
			File f = new File(directory + "/" +
	        		mCurrentVersionStr + "/" + mVideoWidth + "x" + mVideoHeight + "/" + "buttons.png");
			// A local load happens only when buttons.png exists in the current version's
			// directory; otherwise the buttons are fetched from the server even when remote is
			// false.
			if (!remote && f.exists()) {
		        Log.d(TAG, "reading local buttons");
		        String localPrefix = directory + "/" +
		        		mCurrentVersionStr + "/" + mVideoWidth + "x" + mVideoHeight;
		        buttonsIni.load(new File(localPrefix + "/" + "buttons.ini"));
		        mButtonsImagePath = localPrefix + "/" + "buttons.png";
			} else {
		        Log.d(TAG, "reading remote buttons");
		        String serverPrefix = getServerUrl() +
		        		mServerVersionStr + "/" + mVideoWidth + "x" + mVideoHeight;
		        String localPrefix = directory + "/" +
		        		mServerVersionStr + "/" + mVideoWidth + "x" + mVideoHeight;
		        buttonsIni.load(new URL(serverPrefix + "/" + "buttons.ini"));
		        File buttonsIniFile = new File(localPrefix + "/" + "buttons.ini");
		        // The ini is saved before the image download, so a failed image download still
		        // leaves buttons.ini on disk and returns false.
		        buttonsIni.store(buttonsIniFile);
		        L.e("download " + serverPrefix + "/" +
		        		"buttons.png" + " " + localPrefix + "/" + "buttons.png");
		        mButtonsImagePath = localPrefix + "/" + "buttons.png";
				success = Utils.downloadFile(serverPrefix + "/" + "buttons.png", mButtonsImagePath);
				if (!success) {
					L.e("cannot load buttons.png");
					return false;
				}
		        Log.d(TAG, "Saved.");
			}
		    int buttonsCount = buttonsIni.size();
		    Log.d(TAG, "Buttons count: " + buttonsCount);
		    mButtons = new ArrayList<ButtonData>();
		    for (String key : buttonsIni.keySet()) {
		        buttonsIniSection = buttonsIni.get(key);
		        // Each section becomes one button named after its section key.
		        ButtonData button = ButtonData.fromSection(buttonsIniSection);
		        button.setName(key);
		        mButtons.add(button);
		        Log.d(TAG, "Loaded button: " + button);
		    }
		} catch (Exception e) {
		    Log.e(TAG, "Error loading buttons files " + e);			
			e.printStackTrace();
		    success = false;
		}
		return success;
	}

	public boolean loadLocales(boolean remote) {
	    boolean success = true;
	    Ini localeIni;
	    Section globalSection;

		try {
			mLocalizedMessages = new Bundle();
		    localeIni = new Ini();
		    localeIni.getConfig().setGlobalSection(true);
			localeIni.getConfig().setMultiOption(true);

			String lang = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();

			// Lookup order is language_country (e.g. "fr_CA"), then the bare language, then "en",
			// loading into one shared Ini.
			String locale = lang + "_" + country;
			Ini ini = loadLocale(localeIni, locale, remote);
			if (ini == null) {
				ini = loadLocale(localeIni, lang, remote);
			}
			if (ini == null) {
				ini = loadLocale(localeIni, lang, remote);
			}
			if (ini == null) {
				loadLocale(localeIni, "en", remote);
			}

			globalSection = localeIni.get(localeIni.getConfig().getGlobalSectionName());
			int messagesCount = localeIni.size();
			Log.d(TAG, "Messages count: " + messagesCount);
			for (String key : globalSection.keySet()) {
				String message = globalSection.get(key);
				mLocalizedMessages.putString(key, message);
				Log.d(TAG, "message) " + key + ": " + message);
			}
			// Publishes the messages globally, so later Localization.getString calls use them.
			Localization.setLocalizedMessages(mLocalizedMessages);

		    if (remote) {
		        Log.d(TAG, "Saving remote locale " + locale);
		        String prefix = directory + "/" + mServerVersionStr + "/locales";
		        // The file is saved under the full language_country name even when the content
		        // came from a fallback locale.
		        File localeIniFile = new File(prefix + "/" + locale + ".ini");
		        localeIni.store(localeIniFile);
		        Log.d(TAG, "Saved.");
		    }
		} catch (Exception e) {
			// failures are reported only through the return value
		    success = false;
		}

		return success;
	}

	private Ini loadLocale(Ini ini, String locale, boolean remote) {
		try {
			if (remote) {
				String serverPrefix = getServerUrl() + mServerVersionStr + "/locales";
				ini.load(new URL(serverPrefix + "/" + locale + ".ini"));
			} else {
				String localPrefix = directory + "/" + mCurrentVersionStr + "/locales";
				ini.load(new File(localPrefix + "/" + locale + ".ini"));
			}
		} catch (Exception e) {
			// Null tells loadLocales to try the next locale in its order.
			ini = null;
		}

		return ini;
	}

	private String getServerUrl() {
		// Test mode selects the test subtree; every remote path is this base plus version.ini, or
		// plus a version directory followed by a resolution or the locales directory.
		return mTestMode ? "https://beta.content-server.example/server_structure/test/" : "https://beta.content-server.example/server_structure/";
	}
	
}
