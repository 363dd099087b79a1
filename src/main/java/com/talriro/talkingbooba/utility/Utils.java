/*
 * Gathers independent static helpers: thread sleeping, a level estimate for 16-bit PCM audio,
 * dp-to-pixel conversion, an HTTP download to a file, the display size and a text report of device
 * details, a check for Google Play services with a Google account, opening a link, checking
 * external storage, and restarting the app or locking an activity's orientation. The methods share
 * no mutable state. getRealScreenSize and getSystemInfo reach the display through
 * App.getInstance(), so the application instance must already exist; the others work on the
 * context or activity passed in.
 */
package com.talriro.talkingbooba.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.talriro.talkingbooba.App;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

    /**
     * Separator written after each entry of the getSystemInfo report, a carriage return plus line
     * feed.
     */
    private static final String DIVIDER_SYSTEM_INFO = "\r\n";

    /**
     * Log tag used with android.util.Log in this class; other messages go through L.
     */
    public static final String TAG = "Buba/Common";

    /**
     * Blocks the calling thread. Zero or negative values return at once, and anything above ten
     * seconds is logged as a warning before sleeping.
     */
    public static void sleep(long ms) {
        if (ms > 0) {
            if (ms > 10000)
                Log.w(TAG, "will sleep for a long time: " + ms);

            try {
                Thread.sleep(ms);
            } catch (InterruptedException ex) {
                // the flag is set again, so that the caller can tell it was asked to stop
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Returns the sum of the positive samples divided by the count of all samples, so negative
     * samples count as zero but still enlarge the divisor. The range must hold at least one whole
     * sample, start at a non-negative offset, have an even length and fit inside the array;
     * otherwise 0 is returned.
     */
    public static double averageSoundLevelPCM16(byte[] bytes, int offset, int len) {
        double result = 0;
        if (len < 2 || offset < 0 || len % 2 != 0 || bytes.length < offset + len) {
            return result;
        }

        for (int i = 0; i < len / 2; i++) {
            // Samples are little-endian, low byte first. Example: bytes 0x10, 0x01 give 0x0110 =
            // 272; bytes 0x00, 0xFF give 0xFF00, which the short cast turns into -256, so the
            // check below skips it.
            short v = (short) ((bytes[i * 2 + offset] & 0xff) + (bytes[i * 2 + offset + 1] << 8 & 0xff00));
            if (v > 0) {
                result += v;
            }
        }

        // Example: samples 272 and -256 give a sum of 272 over 2 samples, so the result is 136.0.
        return result / (len / 2);
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline and rounds to the nearest pixel; for example,
     * 10 dp at 480 dpi gives 10 * 3.0 = 30 px.
     */
    public static int dpToPx(Context c, int dp) {
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Copies the URL's response body into destPath, replacing any file already there. Returns true
     * only when the server answered 200 and the whole stream was copied; any exception is logged
     * and gives false. The finally block closes the streams and the connection on every path,
     * including the early non-200 return. The network I/O runs on the calling thread.
     */
    public static boolean downloadFile(final String urlStr, final String destPath) {
        InputStream inStream = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                L.e("Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                return false;
            }

            connection.getContentLength();

            inStream = connection.getInputStream();
            output = new FileOutputStream(destPath);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            // Copies in 4 KB chunks until read returns -1 at end of stream.
            while ((count = inStream.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
            }
            return true;
        } catch (Exception ex) {
            L.e(ex);
        } finally {
            try {
                // The output is closed first; if that close throws, the input close in the same
                // try is skipped, but the connection below is still disconnected.
                if (output != null) {
                    output.close();
                }
                if (inStream != null)
                    inStream.close();
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return false;
    }
    
    /**
     * Returns the full physical display size in pixels, including areas such as system bars that
     * the plain width and height leave out. The way it is read depends on the API level.
     */
    public static Point getRealScreenSize() {
        Display display = ((WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int realWidth;
        int realHeight;

        // On API 17 and above, getRealMetrics gives the full size directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //new pleasant way to get real metrics
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            realWidth = realMetrics.widthPixels;
            realHeight = realMetrics.heightPixels;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //reflection for this weird in-between time
            try {
                // On API 14 to 16, the raw size methods are reached by reflection; if either one
                // is missing or fails, the catch falls back to the app-visible size.
                java.lang.reflect.Method getRawHeight = Display.class.getMethod("getRawHeight");
                java.lang.reflect.Method getRawWidth = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) getRawWidth.invoke(display);
                realHeight = (Integer) getRawHeight.invoke(display);
            } catch (Exception e) {
                //this may not be 100% accurate, but it's all we've got
                realWidth = display.getWidth();
                realHeight = display.getHeight();
                L.e("Couldn't use reflection to get the real display metrics.");
            }

        } else {
            //This should be close, as lower API devices should not have window navigation bars
            realWidth = display.getWidth();
            realHeight = display.getHeight();
        }
        return new Point(realWidth, realHeight);
    }

    /**
     * Builds a multi-line report of the current local date and time, build details and display
     * metrics. Display values come from real metrics on API 17 and above, and from app-visible
     * metrics otherwise.
     */
    public static String getSystemInfo() {
        Configuration config = App.getInstance().getResources().getConfiguration();
        DisplayMetrics metrics = new DisplayMetrics();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getRealMetrics(metrics);
        }
        else {
            ((WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(metrics);
        }

        Time now = new Time();
        now.setToNow();
        // Time.month is zero-based, hence the +1. Month, day, hour and minute are padded to two
        // digits, so month index 2 becomes "03" and minute 5 becomes "05".
        String currentDateString = "" + now.year + "/" + String.format("%02d", now.month + 1) + "/" + String.format("%02d", now.monthDay)
                + " " + String.format("%02d", now.hour) + ":" + String.format("%02d", now.minute);

        StringBuffer info = new StringBuffer();
        // The screen size entry is the screenLayout size class after masking, and the appended
        // label notes that 3 means large.
        info.append("Date: ").append(currentDateString).append(DIVIDER_SYSTEM_INFO)
                .append("Board: ").append(Build.BOARD).append(DIVIDER_SYSTEM_INFO)
                .append("Brand: ").append(Build.BRAND).append(DIVIDER_SYSTEM_INFO)
                .append("CPU ABI: ").append(Build.CPU_ABI).append(DIVIDER_SYSTEM_INFO)
                .append("Device: ").append(Build.DEVICE).append(DIVIDER_SYSTEM_INFO)
                .append("Display: ").append(Build.DISPLAY).append(DIVIDER_SYSTEM_INFO)
                .append("Manufacturer: ").append(Build.MANUFACTURER).append(DIVIDER_SYSTEM_INFO)
                .append("Model: ").append(Build.MODEL).append(DIVIDER_SYSTEM_INFO)
                .append("Version (SDK_INT): ").append(Build.VERSION.SDK_INT).append(DIVIDER_SYSTEM_INFO)
                .append("Version Release: ").append(Build.VERSION.RELEASE).append(DIVIDER_SYSTEM_INFO)
                .append("Screen size: ").append(String.valueOf(config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK))
                .append("(large=3)").append(DIVIDER_SYSTEM_INFO)
                .append("Screen density: ").append(String.valueOf(metrics.densityDpi)).append(DIVIDER_SYSTEM_INFO)
                .append("Screen width: ").append(String.valueOf(metrics.widthPixels)).append(DIVIDER_SYSTEM_INFO)
                .append("Screen height: ").append(String.valueOf(metrics.heightPixels)).append(DIVIDER_SYSTEM_INFO)
        ;

        return info.toString();
    }

    /**
     * Returns true only when Google Play services report SUCCESS and at least one account of type
     * "com.google" is on the device. Any other status code gives false without looking at
     * accounts.
     */
    public static boolean isGoogleAvailable(Context context) {
        boolean googleAvailable = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            L.e("check google accounts " + accounts);
            if (accounts != null && accounts.length > 0) {
                googleAvailable = true;
            }
        }

        return  googleAvailable;
    }

    /**
     * Starts an ACTION_VIEW intent for the parsed link. If no app can handle it, the
     * ActivityNotFoundException is logged and nothing else happens.
     */
    public static void openBrowserWithLink(Activity context, String link) {
        L.e("Open link in browser " + link);

        Intent viewIntent = null;

        try {
            viewIntent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link));

            context.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            L.e(e);
        }
    }

    /**
     * Immersive mode needs API 19 (KitKat) or newer.
     */
    public static boolean immersiveModeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts as writable; read-only mounts and unmounted states give false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Schedules the app's own launch intent to fire about 100 ms later through AlarmManager, then
     * finishes the given activity. A null activity, package manager or launch intent, or any
     * exception, is only logged, and then no restart is scheduled.
     */
    public static void restartThisApp(Activity c) {
        try {

            //Check if the application has not crashed :)
            if (c != null) {

                //Getting application manager
                PackageManager packageManager = c.getPackageManager();
                if (packageManager != null) {

                    //Getting the main intent of application
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(c.getPackageName());
                    if (launchIntent != null) {

                        // With CLEAR_TOP, if the launched activity is still in the task, the
                        // activities above it are cleared.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        //Create a new PendingIntent and add it to the AlarmManager
                        int pendingIntentId = 223344;
                        // FLAG_CANCEL_CURRENT cancels any pending intent already made with the
                        // same request code, so repeated restarts keep only the newest one.
                        PendingIntent pendingIntent = PendingIntent.getActivity(c,
                                pendingIntentId, launchIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                        // RTC uses wall-clock time and does not wake a sleeping device.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                                pendingIntent);


                        //Kill the application
                        c.finish();
                    } else {
                        Log.e(TAG, "Was not able to restart application, launchIntent null");
                    }
                } else {
                    Log.e(TAG, "Was not able to restart application, PM null");
                }
            } else {
                Log.e(TAG, "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            Log.e(TAG, "Was not able to restart application");
        }
    }

    /**
     * Locks the activity to the orientation it shows now. Rotations 0 and 90 map to normal
     * portrait or landscape, and 180 and 270 map to the reversed ones; for example, rotation 270
     * with a landscape configuration requests reverse landscape. If none of the four cases match,
     * such as an undefined configuration orientation, nothing is requested.
     */
    public static void disableRotation(Activity activity) {
        int rotation;
        int orientation = activity.getResources().getConfiguration().orientation;

        // getOrientation returns the same Surface rotation constant as getRotation.
        rotation = activity.getWindowManager().getDefaultDisplay().getOrientation();

        // lock the current orientation, taking upside-down rotations into account
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
                && orientation == Configuration.ORIENTATION_PORTRAIT))
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
                && orientation == Configuration.ORIENTATION_LANDSCAPE)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if ((rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270)
                && orientation == Configuration.ORIENTATION_PORTRAIT)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT); //9
        else if ((rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) &&
                orientation == Configuration.ORIENTATION_LANDSCAPE)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); //8
    }
}
