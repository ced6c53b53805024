package com.jalletor.analytics;

import android.content.Context;

import com.google.android.gms.a.c;
import com.google.android.gms.a.f;

import java.util.HashMap;

public enum TrackerHolder {
    APP_TRACKER;
    private static HashMap<TrackerHolder, f> trackers = new HashMap<TrackerHolder, f>();

    /**
     * Synchronized so one tracker per id is created, then cached for the process lifetime.
     */
    public synchronized static f getTracker(TrackerHolder id, Context ctx) {
        if (!trackers.containsKey(id)) {
            c analytics = c.a(ctx);

            f t = analytics.a("UA-00000000-0");

            trackers.put(id, t);

        }
        return trackers.get(id);
    }
}
