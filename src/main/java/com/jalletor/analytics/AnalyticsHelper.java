/*
 * Sends event hits through the tracker cached by TrackerHolder. The category and action come from
 * a TrackEvent, and the label is either the full string or just its host. Any error while tracking
 * is swallowed.
 */
package com.jalletor.analytics;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.analytics.Tracker;
import com.jalletor.video.downloader.model.Constants;
import com.jalletor.video.downloader.util.StringUtils;

public class AnalyticsHelper {

    public static void trackEvent(Context ctx, TrackEvent event, String label) {
        trackEvent(ctx, event, label, false);
    }

    public static void trackEvent(Context ctx, TrackEvent event, String label, boolean dropPath) {
        if (Constants.FLAG_DEBUG && label != null) {
            try {
                if (!label.startsWith("file://")) {
                    Tracker tracker = TrackerHolder.getTracker(TrackerHolder.APP_TRACKER, ctx);
                    tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                                    .setCategory(event.getCategory())
                                    .setAction(event.getAction())
                                    .setLabel(dropPath ? extractHost(label) : label)
                                    .build()
                    );
                }
            } catch (Throwable t) {
                // analytics errors are ignored
            }
        }
    }

    private static String extractHost(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (uri != null && !StringUtils.isBlank(uri.getHost())) {
                url = uri.getHost();
            }
        } catch (Throwable e) {
            // on a parse error the original url is kept
        }
        return url;
    }
}
