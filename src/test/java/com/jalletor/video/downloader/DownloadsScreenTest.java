package com.jalletor.video.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.*;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.jalletor.video.downloader.adapter.DownloadCursorLoader;
import com.jalletor.video.downloader.adapter.InProgressDownloadAdapter;
import com.jalletor.video.downloader.database.*;
import com.jalletor.video.downloader.model.DownloadStatus;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

/**
 * Robolectric's DownloadManager cursor has no moveToPosition (a list with rows cannot lay out),
 * ignores the status filter, gives total_size 0 through getInt and lacks last_modified_timestamp:
 * the screen runs with empty lists, rows are bound by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

	/** Old helpers are kept: a collected helper's finalize closes the current one. */
	private static final List<Object> OLD_HELPERS = new ArrayList<>();

	/**
	 * The helper and the local broadcaster are static and would keep the last test's app. The host
	 * numbers downloads from 0, the system from 1 (the receiver skips 0): 0 is taken here.
	 */
	@Before
	public void reset() {
		resetHelper();
		ReflectionHelpers.setStaticField(android.support.v4.c.m.class, "instance", null);
		enqueue("other.mp4", DownloadManager.STATUS_RUNNING);
	}

	@Test
	public void listsShowTheirEmptyTextsInProgressPollsAndHistoryReloadsOnCompletion() throws Exception {
		dao().insertDownload(new DownloadRecord(42)); // recorded, unknown to the system
		DownloadManagerActivity screen = openDownloads();
		View inProgress = list(screen, R.id.downloads_in_progress), history = list(screen, R.id.downloads_history);
		waitFor(() -> inProgress.findViewById(R.id.listview1).getVisibility() == View.GONE
				&& history.findViewById(R.id.listview1).getVisibility() == View.GONE);
		assertEquals(screen.getString(R.string.no_running_download), emptyText(inProgress));
		assertEquals(screen.getString(R.string.no_download_history), emptyText(history));

		for (int i = 0; i < 3; i++) {
			Object loader = screen.getLoaderManager().getLoader(1);
			waitFor(() -> screen.getLoaderManager().getLoader(1) != loader);
		}
		Object historyLoader = screen.getLoaderManager().getLoader(2);
		idle(3000);
		assertSame(historyLoader, screen.getLoaderManager().getLoader(2));
		android.support.v4.content.LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("DownloadCompleted"));
		waitFor(() -> screen.getLoaderManager().getLoader(2) != historyLoader);
	}

	@Test
	public void rowButtonRemovesTheDownloadAndItsRecord() throws Exception {
		DownloadManagerActivity screen = openDownloads();
		idle(2000); // with nothing recorded the in-progress polling stops
		long id = enqueue("clip.mp4", DownloadManager.STATUS_RUNNING);
		dao().insertDownload(new DownloadRecord(id));

		ListView list = list(screen, R.id.downloads_in_progress).findViewById(R.id.listview1);
		CursorAdapter adapter = (CursorAdapter) list.getAdapter();
		Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
		c.moveToFirst();
		View row = adapter.newView(screen, c, list);
		adapter.bindView(row, screen, c);
		assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.download_name)).getText().toString());
		assertEquals("Running", ((TextView) row.findViewById(R.id.download_status_actual)).getText().toString());

		Object loader = screen.getLoaderManager().getLoader(1);
		row.findViewById(R.id.current_download_context_image).performClick();
		assertEquals(screen.getString(R.string.video_removed_notification), ShadowToast.getTextOfLatestToast());
		assertFalse(dm.query(new DownloadManager.Query().setFilterById(id)).moveToFirst());
		assertNull(dao().getDownload(id));
		waitFor(() -> screen.getLoaderManager().getLoader(1) != loader);

		row.findViewById(R.id.current_download_context_image).performClick(); // the system no longer knows it
		assertEquals(screen.getString(R.string.video_not_removed_notification), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadCompleteUpdatesTheRecordAndTellsTheApp() {
		long id = enqueue("clip.mp4", DownloadManager.STATUS_SUCCESSFUL);
		dao().insertDownload(new DownloadRecord(id));
		int[] told = {0};
		android.support.v4.c.m.a(app).a(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told[0]++;
			}
		}, new IntentFilter("DownloadCompleted"));

		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadStatus.STATUS_SUCCESS, dao().getDownload(id).getStatus());
		assertEquals(1, told[0]);

		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
		shadowOf(Looper.getMainLooper()).idle(); // never recorded: nothing changes, nothing is sent
		assertEquals(1, told[0]);
		assertEquals(1, dao().listDownloads(false).size());
	}

	@Test
	public void playerPlaysShowsBufferingFinishesAndGoesUp() {
		ViewVideoActivity player = play("file:///sdcard/Download/clip.mp4");
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.fullscreen_videoview));
		ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("file:///sdcard/Download/clip.mp4", video.getVideoURIString());
		assertEquals("My clip", player.getTitle().toString());
		assertTrue(buffering.isShowing());
		video.getOnPreparedListener().onPrepared(null);
		assertFalse(buffering.isShowing());
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());

		player = play("/sdcard/Download/plain.mp4");
		video = shadowOf((VideoView) player.findViewById(R.id.fullscreen_videoview));
		buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("file:///sdcard/Download/plain.mp4", video.getVideoURIString());
		video.getOnErrorListener().onError(null, 1, 0);
		assertFalse(buffering.isShowing());
		// The bar shows the up button; the host's navigateUpTo does nothing, so the press is seen
		// handled and aimed at the parent.
		assertTrue((player.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(shadowOf(player).clickMenuItem(android.R.id.home));
		assertEquals(MainActivity.class.getName(), player.getParentActivityIntent().getComponent().getClassName());
	}

	@Test
	public void databaseAtVersionOneToFourUpgradesToFive() {
		String[] tables = {"donwloads", "bookmarks", "sites"};
		for (int version = 1; version <= 4; version++) {
			app.deleteDatabase("videoDownloadDb");
			SQLiteDatabase old = app.openOrCreateDatabase("videoDownloadDb", 0, null);
			old.execSQL(DownloadsDao.CREATE_TABLE_SQL);
			if (version >= 2) old.execSQL(BookmarksDao.CREATE_TABLE_SQL);
			if (version >= 3) old.execSQL(SitesDao.CREATE_TABLE_SQL);
			old.execSQL("INSERT INTO donwloads VALUES (7, 1, '2020-01-01')");
			old.setVersion(version);
			old.close();

			resetHelper();
			DatabaseHelper helper = DatabaseHelper.getInstance(app);
			SQLiteDatabase db = helper.getWritableDatabase();
			assertEquals(5, db.getVersion());
			for (String table : tables) {
				assertEquals(version + " " + table, 1, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master WHERE name = ?", new String[] {table}));
			}
			assertEquals(0, helper.getDownloadsDao().listDownloads(false).size());
			helper.close();
		}
	}

	@Test
	public void statusCodesLoaderSplitAndRowTexts() throws Exception {
		int[] system = {DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING, DownloadManager.STATUS_PAUSED,
				DownloadManager.STATUS_SUCCESSFUL, DownloadManager.STATUS_FAILED};
		for (int code : system) assertEquals(code, DownloadStatus.fromCode(code).getCode());
		assertNull(DownloadStatus.fromCode(3));

		// Nothing recorded: no cursor. In progress reads only recorded downloads still pending.
		assertNull(new DownloadCursorLoader(app, false).h());
		long running = enqueue("a.mp4", DownloadManager.STATUS_RUNNING);
		long done = enqueue("b.mp4", DownloadManager.STATUS_SUCCESSFUL);
		enqueue("c.mp4", DownloadManager.STATUS_RUNNING);
		dao().insertDownload(new DownloadRecord(running));
		dao().insertDownload(new DownloadRecord(done));
		dao().updateStatus(new DownloadRecord(done, null, DownloadStatus.STATUS_SUCCESS));
		Cursor c = new DownloadCursorLoader(app, false).h();
		assertTrue(c.moveToFirst());
		assertEquals(running, c.getLong(c.getColumnIndex("_id")));
		assertFalse(c.moveToNext());

		long day = 1_600_000_000_000L;
		MatrixCursor rows = new MatrixCursor(new String[] {"_id", "title", "status", "total_size", "bytes_so_far", "local_uri", "last_modified_timestamp"});
		rows.addRow(new Object[] {1, "a", DownloadManager.STATUS_RUNNING, 3145728, 1572864, null, null});
		rows.addRow(new Object[] {2, "b", DownloadManager.STATUS_PENDING, 0, 0, null, null});
		rows.addRow(new Object[] {3, "c", DownloadManager.STATUS_FAILED, 0, 0, "file:///sdcard/c.mp4", String.valueOf(day)});
		rows.addRow(new Object[] {4, "d", DownloadManager.STATUS_SUCCESSFUL, 3145728, 3145728, "file:///sdcard/d.mp4", String.valueOf(day)});
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(day));
		String[][] expected = {{"3.00 MB (50%)", null}, {"0.00 KB (0%)", null}, {date, null}, {date, "3.00 MB"}};
		InProgressDownloadAdapter adapter = new InProgressDownloadAdapter(app, rows, 0);
		for (int i = 0; i < expected.length; i++) {
			rows.moveToPosition(i);
			View row = adapter.newView(app, rows, null);
			adapter.bindView(row, app, rows);
			assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.download_percentage)).getText().toString());
			TextView bytes = row.findViewById(R.id.download_bytes);
			assertEquals(expected[i][1], bytes.getVisibility() == View.VISIBLE ? bytes.getText().toString() : null);
			assertEquals(i >= 2, row.findViewById(R.id.thumbnail).getVisibility() == View.GONE);
		}
	}

	private static void resetHelper() {
		OLD_HELPERS.add(ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance"));
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
	}

	private DownloadsDao dao() {
		return DatabaseHelper.getInstance(app).getDownloadsDao();
	}

	private long enqueue(String name, int status) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/" + name));
		request.setTitle(name);
		request.setDescription(name);
		long id = dm.enqueue(request);
		shadowOf(request).setStatus(status);
		return id;
	}

	private DownloadManagerActivity openDownloads() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(1);
		return Robolectric.buildActivity(DownloadManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private ViewVideoActivity play(String url) {
		return Robolectric.buildActivity(ViewVideoActivity.class, new Intent(app, ViewVideoActivity.class)
				.putExtra("com.jalletor.video.downloader.url", url)
				.putExtra("com.jalletor.video.downloader.videodesc", "My clip")).setup().get();
	}

	private static View list(DownloadManagerActivity screen, int frame) {
		return screen.getFragmentManager().findFragmentById(frame).getView();
	}

	private static String emptyText(View list) {
		TextView empty = list.findViewById(R.id.no_selected_video);
		return empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : null;
	}

	/** Runs the main looper for ms of clock time while the loaders' threads work. */
	private static void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			idle(50);
		}
		assertTrue(done.getAsBoolean());
	}
}
