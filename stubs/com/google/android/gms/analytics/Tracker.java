// Stand-in for the Google Play services analytics tracker: a sent hit goes to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private static final String TAG = "Tracker";
    private final String name;

    Tracker(String name) {
        this.name = name;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, name + " hit " + new TreeMap<>(hit));
    }
}
