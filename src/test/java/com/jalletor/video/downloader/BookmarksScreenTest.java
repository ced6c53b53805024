/*
 * Drives the real browser and the Bookmarks screen together. Each test starts from an empty
 * database and a set-up MainActivity, saves bookmarks through the browser's bookmark button and
 * dialog, and opens BookMarkActivity from the intent that drawer row 2 starts. The list fills
 * asynchronously, so openBookmarks and waitForFirstRow alternate idling the main looper with short
 * sleeps, up to 100 times, until the cursor or the expected row appears. stored reads the database
 * directly to check what was saved, independently of the list.
 */
package com.jalletor.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityClient;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalletor.video.downloader.adapter.BookmarkCursorAdapter;
import com.jalletor.video.downloader.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The Bookmarks screen, the drawer's third row: it lists the bookmarks saved in the browser,
 * opens one in the browser, and edits or deletes one through its row button. Addresses are on
 * 127.0.0.1 so the browser's background host check stays local.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksScreenTest {
	private static final String CATS = "http://127.0.0.1:1/cats";
	private static final String DOGS = "http://127.0.0.1:1/dogs";
	private ActivityController<MainActivity> main;
	private BookMarkActivity screen;

	@Before
	public void startTheBrowser() throws Exception {
		FreshDatabase.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void restoreUpNavigation() {
		// Resets the ActivityClient controller after each test, so a test that records up
		// navigation leaves nothing installed for the next one.
		ActivityClient.setActivityClientController(null);
	}

	@Test
	public void listsTheBookmarksSavedInTheBrowserByName() {
		// Opened before any save, the list has zero rows.
		assertEquals(0, openBookmarks().getCount());

		saveFromBrowser("Cats", CATS);
		saveFromBrowser("Dogs", DOGS);
		ListView list = openBookmarks();
		assertEquals(2, list.getCount());
		// rowText reads the view with the id bookmark_url, which the test expects to show the
		// name, for example "Cats" for row 0.
		assertEquals("Cats", rowText(list, 0));
		assertEquals("Dogs", rowText(list, 1));
	}

	@Test
	public void tappingABookmarkOpensItInTheBrowser() throws Exception {
		saveFromBrowser("Cats", CATS);
		ListView list = openBookmarks();
		List<Intent> upNavigation = DrawerTest.recordUpNavigation();
		// The tap is expected to go through up navigation to MainActivity, so the test records
		// that intent instead of a started activity.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent up = upNavigation.get(0);
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());

		// The browser below the screen is brought forward with it...
		main.newIntent(up);
		assertEquals(CATS, shadowOf(main.get().getWebView()).getLastLoadedUrl());
		// ...or, when it is not there, started with it.
		MainActivity fresh = Robolectric.buildActivity(MainActivity.class, up).setup().get();
		assertEquals(CATS, shadowOf(fresh.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void theRowButtonEditsKeepingABlankFieldAndDeletes() {
		saveFromBrowser("Cats", CATS);
		saveFromBrowser("Dogs", DOGS);
		ListView list = openBookmarks();

		rowMenu(list, 0, R.id.bookmark_edit);
		BookmarkDialog dialog = (BookmarkDialog) ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.bookmark_name);
		EditText url = (EditText) dialog.findViewById(R.id.bookmark_url);
		assertEquals("Cats", name.getText().toString());
		assertEquals(CATS, url.getText().toString());
		assertEquals("Update", ((TextView) dialog.findViewById(R.id.bookmark_dialog_save)).getText().toString());
		name.setText("Kittens");
		// A blank URL of one space is submitted; the stored() check after the save shows that the
		// old URL is kept.
		url.setText(" ");
		dialog.findViewById(R.id.bookmark_dialog_save).performClick();
		assertEquals("Bookmark updated.", ShadowToast.getTextOfLatestToast());
		waitForFirstRow(list, "Kittens");
		// stored lists rows as "name url" joined by ", ", so this shows that the renamed row kept
		// CATS and that Dogs was left unchanged.
		assertEquals("Kittens " + CATS + ", Dogs " + DOGS, stored());

		// After row 0 is deleted the list reloads, and the wait ends once Dogs is the first row.
		rowMenu(list, 0, R.id.bookmark_delete);
		waitForFirstRow(list, "Dogs");
		assertEquals(1, list.getCount());
		assertEquals("Dogs " + DOGS, stored());
	}

	private void saveFromBrowser(String name, String url) {
		// Each save reopens the browser's bookmark dialog and fills both fields before pressing
		// Save.
		main.get().findViewById(R.id.bookmark_main_page).performClick();
		BookmarkDialog dialog = (BookmarkDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.bookmark_name)).setText(name);
		((EditText) dialog.findViewById(R.id.bookmark_url)).setText(url);
		dialog.findViewById(R.id.bookmark_dialog_save).performClick();
	}

	/** Taps the drawer's Bookmarks row and starts the screen it asks for; waits for its list. */
	private ListView openBookmarks() {
		ListView drawer = (ListView) main.get().findViewById(R.id.list_slidermenu);
		// Position 2 is the Bookmarks row, matching BookMarkActivity.getNavPosition.
		drawer.performItemClick(null, 2, 2);
		// The drawer only asks for the activity to be started, so the test builds it from the
		// recorded intent.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		screen = Robolectric.buildActivity(BookMarkActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.bookmark_list);
		// Up to 100 rounds of about 50 ms each, roughly five seconds, for the loader to deliver
		// its first cursor; the final idle lets the list lay out its rows.
		for (int i = 0; i < 100 && ((BookmarkCursorAdapter) list.getAdapter()).getCursor() == null; i++) {
			idleAndPause();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private void rowMenu(ListView list, int row, int item) {
		list.getChildAt(row).findViewById(R.id.bookmark_download_context_image).performClick();
		// Triggers the menu item by its id, as if it had been tapped.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
	}

	private String rowText(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.bookmark_url)).getText().toString();
	}

	private void waitForFirstRow(ListView list, String name) {
		for (int i = 0; i < 100 && !name.equals(rowText(list, 0)); i++) {
			idleAndPause();
		}
	}

	private void idleAndPause() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			// The sleep gives the asynchronous load time to finish; an interrupt only shortens one
			// pause.
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
	}

	private String stored() {
		Cursor c = DatabaseHelper.getInstance(main.get()).getBookmarksDao().getAllBookmarks();
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			s.append(s.length() > 0 ? ", " : "").append(c.getString(1)).append(' ').append(c.getString(2));
		}
		c.close();
		return s.toString();
	}
}
