// Stand-in for the Google Play services interstitial ad: only the members this app calls. No ad
// loads here, so isLoaded() stays false and show() is never reached by the app.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private String adUnitId;

    /**
     * context is ignored here, unlike the library.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "ad request for " + adUnitId + " not sent: no ads service here");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.i(TAG, "nothing to show for " + adUnitId);
    }
}
