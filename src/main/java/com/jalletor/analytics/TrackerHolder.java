/*
 * Creates at most one analytics tracker per constant, on first request, and caches it in a static
 * map shared by all callers.
 */
package com.jalletor.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public enum TrackerHolder {
    APP_TRACKER;
    private static HashMap<TrackerHolder, Tracker> trackers = new HashMap<TrackerHolder, Tracker>();

    /**
     * Synchronized so that concurrent first calls for the same id create only one tracker. ctx is
     * used only on that first call.
     */
    public synchronized static Tracker getTracker(TrackerHolder id, Context ctx) {
        if (!trackers.containsKey(id)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);

            Tracker t = analytics.newTracker("UA-00000000-0");

            trackers.put(id, t);

        }
        return trackers.get(id);
    }
}
