/*
 * Robolectric tests that open the settings screen, click its preference rows by key and check what
 * each one stores, shows or starts. openSettings must run first, since click and nextStarted read
 * the activity and fragment it sets. Dialog buttons are pressed through the latest shown dialog,
 * and the main looper is drained after each step so listeners and toasts have run before the
 * asserts. The database helper is reset around every test so the history test starts from an empty
 * table.
 */
package com.jalletor.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalletor.video.downloader.database.DatabaseHelper;
import com.jalletor.video.downloader.database.SitesDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The settings screen (drawer row 4): its entries, as the user uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.jalletor.video.downloader";
	private VideoDownloaderPrefsActivity activity;
	private SettingsFragment fragment;

	/**
	 * On both sides of each test, so a test neither inherits a helper nor leaves one behind for
	 * another test class.
	 */
	@Before
	@After
	public void resetDatabase() {
		FreshDatabase.reset();
	}

	private void openSettings() {
		activity = Robolectric.buildActivity(VideoDownloaderPrefsActivity.class).setup().get();
		// The preference fragment is the one placed in content_frame.
		fragment = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
		// Drains posted work so the fragment's view and preference list exist before click looks
		// them up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the list row holding the preference with this key, found by comparing each adapter
	 * item to the preference object by identity. An unknown key clicks nothing and fails only at
	 * the asserts that follow.
	 */
	private void click(String key) {
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == fragment.findPreference(key)) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
			}
		}
		// Drained so a dialog, intent or toast the click posts is ready for the caller.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextStarted() {
		// Pops the oldest started intent not yet read, so consecutive clicks are read in order.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void editedHomepageIsStoredShownAndOpenedByTheBrowser() {
		openSettings();
		// Opens the edit dialog; the text is typed into the preference's edit box and the positive
		// button commits it.
		click("homepage");
		((EditTextPreference) fragment.findPreference("homepage")).getEditText().setText("127.0.0.1:1/home");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The value lands in this named private preferences file under the key "homepage".
		assertEquals("127.0.0.1:1/home", activity.getSharedPreferences(
				"com.jalletor.video.downloader.vo.preferencekey", Context.MODE_PRIVATE).getString("homepage", null));
		assertEquals("127.0.0.1:1/home", fragment.findPreference("homepage").getSummary().toString());

		MainActivity browser = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("http://127.0.0.1:1/home", shadowOf(browser.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void noHomepageMarkerShowsAnEmptySummaryAndTheFolderIsPublicDownloads() {
		// Committed before the screen opens, so the summary is built from this stored value.
		RuntimeEnvironment.getApplication().getSharedPreferences(
				"com.jalletor.video.downloader.vo.preferencekey", Context.MODE_PRIVATE)
				.edit().putString("homepage", "NA").commit();
		openSettings();
		assertEquals("", fragment.findPreference("homepage").getSummary().toString());
		// With no folder chosen, the summary names the device's public downloads directory.
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
				fragment.findPreference("downloaddirectory").getSummary().toString());
	}

	@Test
	public void rateTutorialAndShareOpenTheirPages() {
		openSettings();
		click("ratemyapp");
		// Here rating opens a market: address, while the drawer's rate row uses the web link.
		assertEquals("market://details?id=com.jalletor.video.downloader", nextStarted().getDataString());
		click("tutorial");
		Intent tutorial = nextStarted();
		assertEquals(Intent.ACTION_VIEW, tutorial.getAction());
		assertEquals("https://www.youtube.com/watch?v=06yo_8KXFsQ", tutorial.getDataString());
		click("share");
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("Video Downloader - " + STORE,
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void browsingHistoryIsClearedOnlyOnYes() throws Exception {
		openSettings();
		// Built after the reset, so this is a new helper for this test's app.
		SitesDao sites = DatabaseHelper.getInstance(activity).getSitesDao();
		sites.insertSite("example.org", false);

		click("browsinghistory");
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Clear the browsing history?", shadowOf(ask).getMessage().toString());
		// The negative button leaves the stored site in place.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sites.hasSite("example.org"));

		click("browsinghistory");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Browsing history cleared.", ShadowToast.getTextOfLatestToast());
		// Clearing finishes off the main thread, so the test polls up to 50 times 100 ms, 5
		// seconds, before checking.
		for (int i = 0; i < 50 && sites.hasSite("example.org"); i++) {
			Thread.sleep(100);
		}
		// The final check goes through a search instead of hasSite, and the cursor is closed after
		// counting.
		Cursor all = sites.searchSites("");
		assertEquals(0, all.getCount());
		all.close();
	}
}
