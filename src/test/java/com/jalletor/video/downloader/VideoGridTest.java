/*
 * Robolectric tests of the video grid screen, reached from the home screen's drawer row 3, over an
 * in-memory media provider registered for the test. Each test adds rows through video(), sets the
 * storage permission with grant() or by denying it, then opens the grid through open(). Loading
 * and thumbnails finish off the main thread, so grid() and waitFor() poll while draining the main
 * looper before anything is read. The controller kept by open() lets tearDown close the screen
 * after each test.
 */
package com.jalletor.video.downloader;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The video grid (drawer row 3) over a media provider the test registers as the device holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoGridTest {
	/**
	 * The text the storage-permission snackbar shows; the permission test compares against it.
	 */
	private static final String STORAGE = "Provide Video downloader read-write access to file storage";
	@Rule public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * Set by open(); null when a test never opened the grid, which tearDown checks.
	 */
	private ActivityController<HistoryFragment> controller;

	/** The device's media provider: its external video table. */
	public static class Media extends ContentProvider {
		private SQLiteDatabase db;

		@Override public boolean onCreate() {
			// create(null) makes an in-memory database, so every test starts with an empty table.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE v (_id INTEGER PRIMARY KEY, description TEXT, title TEXT, _data TEXT, date_modified INTEGER, _size INTEGER)");
			return true;
		}
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String order) {
			// Every URI maps to the one table; projection, selection, arguments and sort order
			// pass straight through.
			return db.query("v", p, s, a, null, null, order);
		}
		@Override public Uri insert(Uri u, ContentValues v) {
			// Returns the URI with the new row id appended, as the real provider does.
			return ContentUris.withAppendedId(u, db.insert("v", null, v));
		}
		@Override public int delete(Uri u, String s, String[] a) {
			// Deletes by the id in the URI's last path segment and ignores the selection; a row
			// already gone gives 0, which the row-button test uses.
			return db.delete("v", "_id = ?", new String[] {u.getLastPathSegment()});
		}
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		@Override public String getType(Uri u) { return null; }
	}

	@Before
	public void setUp() {
		// Registered under the authority "media", the one MediaStore URIs use, so the app's
		// resolver calls on video URIs reach this provider.
		Robolectric.buildContentProvider(Media.class).create("media");
	}

	@After
	public void tearDown() {
		// Walks the opened screen through pause, stop and destroy so it does not outlive its test.
		if (controller != null) controller.pause().stop().destroy();
	}

	@Test
	public void gridShowsTheVideosNewestFirstWithThumbnailsFromTheFiles() throws Exception {
		video("older.mp4", true);
		// Inserted second, it gets the higher id and is expected at the top of the grid.
		String newer = video("newer.mp4", true);
		ShadowMediaMetadataRetriever.addMetadata(newer, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(newer, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "40");
		ShadowMediaMetadataRetriever.addMetadata(newer, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
		// The frame sits at 500000 µs, half of the 1000 ms duration given above; only the newer
		// file gets metadata and a frame.
		ShadowMediaMetadataRetriever.addFrame(newer, 500000, Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888));
		grant();
		GridView grid = grid(open(), 2);

		assertEquals("newer.mp4", text(grid, 0));
		assertEquals("older.mp4", text(grid, 1));
		// Thumbnails arrive asynchronously, so the test waits for the 64 px wide frame to replace
		// the stub.
		waitFor(() -> thumbnail(grid, 0).getWidth() == 64);
		assertEquals(40, thumbnail(grid, 0).getHeight());
		// No frame to be had: the stub image stays.
		assertEquals(48, thumbnail(grid, 1).getWidth());
	}

	@Test
	public void tappingAVideoPlaysIt() throws Exception {
		String path = video("clip.mp4", true);
		grant();
		HistoryFragment activity = open();
		GridView grid = grid(activity, 1);

		// Clicked at position 0 with the adapter's id for that position, as a user tap would be.
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewVideoActivity.class.getName(), intent.getComponent().getClassName());
		// The player receives the file path under the url extra and the provider title, the name
		// without .mp4, under videodesc.
		assertEquals(path, intent.getStringExtra("com.jalletor.video.downloader.url"));
		assertEquals("clip", intent.getStringExtra("com.jalletor.video.downloader.videodesc"));
		ViewVideoActivity player = Robolectric.buildActivity(ViewVideoActivity.class, intent).setup().get();
		assertEquals("clip", player.getTitle());
		assertEquals("file://" + path, shadowOf((VideoView) player.findViewById(R.id.fullscreen_videoview)).getVideoURIString());
	}

	@Test
	public void tappingAGoneFileAsksAndYesRemovesIt() throws Exception {
		video("kept.mp4", true);
		// A provider row whose file does not exist; inserted second, it shows at position 0.
		video("gone.mp4", false);
		grant();
		HistoryFragment activity = open();
		GridView grid = grid(activity, 2);

		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this video?", shadowOf(ask).getMessage().toString());
		// No closes the dialog and changes nothing: both rows stay and no toast is shown.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertEquals(2, rows());
		assertNull(ShadowToast.getLatestToast());

		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		// Yes removes the row; grid(activity, 1) then waits for the reload that drops it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		grid(activity, 1);
		assertEquals("The video was removed.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows());
		assertEquals("kept.mp4", text(grid, 0));
		// A gone file never starts the player.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void rowButtonRemovesThatVideo() throws Exception {
		video("first.mp4", true);
		video("second.mp4", true);
		grant();
		HistoryFragment activity = open();
		GridView grid = grid(activity, 2);

		// Child 1 is first.mp4 (id 1), since the grid lists newest first; its row button removes
		// it.
		grid.getChildAt(1).findViewById(R.id.current_download_context_image).performClick();
		grid(activity, 1);
		assertEquals("The video was removed.", ShadowToast.getTextOfLatestToast());
		assertEquals("second.mp4", text(grid, 0));

		// Its row (id 2) already went from the provider: the app says it could not remove it.
		RuntimeEnvironment.getApplication().getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2), null, null);
		// second.mp4 has id 2; with that row already deleted through the resolver, the provider's
		// delete returns 0 and the app reports failure.
		grid.getChildAt(0).findViewById(R.id.current_download_context_image).performClick();
		waitFor(() -> "The video could not be removed.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void storagePermissionIsAskedWithCodeZero() throws Exception {
		video("clip.mp4", true);
		// Tells the activity the user was asked before, so it explains with the snackbar before
		// requesting.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		HistoryFragment activity = open();
		GridView grid = activity.findViewById(R.id.gridview);
		// Asked before: the snackbar explains, and its yes asks.
		assertEquals(STORAGE, snackbar(activity).getText().toString());
		((ViewGroup) snackbar(activity).getParent()).getChildAt(1).performClick();
		assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// Until access is granted nothing is loaded, even though a row exists.
		assertEquals(0, grid.getAdapter().getCount());

		// A denial brings the snackbar back, and after two seconds the grid is still empty.
		activity.onRequestPermissionsResult(0, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(STORAGE, snackbar(activity).getText().toString());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, grid.getAdapter().getCount());

		grant();
		// Granting first and then reporting the grant loads the waiting row.
		activity.onRequestPermissionsResult(0, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		grid(activity, 1);
	}

	@Test
	public void downloadCompletedReloadsOnlyWithWriteAccess() throws Exception {
		video("first.mp4", true);
		grant();
		HistoryFragment activity = open();
		GridView grid = grid(activity, 1);
		// Added after the grid loaded, so it appears only if a later reload runs.
		video("downloaded.mp4", true);

		// From API 23 the code revisits the list only while write access is granted.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
		// The app listens for this local broadcast to reload; with access denied, the count stays
		// 1 after 3 seconds.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("DownloadCompleted"));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, grid.getAdapter().getCount());

		grant();
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("DownloadCompleted"));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Once access is granted the same broadcast reloads, and the new video is listed first.
		assertEquals("downloaded.mp4", text(grid(activity, 2), 0));
	}

	/** Adds a video to the media provider; its file exists or is gone. */
	private String video(String name, boolean exists) throws Exception {
		// newFile creates an empty file; for a gone video only the path inside the folder is
		// built.
		File file = exists ? dir.newFile(name) : new File(dir.getRoot(), name);
		ContentValues v = new ContentValues();
		// The title drops .mp4, so "clip.mp4" becomes "clip", the text the player later shows.
		v.put(MediaStore.Video.Media.TITLE, name.replace(".mp4", ""));
		v.put(MediaStore.Video.Media.DATA, file.getPath());
		// Goes through the app's resolver to the registered Media provider.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
		return file.getPath();
	}

	/** Opens the grid from the home screen's drawer row 3. */
	private HistoryFragment open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = main.findViewById(R.id.list_slidermenu);
		// Taps row 3 with a null view; only position and id are passed.
		drawer.performItemClick(null, 3, 3);
		// Builds the grid screen from the intent the drawer actually started, so its extras and
		// component are the app's own.
		controller = Robolectric.buildActivity(HistoryFragment.class, shadowOf(main).getNextStartedActivity()).setup();
		return controller.get();
	}

	/** Waits up to 5 s for the grid to hold count videos, and lays it out. */
	private GridView grid(HistoryFragment activity, int count) throws InterruptedException {
		GridView grid = activity.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == count);
		// A short timed idle lets the grid lay out its children, so getChildAt returns rows.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		return grid;
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds of 50 ms, 5 seconds, draining the main looper each round so results
		// posted from worker threads land.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Checked once more after the loop, so a timeout fails the test here.
		assertTrue(done.getAsBoolean());
	}

	private void grant() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
	}

	private int rows() {
		// Counts the provider's rows directly; try-with-resources closes the cursor.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			return c.getCount();
		}
	}

	private static String text(GridView grid, int row) {
		return ((TextView) grid.getChildAt(row).findViewById(R.id.gridviewtext)).getText().toString();
	}

	private static Bitmap thumbnail(GridView grid, int row) {
		return ((BitmapDrawable) ((ImageView) grid.getChildAt(row).findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
	}

	/** The snackbar's text: the bar sits last in the window content. */
	private static TextView snackbar(HistoryFragment activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The first child of the last view in the window content, which is where the snackbar text
		// sits.
		return (TextView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
	}
}
