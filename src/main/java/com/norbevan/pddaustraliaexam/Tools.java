/*
 * Static helpers the screens call for pixel sizes, picture scaling, install and connectivity
 * checks, and a store lookup; there are no fields, so every call stands alone. isAppInstalled
 * reads the package manager through MainActivity.getInstance(), so that activity has to exist
 * first, while isNetworkAvailable takes its context from the caller. isAvailableOnGooglePlay does
 * blocking network I/O bounded by two 5-second timeouts and reduces every failure to false.
 */
package com.norbevan.pddaustraliaexam;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

public class Tools {

    /**
     * Multiplies by the system display density and rounds to the nearest pixel: at density 2.75,
     * 10 dp gives 27.5, which rounds to 28. It reads the system resources, so it needs no context.
     */
    public static int fromDPToPX(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Scales the bitmap, proportions kept, so that its longer side equals length.
     */
    public static Bitmap fitToBoundsUseMinimumLength(Bitmap bitmap, int length) {
        // A null bitmap or a non-positive length returns the input as it is rather than scaling to
        // nothing.
        if (bitmap == null || length <= 0) {
            return bitmap;
        }
        // The scale comes from the longer side: a 400x200 bitmap with length 100 gives 0.25 and so
        // 100x50; a length above the longer side enlarges the picture.
        float scale = length / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Each side is clamped to at least 1, since createScaledBitmap rejects a zero size: 1000x2
        // at length 100 would otherwise round its height of 0.2 down to 0.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // The returned info is not used; getPackageInfo throwing NameNotFoundException for an
            // unknown package is what gives the false answer.
            MainActivity.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both end as null, so the method answers false
        // instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // An active network that is not yet connected counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * Asks the store's web page of the package; false when it is missing or cannot be reached.
     */
    public static boolean isAvailableOnGooglePlay(String packageName) {
        try {
            // Only the status of the package's detail page is read, never the body.
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://play.google.com/store/apps/details?id=" + packageName).openConnection();
            // The two timeouts cap the wait, so an unreachable store gives false instead of
            // hanging.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                // Any status other than 200 counts as not on the store.
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                // The finally disconnects whether reading the status succeeded or threw.
                connection.disconnect();
            }
        } catch (Exception e) {
            // A bad URL, no network and a timeout all land here as false, so a caller cannot tell
            // a missing page from a failed request.
            return false;
        }
    }
}
