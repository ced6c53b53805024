/*
 * Checks analytics hits by reading Robolectric's captured log entries tagged "Analytics", where
 * each message is the hit's field map written as text. The first test drives
 * MainActivity.onVideoDetected with a finished video and expects a Detected hit labelled with its
 * URL, then a Reported hit labelled with its local path. The second calls
 * AnalyticsHelper.trackEvent directly to check how labels are formed and which calls send a hit.
 * tearDown clears the DownloadManager2 singleton so that its state does not carry over into the
 * next test.
 */
package com.jalletor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.jalletor.video.downloader.MainActivity;
import com.jalletor.video.downloader.model.DownloadItem;
import com.jalletor.video.downloader.model.DownloadManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Analytics events: each hit the tracker sends is logged under the tag "Analytics". */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@After
	public void tearDown() {
		DownloadManager2.getInstance().clear();
	}

	private static List<String> hits() {
		List<String> hits = new ArrayList<>();
		// Robolectric resets ShadowLog between tests, so the list holds only the hits of the
		// current test.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			hits.add(item.msg);
		}
		return hits;
	}

	@Test
	public void aFoundVideoSendsDetectedAndReportedEvents() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		DownloadItem video = new DownloadItem("Clip", "video/mp4");
		video.setUrl("http://videos.example.com/a/clip.mp4");
		video.setLocalPath("/sdcard/Download/clip.mp4");
		video.setCompleted(true);

		activity.onVideoDetected(video);

		List<String> hits = hits();
		System.out.println("Hits: " + hits);
		assertEquals(2, hits.size());
		assertEquals("{&ec=Video, &ea=Detected, &el=http://videos.example.com/a/clip.mp4}", hits.get(0));
		assertEquals("{&ec=Video, &ea=Reported, &el=/sdcard/Download/clip.mp4}", hits.get(1));
	}

	@Test
	public void labelRulesAndOneKeptTracker() {
		Context ctx = RuntimeEnvironment.getApplication();
		AnalyticsHelper.trackEvent(ctx, TrackEvent.VIDEO_NOT_FETCHED, "https://www.example.org/watch?v=1", true);
		AnalyticsHelper.trackEvent(ctx, TrackEvent.VIDEO_DM_DOWNLOADED, "clip.mp4", true);
		AnalyticsHelper.trackEvent(ctx, TrackEvent.VIDEO_DPWNLOADED, "file:///sdcard/clip.mp4");
		AnalyticsHelper.trackEvent(ctx, TrackEvent.VIDEO_DPWNLOADED, null);

		List<String> hits = hits();
		assertEquals(2, hits.size());
		assertEquals("{&ec=Video, &ea=FetchFailed, &el=www.example.org}", hits.get(0));
		assertEquals("{&ec=Video, &ea=Newdownload, &el=clip.mp4}", hits.get(1));
		// The same tracker object comes back for the same id, so a tracker is kept and reused
		// rather than built again.
		assertSame(TrackerHolder.getTracker(TrackerHolder.APP_TRACKER, ctx),
				TrackerHolder.getTracker(TrackerHolder.APP_TRACKER, ctx));
	}
}
