/*
 * Checks that MainActivity spots video resources its WebView loads, lists them in the
 * detected-videos dialog and queues one with the system DownloadManager. A local server answers
 * every path with a body of zero bytes, 2048 long or 4096 for ".webm", and a matching video
 * content type. Paths under "/r/" redirect with a 302 to "/v/final.webm", and "/vimeo", "/dm" and
 * "/none" return JSON lists of streams. Detection finishes off the main thread, so detect() and
 * waitFor() poll the shared DownloadManager2 count while idling the main looper. host() prepares a
 * device that can download before a request is made.
 */
package com.jalletor.video.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.*;
import android.text.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import com.jalletor.video.downloader.database.DatabaseHelper;
import com.jalletor.video.downloader.model.*;
import com.sun.net.httpserver.*;
import java.io.File;
import java.net.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Spot a page's videos, list them, queue one with the system download manager (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class DetectDownloadTest {
	private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
	private HttpServer server;
	private String base;
	private MainActivity activity;
	private WebView web;
	private TextView badge;
	/**
	 * Counts changes to the badge text; each detection ends by recounting the badge.
	 */
	private int detections;

	@Before
	public void setUp() throws Exception {
		// Both singletons outlive a test.
		DownloadManager2.getInstance().clear();
		FreshDatabase.reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		web = activity.getWebView();
		// Detected items take their title from the page title, so every item here is named
		// "Holiday".
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Holiday");
		badge = activity.getActionBar().getCustomView().findViewById(R.id.textCount);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void serve(HttpExchange x) throws java.io.IOException {
		String path = x.getRequestURI().getPath();
		// The body size becomes the item's description: 2048 bytes, or 4096 for ".webm".
		byte[] body = new byte[path.endsWith(".webm") ? 4096 : 2048];
		if (path.equals("/none")) {
			// Single quotes are swapped for double quotes to make valid JSON.
			body = "{'request':{'files':{'progressive':[]}}}".replace('\'', '"').getBytes();
		} else if (path.equals("/vimeo")) {
			// Two progressive streams, at 720 and 360; the queued request later uses the 360
			// address.
			body = "{'request':{'files':{'progressive':[{'height':720,'url':'http://h/720'},{'height':360,'url':'http://h/360'}]}}}".replace('\'', '"').getBytes();
		} else if (path.equals("/dm")) {
			// Qualities 720 and 240, both video/mp4; the queued request later uses the 240
			// address.
			body = "{'qualities':{'720':[{'type':'video/mp4','url':'http://h/720'}],'240':[{'type':'video/mp4','url':'http://h/240'}]}}".replace('\'', '"').getBytes();
		}
		// The content type follows only the extension, so the JSON answers are sent as video/mp4
		// as well.
		x.getResponseHeaders().add("Content-Type", path.endsWith(".webm") ? "video/webm" : "video/mp4");
		// A Location header is sent on every response, but it only has an effect with the 302.
		x.getResponseHeaders().add("Location", "/v/final.webm");
		x.sendResponseHeaders(path.startsWith("/r/") ? 302 : 200, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 250 steps of 20 ms, about 5 s, with the main looper run after each sleep.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The engine reports each address to the page's client. */
	private void detect(String... urls) throws InterruptedException {
		for (String url : urls) {
			// Each address must add exactly one item; an address that adds none times out and
			// fails.
			int n = DownloadManager2.getInstance().getCount() + 1;
			shadowOf(web).getWebViewClient().onLoadResource(web, url);
			waitFor(() -> DownloadManager2.getInstance().getCount() == n);
		}
	}

	/** Taps the badge; returns the list dialog's header, list and footer. */
	private ViewGroup openList() {
		activity.getActionBar().getCustomView().findViewById(R.id.download_notification).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Inside the dialog's content frame, the first child holds the header at 0, the list at 1
		// and then the footer.
		return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	private View row(ViewGroup box, int i) {
		ListView list = (ListView) box.getChildAt(1);
		// Builds the row straight from the adapter, so no layout pass is needed.
		return list.getAdapter().getView(i, null, list);
	}

	/** Storage granted, the download provider installed; a device's ids start at 1. */
	private DownloadManager host() {
		shadowOf(activity.getApplication()).grantPermissions(WRITE);
		PackageInfo provider = new PackageInfo();
		provider.packageName = "com.android.providers.downloads";
		shadowOf(activity.getPackageManager()).installPackage(provider);
		DownloadManager system = activity.getSystemService(DownloadManager.class);
		// This earlier request takes the first id, so the app's own requests start at the next
		// one.
		system.enqueue(new DownloadManager.Request(Uri.parse(base + "/earlier.mp4")));
		return system;
	}

	/** Taps the first row's icon and Download in the dialog it opens. */
	private Dialog download() {
		row(openList(), 0).findViewById(R.id.current_download_context_image).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialog_download_image).performClick();
		return d;
	}

	/** The request whose id the app stored in row i of its downloads table. */
	private ShadowDownloadManager.ShadowRequest queued(int i) {
		// The app's downloads table stores the system request id, which is used here to look up
		// the request in the shadow manager.
		long id = DatabaseHelper.getInstance(activity).getDownloadsDao().listDownloads(false).get(i).getId();
		return shadowOf(shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(id));
	}

	@Test
	public void spotsEachVideoThePageLoads() throws Exception {
		detect(base + "/v/clip.mp4", base + "/r/movie.webm");
		String seen = "";
		for (DownloadItem d : DownloadManager2.getInstance().getDownloads()) {
			seen += d.getTitle() + " " + d.getFileName() + " " + d.getThumbnailUrl() + " " + d.getDescription() + ";";
		}
		// For each item: the title, the file name from the final address, the content type (kept
		// as the thumbnail URL) and the size in bytes as the description.
		assertEquals("Holiday clip.mp4 video/mp4 2048;Holiday final.webm video/webm 4096;", seen);
		assertEquals("2", badge.getText().toString());
		// One toast per detected video.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.video_detected_notification), ShadowToast.getTextOfLatestToast());

		// Each detection ends by recounting the badge; an image or a script starts none.
		badge.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
			public void onTextChanged(CharSequence s, int a, int b, int c) {}
			public void afterTextChanged(Editable s) { detections++; }
		});
		// An image, a script, a repeat, two addresses marked youtube or googlevideo, and an ftp
		// address; four of them end in a recount, but none adds a video or a toast.
		for (String url : new String[] {base + "/img/logo.png", base + "/js/app.js", base + "/v/clip.mp4",
				base + "/v/clip.mp4?youtube", base + "/v/clip.mp4?googlevideo", "ftp://127.0.0.1/v/clip.mp4"}) {
			shadowOf(web).getWebViewClient().onLoadResource(web, url);
		}
		waitFor(() -> detections == 4);
		assertEquals(2, DownloadManager2.getInstance().getCount());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void listsTheVideosInTheDialog() throws Exception {
		activity.getActionBar().getCustomView().findViewById(R.id.download_notification).performClick();
		// Tapping the badge without storage permission asks for it first.
		assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		activity.onRequestPermissionsResult(1, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
		// The explanation appears in a bar added as the last child of the content view.
		ViewGroup content = activity.findViewById(android.R.id.content), bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertEquals("Provide Video downloader read-write access to file storage", ((TextView) bar.getChildAt(0)).getText().toString());

		shadowOf(activity.getApplication()).grantPermissions(WRITE);
		openList();
		// With permission granted but nothing detected, an alert says there are no rows.
		assertEquals(activity.getString(R.string.current_download_no_row), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		detect(base + "/v/clip.mp4", base + "/r/movie.webm");
		ViewGroup box = openList();
		View movie = row(box, 1);
		assertEquals(activity.getString(R.string.detected_videos), ((TextView) box.getChildAt(0)).getText().toString());
		assertEquals("Holiday", ((TextView) movie.findViewById(R.id.download_name)).getText().toString());
		// 4096 bytes show as "4.00 KB", after the type and four spaces.
		assertEquals("video/webm    4.00 KB", ((TextView) movie.findViewById(R.id.download_info)).getText().toString());
		// Close dismisses the dialog but keeps the items, while Clear all empties the list and
		// hides the badge.
		box.findViewById(R.id.footer_close_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, DownloadManager2.getInstance().getCount());

		openList().findViewById(R.id.footer_clearall_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, DownloadManager2.getInstance().getCount());
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void queuesOneWithTheSystemDownloadManager() throws Exception {
		host();
		// The movie is detected first, so it is row 0.
		detect(base + "/r/movie.webm", base + "/v/clip.mp4");
		ViewGroup box = openList();
		row(box, 0).findViewById(R.id.current_download_context_image).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = dialog.findViewById(R.id.dialog_download_name);
		assertEquals("Holiday", name.getText().toString());
		// The edited name becomes the title of the download request.
		name.setText("Beach");
		dialog.findViewById(R.id.dialog_download_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The final address is on an IP host, so the item's own address is fetched.
		ShadowDownloadManager.ShadowRequest request = queued(0);
		// The request uses the item's own address, not the redirected one.
		assertEquals(base + "/r/movie.webm Beach", request.getUri() + " " + request.getTitle());
		// The file goes to the public Download directory under its final name.
		assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory("Download"), "final.webm")), request.getDestination());
		assertEquals(activity.getString(R.string.video_queued_notification), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		// The badge drops to 1 because the queued video leaves the list.
		assertEquals("1", badge.getText().toString());

		// With the download provider disabled, the next tap offers to enable it; accepting opens
		// that package's settings.
		activity.getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads", PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
		row(box, 0).findViewById(R.id.current_download_context_image).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.enable_download_app_message), shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("package:com.android.providers.downloads", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void fetchesTheStreamAddressFirst() throws Exception {
		DownloadManager system = host();
		// A port closed straight away, so requests to it are refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Marked failed (Vimeo-style JSON), completed (a page with qualities), failed at a dead port, failed with no streams.
		String[] urls = {base + "/vimeo", base + "/dm", "http://127.0.0.1:" + closed.getLocalPort() + "/vimeo", base + "/none"};
		for (int i = 0; i < 4; i++) {
			DownloadItem item = new DownloadItem();
			item.setUrl(urls[i]);
			// Only the "/dm" item is marked completed; the others are marked failed.
			item.setFailed(i != 1);
			item.setCompleted(i == 1);
			// Items are passed straight to onVideoDetected, with no page load involved.
			activity.onVideoDetected(item);
		}
		download();
		// Two requests in all: the earlier one from host() plus this one.
		waitFor(() -> shadowOf(system).getRequestCount() == 2);
		// Of the streams 720 and 360, the 360 one is queued.
		assertEquals("http://h/360", queued(0).getUri().toString());
		// The queued item left the list, so row 0 is now the "/dm" item, and 240 is queued.
		download();
		waitFor(() -> shadowOf(system).getRequestCount() == 3);
		assertEquals("http://h/240", queued(1).getUri().toString());
		// The dead port gives the failure toast, queues nothing and leaves the dialog open.
		Dialog last = download();
		waitFor(() -> "Network request failed.Please try again".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, shadowOf(system).getRequestCount());
		assertTrue(last.isShowing());
		ShadowToast.reset();
		// The "/none" item is row 1 after the dead-port item; with no streams listed it fails with
		// the same toast.
		row(openList(), 1).findViewById(R.id.current_download_context_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download_image).performClick();
		waitFor(() -> "Network request failed.Please try again".equals(ShadowToast.getTextOfLatestToast()));
	}
}
