/*
 * Robolectric tests that drive the navigation drawer shared by the home screen and the settings
 * screen: they click the action bar's home item, tap list rows and then read the intent each tap
 * started. From the home screen a row starts its screen without FLAG_ACTIVITY_CLEAR_TOP; from
 * another screen it adds that flag. recordUpNavigation installs a proxy that logs every
 * navigateUpTo intent. It must be called before the taps it should see, and restoreUpNavigation
 * clears the proxy after every test.
 */
package com.jalletor.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityClient;
import android.app.ActivityTaskManager;
import android.app.IActivityClientController;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer every screen shares.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.jalletor.video.downloader";

	/** Robolectric has no activity manager to take up navigation: record the intents it is handed. */
	static List<Intent> recordUpNavigation() throws Exception {
		// Captures the real controller before the override is installed, so the proxy has a target
		// to forward every call to.
		final IActivityClientController host = ActivityTaskManager.getService().getActivityClientController();
		final List<Intent> up = new ArrayList<>();
		// The proxy implements the whole interface, and each method falls through to the captured
		// controller, so only the recording is added.
		ActivityClient.setActivityClientController((IActivityClientController) Proxy.newProxyInstance(
				IActivityClientController.class.getClassLoader(), new Class<?>[] {IActivityClientController.class},
				(proxy, method, args) -> {
					// Matched by name alone; every navigateUpTo call is recorded whatever its
					// argument types.
					if (method.getName().equals("navigateUpTo")) {
						// The intent is the second argument of navigateUpTo; the first is not
						// needed here.
						up.add((Intent) args[1]);
					}
					// Forwarding navigateUpTo as well keeps the activity's own up navigation and
					// finishing running as without the proxy.
					return method.invoke(host, args);
				}));
		return up;
	}

	@After
	public void restoreUpNavigation() {
		// Runs after every test, including tests that never installed the proxy, so one test's
		// recorder never carries into the next.
		ActivityClient.setActivityClientController(null);
	}

	private static ListView rows(Activity activity) {
		return (ListView) activity.findViewById(R.id.list_slidermenu);
	}

	/**
	 * Taps a drawer row as a user would and returns the activity that tap started, or null when it
	 * started none, which the settings test relies on for its own row.
	 */
	private static Intent tap(Activity activity, int row) {
		ListView list = rows(activity);
		// The row view comes fresh from the adapter with a null convert view, so the tap works
		// even before the list has laid out children; position and id are both the row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void homeButtonOpensAndClosesTheDrawerSwappingTheTitle() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// clickMenuItem returns true only when the activity handled the home item, which here
		// opens the drawer.
		assertTrue(shadowOf(home).clickMenuItem(android.R.id.home));
		assertEquals(View.VISIBLE, rows(home).getVisibility());
		// While the drawer is open the bar shows the app's name; once closed it returns to the
		// screen's own title, asserted next.
		assertEquals("Video Downloader", home.getActionBar().getTitle().toString());
		shadowOf(home).clickMenuItem(android.R.id.home);
		assertEquals(View.GONE, rows(home).getVisibility());
		assertEquals("Browser", home.getActionBar().getTitle().toString());
	}

	@Test
	public void rowsFromHomeStackTheirScreensAndHandOffToOtherApps() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Indexed by row - 1: rows 1 to 4 map to these screens in this order, and row 0 is not
		// tapped from home.
		Class<?>[] screens = {DownloadManagerActivity.class, BookMarkActivity.class,
				HistoryFragment.class, VideoDownloaderPrefsActivity.class};
		for (int row = 1; row <= 4; row++) {
			Intent started = tap(home, row);
			assertEquals(screens[row - 1].getName(), started.getComponent().getClassName());
			// Masking with the flag gives 0 when it is absent: from home each screen is stacked on
			// top, not cleared back to.
			assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// Row 5 opens the store page with a view intent, and row 6 wraps a share intent in a
		// chooser whose text is the app name, a dash and the same link.
		Intent rate = tap(home, 5);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(STORE, rate.getDataString());
		Intent share = tap(home, 6);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("Video Downloader - " + STORE,
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// By the end of the taps the drawer is closed.
		assertEquals(View.GONE, rows(home).getVisibility());
	}

	@Test
	public void fromAnotherScreenRowsClearTopTheCurrentRowOnlyClosesAndBackGoesHome() throws Exception {
		VideoDownloaderPrefsActivity settings = Robolectric.buildActivity(VideoDownloaderPrefsActivity.class).setup().get();
		// The settings screen marks its own row, 4, as checked in the drawer list.
		assertTrue(rows(settings).isItemChecked(4));
		shadowOf(settings).clickMenuItem(android.R.id.home);
		// The drawer opens through posted work, so the main looper is drained before the row views
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rows(settings).getChildAt(4).isActivated());
		// Tapping the current row starts nothing (null) and only closes the drawer.
		assertNull(tap(settings, 4));
		assertEquals(View.GONE, rows(settings).getVisibility());

		Intent downloads = tap(settings, 1);
		assertEquals(DownloadManagerActivity.class.getName(), downloads.getComponent().getClassName());
		// From a screen other than home the flag is set, so the target screen is reused with the
		// screens above it cleared.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, downloads.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Installed only now, so the list holds just the two up navigations that follow: row 0 and
		// back.
		List<Intent> up = recordUpNavigation();
		// Row 0 leads home by navigating up, not by starting an activity.
		tap(settings, 0);
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		// One entry from the row 0 tap and one from the back press.
		assertEquals(2, up.size());
		for (Intent home : up) {
			assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
			// Compared to the whole flags value, so no bit other than FLAG_ACTIVITY_CLEAR_TOP may
			// be set.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		}
	}
}
