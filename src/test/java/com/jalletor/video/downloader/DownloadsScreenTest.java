/*
 * Tests the downloads screen, DownloadManagerActivity with its in-progress and history lists,
 * along with the completion broadcast, the video player, the database upgrade and the status and
 * loader rules. Each download is queued through DownloadDialog, so both the app's downloads table
 * and Robolectric's DownloadManager hold it, with ids 1, 2 and so on in queue order. The test then
 * plays the system by setting status and sizes on the shadow requests and by sending
 * ACTION_DOWNLOAD_COMPLETE. The lists load on loader threads and refresh on a timer, so waitFor()
 * advances the main looper's clock while it polls.
 */
package com.jalletor.video.downloader;

import static android.app.DownloadManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.*;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.*;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.*;

import com.jalletor.video.downloader.adapter.*;
import com.jalletor.video.downloader.database.*;
import com.jalletor.video.downloader.model.*;
import com.jalletor.video.downloader.util.DateFormatter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

/** Downloads are queued through the app's dialog; the test plays the system, setting status and sizes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {
	/**
	 * 1 << 20 = 1,048,576 bytes.
	 */
	private static final long MB = 1 << 20;
	/**
	 * Intent extra keys for the address and title that ViewVideoActivity reads.
	 */
	private static final String URL = "com.jalletor.video.downloader.url", TITLE = "com.jalletor.video.downloader.videodesc";
	private final Context app = RuntimeEnvironment.getApplication();
	private final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
	/**
	 * Built on the first download() call and reused by openDownloads(), which therefore needs a
	 * download queued first.
	 */
	private MainActivity main;

	/** The db helper and the local broadcaster are static: they would keep the last test's app. */
	@Before
	public void reset() {
		FreshDatabase.reset();
		// Clearing the static instance makes the next getInstance build a broadcaster for this
		// test's application.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "instance", null);
	}

	@Test
	public void inProgressListShowsRunningDownloadsAndRefreshesEverySecond() throws Exception {
		ShadowRequest clip = download("clip.mp4");
		clip.setStatus(STATUS_RUNNING);
		clip.setTotalSize(4 * MB);
		// 1 MB of 4 MB shows as "4.00 MB (25%)".
		clip.setBytesSoFar(MB);
		View inProgress = list(openDownloads(), R.id.downloads_in_progress);
		ListView rows = inProgress.findViewById(R.id.listview1);
		waitFor(() -> rows.getChildCount() == 1);
		assertRow(rows.getChildAt(0), "clip.mp4", "4.00 MB (25%)", "Running");
		assertEquals(R.drawable.ic_action_video, shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable()).getCreatedFromResId());

		clip.setStatus(STATUS_PAUSED);
		// 3 MB of 4 MB gives 75%.
		clip.setBytesSoFar(3 * MB);
		long start = SystemClock.uptimeMillis();
		waitFor(() -> "Paused".equals(text(rows.getChildAt(0), R.id.download_status_actual)));
		assertRow(rows.getChildAt(0), "clip.mp4", "4.00 MB (75%)", "Paused");
		clip.setStatus(STATUS_SUCCESSFUL);
		// A successful download leaves the in-progress list, which then shows its empty text.
		waitFor(() -> empty(inProgress, R.string.no_running_download));
		// From the pause to the empty list took two refreshes; with about one per second, that
		// fits within 2.5 s.
		assertTrue(SystemClock.uptimeMillis() - start < 2500); // two refreshes: about once a second
	}

	@Test
	public void historyListsFinishedDownloadsWhenTheyComplete() throws Exception {
		ShadowRequest done = download("done.mp4"), failed = download("failed.mp4");
		long opened = SystemClock.uptimeMillis();
		View history = list(openDownloads(), R.id.downloads_history);
		// Past the refresh that follows the opening, only the broadcast reloads the history.
		waitFor(() -> empty(history, R.string.no_download_history) && SystemClock.uptimeMillis() > opened + 1500);

		done.setStatus(STATUS_SUCCESSFUL);
		done.setTotalSize(2 * MB);
		done.setBytesSoFar(2 * MB);
		failed.setStatus(STATUS_FAILED);
		// Ids 1 and 2 are the two downloads queued above.
		complete(1);
		complete(2);
		ListView rows = history.findViewById(R.id.listview1);
		waitFor(() -> rows.getChildCount() == 2);
		String today = DateFormatter.formatDate(new Date());
		assertRow(rows.getChildAt(0), "done.mp4", today, "Complete");
		assertRow(rows.getChildAt(1), "failed.mp4", today, "Failed");
		assertEquals("2.00 MB", text(rows.getChildAt(0), R.id.download_bytes));
		// Only the successful row shows a size; the failed row's size view is hidden.
		assertNull(text(rows.getChildAt(1), R.id.download_bytes));
		assertNull(text(rows.getChildAt(0), R.id.thumbnail));
		// In history rows the plain thumbnail is hidden and thumbnail_history is shown; it is not
		// a TextView, so text() gives "".
		assertEquals("", text(rows.getChildAt(0), R.id.thumbnail_history));
	}

	@Test
	public void rowButtonRemovesTheDownloadAndItsRecord() throws Exception {
		download("clip.mp4").setStatus(STATUS_RUNNING);
		DownloadManagerActivity screen = openDownloads();
		View inProgress = list(screen, R.id.downloads_in_progress);
		ListView rows = inProgress.findViewById(R.id.listview1);
		waitFor(() -> rows.getChildCount() == 1);
		View button = rows.getChildAt(0).findViewById(R.id.current_download_context_image);
		// Removes both the system request and the table record, then confirms with a toast.
		button.performClick();
		assertEquals(screen.getString(R.string.video_removed_notification), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(dm).getRequest(1));
		assertNull(dao().getDownload(1));
		waitFor(() -> empty(inProgress, R.string.no_running_download));

		// The second tap finds nothing in the system to remove.
		button.performClick(); // the system no longer knows it
		assertEquals(screen.getString(R.string.video_not_removed_notification), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingASuccessfulRowPlaysItsFileUnlessTheFileIsGone() throws Exception {
		ShadowRequest clip = download("clip.mp4");
		clip.setStatus(STATUS_SUCCESSFUL);
		File file = new File(clip.getDestination().getPath());
		// The file must exist on disk for a tap to start the player.
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());
		DownloadManagerActivity screen = openDownloads();
		ListView rows = list(screen, R.id.downloads_history).findViewById(R.id.listview1);
		waitFor(() -> rows.getChildCount() == 1);

		shadowOf(rows).performItemClick(0);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(ViewVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(clip.getDestination().toString(), play.getStringExtra(URL));
		assertEquals("clip.mp4", play.getStringExtra(TITLE));

		assertTrue(file.delete());
		shadowOf(rows).performItemClick(0);
		// Once the file is deleted, a tap only shows a toast and starts nothing.
		assertEquals("Cannot play video, as file is deleted.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void downloadCompleteUpdatesTheRecordAndTellsTheApp() {
		download("clip.mp4").setStatus(STATUS_SUCCESSFUL);
		int[] told = {0};
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told[0]++;
			}
		}, new IntentFilter("DownloadCompleted"));

		complete(1);
		// The completion updates the record's status and sends one local "DownloadCompleted"
		// broadcast.
		assertEquals(DownloadStatus.STATUS_SUCCESS, dao().getDownload(1).getStatus());
		assertEquals(1, told[0]);

		complete(2); // never recorded: nothing changes, nothing is sent
		assertEquals(1, told[0]);
	}

	@Test
	public void playerPlaysShowsBufferingFinishesAndGoesUp() {
		ViewVideoActivity player = play("file:///sdcard/Download/clip.mp4");
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.fullscreen_videoview));
		// A buffering ProgressDialog shows as soon as the player opens.
		ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("file:///sdcard/Download/clip.mp4", video.getVideoURIString());
		assertEquals("My clip", player.getTitle().toString());
		assertTrue(buffering.isShowing());
		// Once prepared, buffering hides; completion finishes the activity.
		video.getOnPreparedListener().onPrepared(null);
		assertFalse(buffering.isShowing());
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());

		player = play("/sdcard/Download/plain.mp4");
		video = shadowOf((VideoView) player.findViewById(R.id.fullscreen_videoview));
		buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("file:///sdcard/Download/plain.mp4", video.getVideoURIString());
		// A playback error also dismisses the buffering dialog.
		video.getOnErrorListener().onError(null, 1, 0);
		assertFalse(buffering.isShowing());
		// The host's navigateUpTo does nothing: the press is seen handled and aimed at the parent.
		assertTrue((player.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(shadowOf(player).clickMenuItem(android.R.id.home));
		assertEquals(MainActivity.class.getName(), player.getParentActivityIntent().getComponent().getClassName());
	}

	@Test
	public void databaseAtVersionOneToFourUpgradesToFive() {
		// Builds the tables each old version held: downloads from 1, bookmarks from 2, sites from
		// 3; versions 3 and 4 share the same set here.
		for (int version = 1; version <= 4; version++) {
			app.deleteDatabase("videoDownloadDb");
			SQLiteDatabase old = app.openOrCreateDatabase("videoDownloadDb", 0, null);
			old.execSQL(DownloadsDao.CREATE_TABLE_SQL);
			if (version >= 2) old.execSQL(BookmarksDao.CREATE_TABLE_SQL);
			if (version >= 3) old.execSQL(SitesDao.CREATE_TABLE_SQL);
			// One old row, so the upgrade runs on a table that is not empty.
			old.execSQL("INSERT INTO donwloads VALUES (7, 1, '2020-01-01')");
			old.setVersion(version);
			old.close();

			// Dropping the cached helper makes the next one open the old file and run the upgrade.
			FreshDatabase.reset();
			DatabaseHelper helper = DatabaseHelper.getInstance(app);
			SQLiteDatabase db = helper.getWritableDatabase();
			assertEquals(5, db.getVersion());
			for (String table : new String[] {"donwloads", "bookmarks", "sites"}) {
				assertEquals(version + " " + table, 1, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master WHERE name = ?", new String[] {table}));
			}
			// The row inserted in the old file is not listed afterwards.
			assertEquals(0, helper.getDownloadsDao().listDownloads(false).size());
			helper.close();
		}
	}

	@Test
	public void statusCodesLoaderFiltersAndPendingRowText() {
		// The platform codes run 1, 2, 4, 8, 16 from pending to failed; the loop doubles through
		// each and checks the round trip.
		for (int code = STATUS_PENDING; code <= STATUS_FAILED; code <<= 1) assertEquals(code, DownloadStatus.fromCode(code).getCode());
		// 3 is not a status code, so it maps to null.
		assertNull(DownloadStatus.fromCode(3));
		assertNull(new DownloadCursorLoader(app, false).loadInBackground()); // nothing recorded: no cursor

		download("a.mp4"); // 1: pending, sizes not known yet
		download("b.mp4").setStatus(STATUS_RUNNING); // 2: its record is no longer pending
		dao().updateStatus(new DownloadRecord(2, null, DownloadStatus.STATUS_SUCCESS));
		download("c.mp4").setStatus(STATUS_SUCCESSFUL);
		download("d.mp4").setStatus(STATUS_FAILED);
		dm.enqueue(new Request(Uri.parse("http://127.0.0.1/e.mp4"))); // 5: not the app's
		// Only a.mp4 counts as in progress, since b's record says success and e was never
		// recorded; the history loader returns two rows.
		Cursor inProgress = new DownloadCursorLoader(app, false).loadInBackground();
		assertEquals(1, inProgress.getCount());
		assertEquals(2, new DownloadCursorLoader(app, true).loadInBackground().getCount());
		View row = new InProgressDownloadAdapter(app, inProgress, 0).getView(0, null, null);
		// A pending download with no known sizes shows "0.00 KB (0%)".
		assertRow(row, "a.mp4", "0.00 KB (0%)", "Pending");
	}

	private DownloadsDao dao() {
		return DatabaseHelper.getInstance(app).getDownloadsDao();
	}

	/** Queues a download through the browser's download dialog. */
	private ShadowRequest download(String name) {
		if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DownloadItem video = new DownloadItem(name, "http://127.0.0.1/" + name);
		video.setFileName(name);
		DownloadDialog dialog = new DownloadDialog(main, video);
		dialog.show();
		dialog.findViewById(R.id.dialog_download_image).performClick();
		// Ids start at 1, so the request count is also the id of the newest request.
		return shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount()));
	}

	private void complete(long id) {
		app.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, id));
		// Idling the looper delivers the broadcast to the app's receiver.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private DownloadManagerActivity openDownloads() {
		// Item 1 of the slider menu starts the downloads screen; the started intent is used to
		// build it.
		shadowOf((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(1);
		return Robolectric.buildActivity(DownloadManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private ViewVideoActivity play(String url) {
		return Robolectric.buildActivity(ViewVideoActivity.class, new Intent(app, ViewVideoActivity.class)
				.putExtra(URL, url)
				.putExtra(TITLE, "My clip")).setup().get();
	}

	private static View list(DownloadManagerActivity screen, int frame) {
		return screen.getFragmentManager().findFragmentById(frame).getView();
	}

	/** Whether the list shows its empty text. */
	private static boolean empty(View list, int text) {
		// The list counts as empty when its no_selected_video text shows the given string.
		return list.getContext().getString(text).equals(text(list, R.id.no_selected_video));
	}

	/** A shown text, or null when the view is hidden. */
	private static String text(View parent, int id) {
		View view = parent.findViewById(id);
		// Returns null for a hidden view, "" for a shown view that is not a TextView, and the text
		// otherwise.
		return view.getVisibility() != View.VISIBLE ? null : view instanceof TextView ? ((TextView) view).getText().toString() : "";
	}

	private static void assertRow(View row, String name, String info, String status) {
		assertEquals(name, text(row, R.id.download_name));
		assertEquals(info, text(row, R.id.download_percentage));
		assertEquals(status, text(row, R.id.download_status_actual));
	}

	/** Runs the main looper, 10 ms of clock time a step, up to 5 s, while the loaders' threads work. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(done.getAsBoolean());
	}
}
