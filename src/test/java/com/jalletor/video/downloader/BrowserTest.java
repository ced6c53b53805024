/*
 * Drives MainActivity's browser screen under Robolectric against a local HTTP server that answers
 * every path with a tiny HTML page titled "Page <path>", or with no title when the path contains
 * "notitle". Tests type into the address bar through enter(), and helpers such as engineLoads play
 * the web engine by calling the WebViewClient and WebChromeClient callbacks in load order. The app
 * checks whether a host answers on background threads, so settle() joins those threads and then
 * idles the main looper before the sites table is read. The database and the DownloadManager2
 * singleton are reset before each test because both outlive a single test.
 */
package com.jalletor.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalletor.video.downloader.database.DatabaseHelper;
import com.jalletor.video.downloader.model.DownloadItem;
import com.jalletor.video.downloader.model.DownloadManager2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The browser screen from MainActivity; the test plays the engine through VideoWebView's clients. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	/**
	 * Local JDK server, created and started fresh for each test.
	 */
	private HttpServer server;
	private String host;

	@Before
	public void setUp() throws Exception {
		// Starts from an empty database and an empty detected-video list, since both are held in
		// singletons.
		FreshDatabase.reset();
		DownloadManager2.getInstance().clear();
		// Port 0 lets the system choose a free port, and a backlog of 0 asks for the system
		// default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// For example "/a.html" yields "<html><head><title>Page
			// /a.html</title></head></html>", while "/notitle.html" yields the same page without
			// its title element.
			byte[] body = ("<html><head>" + (path.contains("notitle") ? "" : "<title>Page " + path + "</title>")
					+ "</head></html>").getBytes("UTF-8");
			// The exact body length is declared, the bytes are written and the exchange is closed,
			// so clients see a complete response.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		host = "127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() throws Exception {
		// Settling before the server stops lets any host check that is still running finish and
		// post its result before the database is wiped.
		settle();
		server.stop(0);
		FreshDatabase.reset();
	}

	@Test
	public void openAddressStoresAnsweringHostOnce() throws Exception {
		MainActivity activity = start();
		// Binding a socket and closing it again leaves a port where nothing listens, so
		// connections to it are refused.
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		closed.close();
		enter(activity, "127.0.0.1:" + closed.getLocalPort() + "/c.html");
		// The page is opened even when its host does not answer; only the stored sites differ.
		opened(activity, "http://127.0.0.1:" + closed.getLocalPort() + "/c.html");
		settle();
		// The refused host is not recorded as a site.
		assertEquals("[]", sites().toString());

		enter(activity, host + "/a.html");
		opened(activity, "http://" + host + "/a.html");
		settle();
		// Only the host is stored, without its port or path.
		assertEquals("[127.0.0.1]", sites().toString());

		bar(activity).setText(host + "/b.html");
		// The load button is a second way to open an address; a host that is already stored is not
		// added again.
		activity.findViewById(R.id.loadUrl).performClick();
		opened(activity, "http://" + host + "/b.html");
		settle();
		assertEquals("[127.0.0.1]", sites().toString());
	}

	@Test
	public void textThatIsNoAddressSearchesForVideos() {
		MainActivity activity = start();
		enter(activity, "cats playing");
		// Text that is not an address becomes a video search that excludes youtube.com, and the
		// spaces are kept as typed.
		opened(activity, "http://google.com/search?tbm=vid&q=cats playing -site:youtube.com");
	}

	@Test
	public void storedHostIsSuggestedAndOpens() throws Exception {
		// The window is given focus because AutoCompleteTextView only shows its drop-down while
		// its window has focus.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		// The host's part: Robolectric's window manager never marks the window visible, so no drop-down shows.
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		enter(activity, host + "/a.html");
		settle();
		// A second site is inserted directly, so that each typed prefix matches exactly one row.
		DatabaseHelper.getInstance(activity).getSitesDao().insertSite("example.org", false);
		AutoCompleteTextView bar = bar(activity);
		bar.requestFocus();
		assertEquals("example.org", suggest(bar, "exam"));
		assertEquals("127.0.0.1", suggest(bar, "127"));
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
		opened(activity, "http://127.0.0.1");
	}

	@Test
	public void homeButtonsOpenTheSavedHomePageOrTheHelpPage() throws Exception {
		// The preference file name and the "homepage" key must match the ones MainActivity reads.
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.jalletor.video.downloader.vo.preferencekey", 0);
		// commit() writes synchronously, so the value is saved before the activity starts.
		prefs.edit().putString("homepage", host + "/home.html").commit();
		MainActivity activity = start();
		String home = "http://" + host + "/home.html";
		// The saved home page loads on start-up and appears in the bar.
		opened(activity, home);
		enter(activity, host + "/a.html");
		activity.getActionBar().getCustomView().findViewById(R.id.home).performClick();
		opened(activity, home);
		enter(activity, host + "/a.html");
		popupMenu(activity, R.id.search_video_fragment_home);
		opened(activity, home);

		// A value of spaces only counts as no home page: the bundled help page loads and the bar
		// stays empty.
		prefs.edit().putString("homepage", "  ").commit();
		activity = start();
		assertEquals("file:///android_asset/help.html", shadow(activity).getLastLoadedUrl());
		assertEquals("", bar(activity).getText().toString());
		// The "\A" delimiter makes the Scanner return the whole asset as a single token.
		assertTrue(new Scanner(activity.getAssets().open("help.html")).useDelimiter("\\A").next().contains("download"));
	}

	@Test
	public void pageTitleNamesTheBookmark() throws Exception {
		MainActivity activity = start();
		String untitled = "http://" + host + "/notitle.html";
		enter(activity, untitled);
		engineLoads(activity);
		popupMenu(activity, R.id.search_video_fragment_bookmark);
		// With no title received, the name field starts empty; saving it empty stores the address
		// as the name.
		save(activity, untitled, "", "");

		String titled = "http://" + host + "/a.html";
		enter(activity, titled);
		engineLoads(activity);
		activity.findViewById(R.id.bookmark_main_page).performClick();
		// A received title fills the name field, and the name stays as typed.
		save(activity, titled, "Page /a.html", "Page /a.html");

		// rows() gives "name address" per bookmark, so the untitled page appears with its address
		// twice.
		assertEquals("[" + untitled + " " + untitled + ", Page /a.html " + titled + "]",
				rows(DatabaseHelper.getInstance(activity).getBookmarksDao().getAllBookmarks()).toString());
	}

	@Test
	public void backRefreshAndClear() throws Exception {
		MainActivity activity = start();
		enter(activity, host + "/a.html");
		engineLoads(activity);
		enter(activity, host + "/b.html");
		engineLoads(activity);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// A detected video lets the test see when navigation clears the list.
		detected("http://" + host + "/v1.mp4");
		boolean[] hidden = {false};
		// The engine enters full-screen video; the callback records whether the app asked to leave
		// it.
		shadow(activity).getWebChromeClient().onShowCustomView(new View(activity), () -> hidden[0] = true);
		assertEquals(View.GONE, activity.findViewById(R.id.webViewPlaceholder).getVisibility());
		// The first Back only leaves full screen: the page, its URL and the detected video all
		// stay.
		activity.dispatchKeyEvent(back);
		assertTrue(hidden[0]);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webViewPlaceholder).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.webVideoViewContainer).getVisibility());
		assertEquals("http://" + host + "/b.html", activity.getWebView().getUrl());
		assertEquals(1, DownloadManager2.getInstance().getCount());

		// The second Back goes back in history and drops the detected videos.
		activity.dispatchKeyEvent(back);
		assertEquals("http://" + host + "/a.html", activity.getWebView().getUrl());
		assertEquals(0, DownloadManager2.getInstance().getCount());

		detected("http://" + host + "/v2.mp4");
		// Refresh reloads the page once and also clears what was detected.
		activity.findViewById(R.id.refereshUrl).performClick();
		assertEquals(1, shadow(activity).getReloadInvocations());
		assertEquals(0, DownloadManager2.getInstance().getCount());

		activity.findViewById(R.id.deleteURL).performClick();
		assertEquals("", bar(activity).getText().toString());
	}

	@Test
	public void progressBarFollowsTheLoad() {
		MainActivity activity = start();
		ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressbar);
		WebChromeClient chrome = shadow(activity).getWebChromeClient();
		// Any value below 100 shows the bar with that progress, 100 hides it, and a later lower
		// value shows it again.
		chrome.onProgressChanged(activity.getWebView(), 40);
		assertEquals(40, progress.getProgress());
		assertEquals(View.VISIBLE, progress.getVisibility());
		chrome.onProgressChanged(activity.getWebView(), 100);
		assertEquals(View.GONE, progress.getVisibility());
		chrome.onProgressChanged(activity.getWebView(), 10);
		assertEquals(View.VISIBLE, progress.getVisibility());
	}

	@Test
	public void rules() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertEquals("http://a.com", activity.normalizeUrl("a.com"));
		assertEquals("http://httpbin.org/x", activity.normalizeUrl("httpbin.org/x"));
		assertEquals("https://a.com/x", activity.normalizeUrl("https://a.com/x"));
		assertNull(activity.normalizeUrl(null));

		// A file:// address is opened as it is, not searched for.
		enter(activity, "file:///sdcard/v.html");
		assertEquals("file:///sdcard/v.html", shadow(activity).getLastLoadedUrl());

		// The same address again calls restartDownloadService(true): from KitKat on it clears too.
		View badge = activity.getActionBar().getCustomView().findViewById(R.id.textCount);
		detected("http://" + host + "/v.mp4");
		// Pausing and resuming makes the badge show the new detection.
		controller.pause().resume();
		assertEquals(View.VISIBLE, badge.getVisibility());
		enter(activity, "file:///sdcard/v.html");
		// The count drops to 0 and the badge is hidden, though it is invisible rather than gone.
		assertEquals(0, DownloadManager2.getInstance().getCount());
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private AutoCompleteTextView bar(MainActivity activity) {
		return (AutoCompleteTextView) activity.findViewById(R.id.search);
	}

	private ShadowWebView shadow(MainActivity activity) {
		return shadowOf(activity.getWebView());
	}

	/**
	 * Checks both what the WebView was told to load and what the bar shows.
	 */
	private void opened(MainActivity activity, String url) {
		assertEquals(url, shadow(activity).getLastLoadedUrl());
		assertEquals(url, bar(activity).getText().toString());
	}

	private void enter(MainActivity activity, String text) {
		bar(activity).setText(text);
		// Only the key-down event is sent; the bar reacts to it alone.
		bar(activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** Types the text and returns the one row the drop-down shows once the filter has run. */
	private String suggest(AutoCompleteTextView bar, String text) throws InterruptedException {
		bar.setText(text);
		// Polls for up to about 5 s, idling the main looper each step, until the popup shows a
		// first row whose column 1 starts with the typed text; this skips a popup left over from
		// an earlier prefix.
		for (int i = 0; i < 500 && !(bar.isPopupShowing() && ((Cursor) bar.getAdapter().getItem(0)).getString(1).startsWith(text)); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Gives the popup time to lay out, so its rows exist as child views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		assertEquals(1, list.getChildCount());
		return ((TextView) list.getChildAt(0)).getText().toString();
	}

	private void popupMenu(MainActivity activity, int item) {
		((ViewGroup) activity.findViewById(R.id.bookmark_main_page).getParent()).getChildAt(2).performClick();
		// Passes the chosen item straight to the menu's registered listener, just as a tap would.
		shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
				.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(item));
	}

	private void save(MainActivity activity, String url, String name, String typed) {
		// The dialog shown last must be a BookmarkDialog, prefilled with the page's address and
		// title.
		BookmarkDialog dialog = (BookmarkDialog) ShadowDialog.getLatestDialog();
		assertEquals(url, ((EditText) dialog.findViewById(R.id.bookmark_url)).getText().toString());
		assertEquals(name, ((EditText) dialog.findViewById(R.id.bookmark_name)).getText().toString());
		((EditText) dialog.findViewById(R.id.bookmark_name)).setText(typed);
		dialog.findViewById(R.id.bookmark_dialog_save).performClick();
		assertEquals(activity.getString(R.string.bookmark_add_msg), ShadowToast.getTextOfLatestToast());
	}

	/** The engine's part of a load: fetch the page, commit it to the history, report progress and title. */
	private void engineLoads(MainActivity activity) throws Exception {
		WebView webView = activity.getWebView();
		WebChromeClient chrome = shadow(activity).getWebChromeClient();
		String url = shadow(activity).getLastLoadedUrl();
		// Fetches the URL the app last asked to load, so the title comes from the real server
		// response.
		String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		shadow(activity).getWebViewClient().onPageStarted(webView, url, null);
		// Recording the page in the shadow's history is what makes getUrl() and Back see it.
		shadow(activity).pushEntryToHistory(url);
		chrome.onProgressChanged(webView, 10);
		if (page.contains("<title>")) {
			// For "<title>Page /a.html</title>", the offset of 7 skips "<title>" and leaves "Page
			// /a.html".
			chrome.onReceivedTitle(webView, page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>")));
		}
		chrome.onProgressChanged(webView, 100);
		shadow(activity).getWebViewClient().onPageFinished(webView, url);
	}

	private void detected(String url) {
		DownloadItem item = new DownloadItem();
		item.setUrl(url);
		// Adds the item directly to the shared list, as a detection would.
		DownloadManager2.getInstance().addDownload("video", item);
	}

	/** Waits for the app's own background threads (the host check), then runs what they posted. */
	private void settle() throws InterruptedException {
		// "Thread-" is the default name of unnamed Java threads; each one is joined for at most 5
		// s.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Thread-")) {
				t.join(5000);
			}
		}
		// Runs whatever the joined threads posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> sites() {
		// Queries the sites table with an empty string to list the stored names.
		return rows(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getSitesDao().searchSites(""));
	}

	/** Each row's name, and its address where the table has one. */
	private List<String> rows(Cursor c) {
		List<String> rows = new ArrayList<>();
		while (c.moveToNext()) {
			// Column 1 holds the name; where a table has more than two columns, column 2 adds the
			// address. Sites rows therefore give only the name.
			rows.add(c.getString(1) + (c.getColumnCount() > 2 ? " " + c.getString(2) : ""));
		}
		c.close();
		return rows;
	}
}
