/*
 * Tests the URL rules behind spotting and downloading videos against a local HTTP server.
 * ReflectiveUrlFinder's createMediaInfoFiltered builds a DownloadItem or returns null;
 * DownloadManager2 keeps each address once; DailymotionParser orders qualities;
 * WebViewUrlExtractor reads a URI from a web view's field graph. The manager is a shared
 * singleton, so setUp clears it before each test, and the server started there is stopped in
 * tearDown.
 */
package com.jalletor.video.downloader.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import com.jalletor.video.downloader.model.DownloadItem;
import com.jalletor.video.downloader.model.DownloadManager2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that spotting and downloading videos rest on (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class UrlRulesTest {
	private HttpServer server;
	private String ip, named;

	@Before
	public void setUp() throws Exception {
		// Cleared first, because the singleton keeps addresses across tests and a held address is
		// refused again.
		DownloadManager2.getInstance().clear();
		// Port 0 takes any free port on the loopback address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		ip = "http://127.0.0.1:" + server.getAddress().getPort();
		// The same server by its IP and by the name localhost, so tests can tell the two host
		// kinds apart.
		named = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** /r/ip, /r/named and /r/yt redirect to /ip.webm on 127.0.0.1, /named.webm on localhost, /youtube.webm. */
	private void serve(HttpExchange x) throws java.io.IOException {
		String path = x.getRequestURI().getPath();
		// Paths containing "keek" are served as HTML, .webm paths as video/webm and all others as
		// video/mp4.
		x.getResponseHeaders().add("Content-Type", path.contains("keek") ? "text/html" : path.endsWith(".webm") ? "video/webm" : "video/mp4");
		// For example /r/ip gets the IP address plus "/ip.webm", and /r/youtube gets the bare path
		// "/youtube.webm". A Location header is sent on every response but matters only with 302.
		x.getResponseHeaders().add("Location", (path.equals("/r/ip") ? ip : path.equals("/r/named") ? named : "") + path.replace("/r/", "/") + ".webm");
		// Paths under /r/ answer 302 and all others 200; every body is 2048 zero bytes, the size
		// the items then report.
		x.sendResponseHeaders(path.startsWith("/r/") ? 302 : 200, 2048);
		x.getResponseBody().write(new byte[2048]);
		x.close();
	}

	@Test
	public void createMediaInfoFilteredAsksTheServer() {
		// A bare name gets the type's extension; type and size come from the headers.
		DownloadItem clip = ReflectiveUrlFinder.createMediaInfoFiltered(ip + "/v/clip", true);
		// As asserted, the item's thumbnail-url field carries the served type and its description
		// the length.
		assertEquals("clip.mp4 video/mp4 2048", clip.getFileName() + " " + clip.getThumbnailUrl() + " " + clip.getDescription());
		// The final address's host decides: on an IP host the download keeps the item's own address.
		DownloadItem toIp = ReflectiveUrlFinder.createMediaInfoFiltered(named + "/r/ip", true);
		assertEquals(ip + "/ip.webm ip.webm", toIp.getMimeType() + " " + toIp.getFileName());
		assertTrue(toIp.isStarted() && clip.isStarted());
		// A site root has no name to take: the item is kept, unnamed.
		assertNull(ReflectiveUrlFinder.createMediaInfoFiltered(ip + "/", true).getFileName());
		// From the IP host to a named host: the item keeps the new address but is not started.
		DownloadItem toNamed = ReflectiveUrlFinder.createMediaInfoFiltered(ip + "/r/named", true);
		assertEquals(named + "/named.webm", toNamed.getMimeType());
		assertFalse(toNamed.isStarted());
		// A redirect to an excluded address drops the item; a known player address must serve video.
		assertNull(ReflectiveUrlFinder.createMediaInfoFiltered(ip + "/r/youtube", true));
		assertNull(ReflectiveUrlFinder.createMediaInfoFiltered(ip + "/keek/video/1", true));
		// The same address passes unfiltered, so only the filter checks the served type.
		assertNotNull(ReflectiveUrlFinder.createMediaInfo(ip + "/keek/video/1"));
	}

	@Test
	public void createMediaInfoFilteredKnowsTheForms() {
		// Each form here returns null: an empty address, a non-HTTP scheme, these path forms, an
		// m3u8 address and a player address with no video id.
		for (String url : new String[] {"", "ftp://h/a.mp4", "http://h/hbd-cm/a.mp4", "http://www.dailymotion.com/video/x2.mp4",
				"http://h/live.m3u8", "https://player.vimeo.com/x"}) {
			assertNull(url, ReflectiveUrlFinder.createMediaInfoFiltered(url, true));
		}
		String vimeo = "https://player.vimeo.com/video/76979871/config";
		DownloadItem v = ReflectiveUrlFinder.createMediaInfoFiltered(vimeo, true);
		assertTrue(v.isFailed());
		// The number after /video/ names the file and the title, and the item keeps the config
		// address as its URL.
		assertEquals("video_76979871.mp4 video_76979871.mp4 " + vimeo, v.getFileName() + " " + v.getTitle() + " " + v.getUrl());
		for (String dm : new String[] {"http://www.dailymotion.com/cdn/video/x2abc.m3u8?a=1", "http://www.dailymotion.com/player/metadata/video/x2abc"}) {
			DownloadItem d = ReflectiveUrlFinder.createMediaInfoFiltered(dm, true);
			assertTrue(d.isCompleted());
			// Both forms give the same id, x2abc; the item's URL becomes the metadata address for
			// that id, and the address seen is kept as its local path.
			assertEquals(DailymotionParser.buildMetadataUrl("x2abc") + " x2abc x2abc.mp4 " + dm, d.getUrl() + " " + d.getTitle() + " " + d.getFileName() + " " + d.getLocalPath());
		}
	}

	private DownloadItem item(String url) {
		DownloadItem d = new DownloadItem();
		d.setUrl(url);
		return d;
	}

	@Test
	public void downloadManager2KeepsEachAddressOnce() {
		DownloadManager2 m = DownloadManager2.getInstance();
		// a gets the title "Page", b no title (null) and c an empty one.
		DownloadItem a = item("http://h/a.mp4"), b = item("http://h/v/b.mp4"), c = item("http://h/");
		assertTrue(m.addDownload("Page", a) && m.addDownload(null, b) && m.addDownload("", c));
		assertFalse(m.addDownload("Page", item(a.getUrl())));
		// A given title also names the file; a null title falls back to the file name in the
		// address; an empty one falls back to the whole address.
		assertEquals("Page Page b.mp4 http://h/", a.getTitle() + " " + a.getFileName() + " " + b.getTitle() + " " + c.getTitle());
		// The list keeps insertion order.
		assertArrayEquals(new Object[] {a, b, c}, m.getDownloads().toArray());
		assertSame(b, m.getDownload(b.getStatus()));
		// Removed and archived addresses leave the list but are refused until the next add.
		assertTrue(m.removeDownload(a) && !m.removeDownload(a));
		// After removal the address is still held as known, but no longer as an active download.
		assertTrue(m.hasDownload(a.getUrl()) && !m.hasDownload(a.getUrl(), false));
		m.archiveActive();
		assertEquals(0, m.getCount());
		// After archiving, both old addresses are refused.
		assertFalse(m.addDownload("Page", item(a.getUrl())) || m.addDownload("Page", item(b.getUrl())));
		assertTrue(m.addDownload("Page", item("http://h/d.mp4")) && m.addDownload("Page", item(a.getUrl())));
	}

	@Test
	public void dailymotionParserRanksTheMp4s() {
		// Single quotes keep the JSON readable; they are turned into double quotes before parsing.
		String mp4 = "[{'type':'video/mp4','url':'http://h/%s.mp4'}]", m3u8 = "[{'type':'application/x-mpegURL','url':'http://h/a.m3u8'}]";
		String json = String.format("{'qualities':{'auto':" + m3u8 + ",'720':" + mp4 + ",'144':" + mp4 + ",'380':" + mp4
				+ ",'240':" + mp4 + ",'480':" + m3u8 + "}}", 720, 144, 380, 240);
		String order = "";
		for (DownloadItem d : DailymotionParser.parseQualities(json.replace('\'', '"'))) {
			order += d.getFileName() + " ";
		}
		// The mp4 qualities come back in this order, and the m3u8 entries are left out.
		assertEquals("240.mp4 380.mp4 144.mp4 720.mp4 ", order);
		assertTrue(DailymotionParser.parseQualities(null).isEmpty());
		assertTrue(DailymotionParser.parseQualities("{\"title\":1}").isEmpty());
		// A non-numeric quality key such as hd gives an empty list.
		assertTrue(DailymotionParser.parseQualities(String.format("{'qualities':{'hd':" + mp4 + "}}", 1).replace('\'', '"')).isEmpty());
		// A numeric key holding only an m3u8 gives null, not an empty list.
		assertNull(DailymotionParser.parseQualities(("{'qualities':{'380':" + m3u8 + "}}").replace('\'', '"')));
	}

	/**
	 * The three classes form a field graph, PageView to player to source to mUri, for the finder
	 * to walk by reflection.
	 */
	static class Source {
		Uri mUri;
	}

	static class Player {
		Source source = new Source();
	}

	/**
	 * A real WebView subclass, so the extractor can take it as a page.
	 */
	static class PageView extends WebView {
		Player player = new Player();

		PageView(Context context) {
			super(context);
		}
	}

	@Test
	public void findMediaUrlReadsTheMUriOfTheGraph() {
		PageView page = new PageView(RuntimeEnvironment.getApplication());
		page.player.source.mUri = Uri.parse("http://h/playing.mp4");
		// Both lookups start from the page and reach the URI held by the Source field.
		assertEquals("http://h/playing.mp4", new ReflectiveUrlFinder().findMediaUrl(PageView.class, Source.class, page));
		assertEquals("http://h/playing.mp4", new WebViewUrlExtractor().findVideoUrl(page, Source.class));
		// An address the manager already holds is not offered again.
		DownloadManager2.getInstance().addDownload("Page", item("http://h/playing.mp4"));
		// Once the manager holds the address, the extractor returns null for it.
		assertNull(new WebViewUrlExtractor().findVideoUrl(page, Source.class));
	}
}
