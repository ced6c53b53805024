/*
 * Runs the main browsing screen: a URL or search field with site suggestions, a VideoWebView that
 * shows pages, and a list of detected videos. Typed text goes through navigateTo, which either
 * normalizes it into an http address or turns it into a video web search, resets the download
 * list, and records the page's host in the sites table on a background thread. Detected videos
 * arrive through onVideoDetected and are stored in the DownloadManager2 singleton under the
 * current page address. That singleton backs both the action bar badge and the downloads dialog
 * adapter. Below KitKat a VideoScanThread is posted on the handler while resumed and removed on
 * pause, and ads run only when Constants.FLAG_ENABLED is set.
 */
package com.jalletor.video.downloader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalletor.analytics.AnalyticsHelper;
import com.jalletor.analytics.TrackEvent;
import com.jalletor.video.downloader.adapter.CurrentDownloadAdapter;
import com.jalletor.video.downloader.adapter.SiteSearchAdapter;
import com.jalletor.video.downloader.database.DatabaseHelper;
import com.jalletor.video.downloader.model.Constants;
import com.jalletor.video.downloader.model.DownloadItem;
import com.jalletor.video.downloader.model.DownloadManager2;
import com.jalletor.video.downloader.util.AppSettingsIntents;
import com.jalletor.video.downloader.util.ReflectiveUrlFinder;
import com.jalletor.video.downloader.util.StringUtils;
import com.jalletor.video.downloader.util.UrlUtils;
import com.jalletor.video.downloader.service.VideoScanThread;
import com.jalletor.video.downloader.view.VideoWebView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the dismiss listener, the popup menu listener and the click listener for
 * its buttons, so those callbacks all arrive in the methods below.
 */
public class MainActivity extends BaseDrawerActivity implements DialogInterface.OnDismissListener, PopupMenu.OnMenuItemClickListener, View.OnClickListener {
	/**
	 * Suggestion source for the URL field's autocomplete, attached in setupWebView.
	 */
	private SiteSearchAdapter	searchAdapter;
	private WebView				webView															= null;
	private FrameLayout			webViewContainer				= null;
	private DialogPlus			downloadDialog;
	private TextView			actionBarCount				= null;
	private ProgressBar			progressBar						= null;
	private EditText			urlInput							= null;
	/**
	 * Created only below KitKat. On newer versions it stays null, and startPolling and stopPolling
	 * skip it through the same version check.
	 */
	private VideoScanThread		pollTask							= null;
	private Handler				handler								= new Handler();
	private AdView				adView								= null;										// Admob
	/**
	 * False while the URL field has focus or the help page is shown. Set back to true on focus
	 * loss, on navigation, on reload and on back navigation; other code reads it through
	 * isUrlBarIdle.
	 */
	private boolean				urlBarIdle						= true;
	private SharedPreferences	prefs									= null;
	private View				downloadCountInfo			= null;
	private TextView			downloadCountLabel		= null;
	private InterstitialAd		interstitialAd				= null;
	private boolean				popupShowing					= false;
	/**
	 * Rows of the downloads dialog. They are rebuilt from DownloadManager2 each time the dialog
	 * opens and emptied whenever restartDownloadService runs.
	 */
	private CurrentDownloadAdapter	downloadAdapter;
	/**
	 * Passed to BookmarkDialog and set to null on back navigation, on the Go button and on reload.
	 */
	public String pendingUrl;
	/**
	 * Request code for the storage permission prompt; onRequestPermissionsResult accepts this
	 * value or 0.
	 */
	private int permissionRequestCode = 1;
	/**
	 * Page address given through setCurrentUrl. It is the key under which a detected video is
	 * added, and it is passed to BookmarkDialog.
	 */
	private String currentUrl;

	public void setCurrentUrl(String url) {
		 currentUrl = url;
	}
	
	public String getCurrentUrl(){
		return currentUrl;
	}

	public boolean isUrlBarIdle() {
		return urlBarIdle;
	}

	/**
	 * Removes any pending scan from the handler. It uses the same version check as startPolling,
	 * so it acts only when pollTask exists.
	 */
	private void stopPolling() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			handler.removeCallbacks(pollTask);
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onPause() {
		super.onPause();
		// A fullscreen custom view is closed before the web view is paused. Polling stops only
		// when a web view exists.
		if (webView != null) {
			if (((VideoWebView) webView).isCustomViewShowing()) {
				((VideoWebView) webView).hideCustomView();
			}
			webView.onPause();
			stopPolling();
		}
		adView.pause();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
			// The badge is read from DownloadManager2 again on every resume, which also replaces
			// the 0 that onPostCreate showed.
			refreshDownloadCount();
			startPolling();
		}
		adView.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (webView != null) {
				// clearCache(true) also deletes disk-cached files. The view is detached from its
				// container before destroy(), and both references are dropped. Any throwable from
				// this teardown or from the ad destroy is ignored, so onDestroy always completes.
				webView.clearCache(true);
				webViewContainer.removeView(webView);
				webView.destroy();
				webView = null;
				webViewContainer = null;
			}
		} catch (final Throwable t) {
		}

		try {
			adView.destroy();
		} catch (final Throwable t) {
		}
	}

	/**
	 * Zero or a negative count hides the badge but keeps its space, and removes the info strip. A
	 * positive count such as 3 sets the badge text to "3" and shows it, but leaves the strip's
	 * visibility as it was.
	 */
	private void showDownloadCount(int count) {
		if (count <= 0) {
			actionBarCount.setVisibility(View.INVISIBLE);
			downloadCountInfo.setVisibility(View.GONE);
		} else {
			actionBarCount.setText(String.valueOf(count));
			actionBarCount.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// content_frame has to exist once super.onCreate returns, since activity_main is inflated
		// and added into it here.
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_main, null);
	    frameLayout.addView( view );
		adView = (AdView) view.findViewById(R.id.adView);
		downloadCountInfo = view.findViewById(R.id.download_count_info);
		downloadCountInfo.setOnClickListener(this);
		downloadCountLabel = (TextView) view.findViewById(R.id.download_count_text);
		// A custom action bar view holds the count badge and the home and download buttons, all
		// routed to onClick.
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.actionbar_download_custom_layout);
		actionBarCount = (TextView) getActionBar().getCustomView().findViewById(R.id.textCount);
		getActionBar().getCustomView().findViewById(R.id.home).setOnClickListener(this);
		getActionBar().getCustomView().findViewById(R.id.download_notification).setOnClickListener(this);

		// When the flag is off, no ads load and interstitialAd stays null, which
		// showInterstitialAd checks for.
		if (Constants.FLAG_ENABLED) {
			final AdRequest.Builder builder = new AdRequest.Builder();
			final AdRequest adRequest = builder.build();
			adView.loadAd(adRequest);

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			loadInterstitialAd();
		}

		searchAdapter = new SiteSearchAdapter(this, null, false);
		List<DownloadItem> downloadList = DownloadManager2.getInstance().getDownloads();
		// A null or empty list from the manager is replaced by a new empty ArrayList before the
		// adapter is built.
		downloadAdapter = new CurrentDownloadAdapter(this,
											R.layout.current_download_row_layout,
											(UrlUtils.isNullOrEmpty(downloadList)) ? new ArrayList() : downloadList);
		// With setNotifyOnChange(true), the adapter's add, remove and clear refresh attached views
		// by themselves.
		downloadAdapter.setNotifyOnChange(true);

		setupWebView(savedInstanceState, view);
	}

	private void loadInterstitialAd() {
		final AdRequest.Builder builder = new AdRequest.Builder();
		final AdRequest adRequest = builder.build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Opened once and cached in prefs. The homepage key that loadHomePage reads lives in this
	 * private file.
	 */
	private SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = getSharedPreferences("com.jalletor.video.downloader.vo.preferencekey", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the launch intent so later getIntent calls see this one. A non-blank
		// "result" extra is opened as an address.
		setIntent(intent);
		String result = intent.getStringExtra("result");
		if (!StringUtils.isBlank(result)) {
			openUrl(result);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration config) {
		super.onConfigurationChanged(config);
	}

	/**
	 * Shows the interstitial only once it has finished loading; otherwise the call does nothing.
	 */
	public void showInterstitialAd() {
		if (Constants.FLAG_ENABLED && interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Views and listeners are built only while webView is null, but the container is given the web
	 * view on every call. Saved state is restored if present, otherwise the "result" address that
	 * launchHome hands over is opened, otherwise the home page is loaded.
	 */
	private void setupWebView(final Bundle savedInstanceState, View view) {
		if (webView == null) {
			webViewContainer = (FrameLayout) findViewById(R.id.webViewPlaceholder);
			// The field is an autocomplete fed by searchAdapter, and suggestions appear after
			// three typed characters.
			urlInput = (AutoCompleteTextView) view.findViewById(R.id.search);
			((AutoCompleteTextView) urlInput).setAdapter(searchAdapter);
			((AutoCompleteTextView) urlInput).setThreshold(3);
			((AutoCompleteTextView) urlInput).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A chosen suggestion always goes through navigateTo with search false, so it
					// is normalized as an address and never turned into a web search.
					String selection = ((TextView) view).getText().toString();
					urlInput.setText(selection);
					navigateTo(selection, false);
				}
			});

			((AutoCompleteTextView) urlInput).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			urlInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						urlBarIdle = false;
					} else {
						urlBarIdle = true;
					}
				}
			});

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				pollTask = new VideoScanThread(this);
			}
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			progressBar.setMax(100);

			urlInput.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(final View v, int keyCode, final KeyEvent event) {
					boolean handled = false;
					// Only the key-down of Enter is handled, so one press navigates once. The text
					// goes through navigateTo with search true, so text that is not a URL becomes
					// a web search.
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
						String data = ((EditText) v).getText().toString();
						navigateTo(data, true);
						handled = true;
					}
					return handled;
				}
			});

			view.findViewById(R.id.bookmark_main_page).setOnClickListener(this);
			view.findViewById(R.id.refereshUrl).setOnClickListener(this);
			view.findViewById(R.id.deleteURL).setOnClickListener(this);
			view.findViewById(R.id.loadUrl).setOnClickListener(this);

			webView = new VideoWebView(this, webViewContainer, (FrameLayout) view.findViewById(R.id.webVideoViewContainer), progressBar);
		}
		webViewContainer.addView(webView);

		// Saved state takes priority over the launch extra, so after a recreate the saved history
		// is shown even if "result" is still set.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else if (!StringUtils.isBlank(getIntent().getStringExtra("result"))) {
			openUrl(getIntent().getStringExtra("result"));
		} else {
			loadHomePage();
		}

	}

	private void loadHelpPage() {
		webView.loadUrl("file:///android_asset/help.html");
		urlInput.setText("");
		urlBarIdle = false;
	}

	/**
	 * A blank or missing homepage preference falls back to the bundled help page. A saved address
	 * goes through openUrl, so it is normalized like a typed one.
	 */
	private void loadHomePage() {
		SharedPreferences pref = getPrefs();
		String home = "";
		if (pref != null) {
			home = pref.getString("homepage","");
		}
		
		if(!StringUtils.isBlank(home)){
			openUrl(home);
			urlBarIdle = true;
		}else {
			loadHelpPage();
		}
	}

	public String normalizeUrl(final String url) {
		String normalized = url;
		if ((normalized != null) && !normalized.startsWith("http://") && !normalized.startsWith("https://") && !normalized.startsWith("file://")) {
			normalized = "http://" + normalized;
		}
		return normalized;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Reads the count again whenever a dialog that reports to this listener closes, so the
		// badge matches the manager.
		refreshDownloadCount();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The badge starts hidden; onResume runs after this and shows the real count.
		showDownloadCount(0);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result for request code 1 with RESULT_OK opens its "result" extra as an address.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			openUrl(data.getStringExtra("result"));
		}
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * Posts pollTask once, 4000 ms from now, and only below KitKat.
	 */
	public void startPolling() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			handler.postDelayed(pollTask, 4000L);
		}
	}

	/**
	 * A video is tracked, shown and announced only when the manager accepts it, that is when
	 * addDownload returns true. While the downloads dialog is open, the row is appended to it
	 * directly; otherwise a toast appears. The badge is refreshed in every case, including a null
	 * video.
	 */
	public void onVideoDetected(final DownloadItem video) {
		if (video != null) {
			Log.d("Detected", "Detected..." + video.getUrl() + "  " + video.getLocalPath());
			if (DownloadManager2.getInstance().addDownload(this.currentUrl, video)) {
				// Analytics events are sent only for videos the item reports as completed.
				if (video.isCompleted()) {
					AnalyticsHelper.trackEvent(this, TrackEvent.VIDEO_DETECTED, video.getUrl());
					AnalyticsHelper.trackEvent(this, TrackEvent.VIDEO_REPORTED, video.getLocalPath());
				}
				if (downloadDialog != null && downloadDialog.isShowing()) {
					downloadAdapter.add(video);
					downloadAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, getString(R.string.video_detected_notification), Toast.LENGTH_SHORT).show();
				}
			}
		}
		refreshDownloadCount();
	}

	/**
	 * actionBarCount is null until onCreate sets it, so calls before then do nothing.
	 */
	private void refreshDownloadCount() {
		if (actionBarCount != null) {
			showDownloadCount(DownloadManager2.getInstance().getCount());
		}
	}

	public void clearUrlText(View view) {
		urlInput.setText("");
	}

	public void refreshWebView(View view) {
		if ((urlInput.getText() != null)) {
			webView.reload();
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save the state of the WebView
		webView.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		webView.restoreState(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (webView != null) {
			webView.stopLoading();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;

		// On devices whose Build.BRAND matches the fixed brand string, the Menu key-down is
		// consumed here, and onKeyUp opens the options menu instead.
		if ((keyCode == KeyEvent.KEYCODE_MENU) && "LGE".equalsIgnoreCase(Build.BRAND)) {
			consumed = true;
		} else {
			// Back first closes a fullscreen custom view. Failing that, it steps back in web
			// history, clears pendingUrl and resets the download list. The default back handling
			// runs only when neither case applies.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if ((webView != null) && ((VideoWebView) webView).isCustomViewShowing()) {
					((VideoWebView) webView).hideCustomView();
					return true;
				} else if ((webView != null) && webView.canGoBack()) {
					urlBarIdle = true;
					pendingUrl = null;
					webView.goBack();
					restartDownloadService(false);
					return true;
				}
			}
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	@Override
	public boolean onKeyUp(int keyCode, final KeyEvent event) {
		try {
			// Any failure while opening the menu is ignored, and the event falls through to the
			// default handling.
			if ((keyCode == KeyEvent.KEYCODE_MENU) && "LGE".equalsIgnoreCase(Build.BRAND)) {
				openOptionsMenu();
				return true;
			}
		} catch (final Throwable t) {
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Menu items are handled in onMenuItemClick, which returns false for all of them.
	 */
	public void showPopupMenu(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater menuInflater = popup.getMenuInflater();
		menuInflater.inflate(R.menu.main_activity_three_dots_popupmenu, popup.getMenu());
		popup.setOnMenuItemClickListener(this);
		popup.show();
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.home:
			if (webView != null) {
				loadHomePage();
			}
			break;

		case R.id.download_notification:
		case R.id.download_count_info:
			// From Android M the storage permission is checked at runtime. Without it, this click
			// only asks for the permission, and the dialog has to be opened again afterwards.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					requestStoragePermission(permissionRequestCode);
				} else {
					showDownloadsDialog();
				}
			} else {
				showDownloadsDialog();
			}
			break;

		case R.id.bookmark_main_page:
			new BookmarkDialog(this, currentUrl,webView.getOriginalUrl(),pendingUrl).show();
			break;

		case R.id.loadUrl:
			// The Go button sends the text with search true, while loadUrl(View) sends it through
			// openUrl as an address only.
			final Editable url = urlInput.getText();
			if (url != null) {
				pendingUrl = null;
				navigateTo(url.toString(), true);
			}
			break;

		case R.id.refereshUrl:
			Editable shownUrl = urlInput.getText();
			// The download list is reset first. reload() then reloads the page that is currently
			// loaded, not the text in the field.
			restartDownloadService(false);
			if ((shownUrl != null)) {
				pendingUrl = null;
				webView.reload();
				urlBarIdle = true;
			}
			break;

		case R.id.deleteURL:
			urlInput.setText("");
			break;

		default:
			break;
		}
	}

	public void loadUrl(View view) {
		final Editable url = urlInput.getText();
		if (url != null) {
			openUrl(url.toString());
		}
	}

	/**
	 * Used for addresses from intents, preferences, results and suggestions. Because search is
	 * false, the text is never turned into a web search.
	 */
	public void openUrl(String data) {
		navigateTo(data,false);
	}

	public void navigateTo(final String data, final boolean search) {

		if (data != null) {
			hideKeyboard();
			if ((!search) || data.startsWith("file://") || (Patterns.WEB_URL.matcher(data).matches())) {
				final String normalized = normalizeUrl(data);
				String url = webView.getUrl();
				if (url != null && url.equals(normalized)) {
					restartDownloadService(true);
				} else {
					restartDownloadService(false);
				}
				urlInput.setText(normalized);
				// After the page starts loading, the host lookup, the reachability check and the
				// insert run on a new thread, so the load is not held up by them. A host missing
				// from the sites table is stored with a false flag only if the address is
				// reachable. Any throwable ends the check.
				webView.loadUrl(normalized);

				(new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (!StringUtils.isBlank(normalized)) {
								Uri uri = Uri.parse(normalized);
								if (uri != null) {
									String host = uri.getHost();
									boolean knownSite = DatabaseHelper.getInstance(getApplicationContext()).getSitesDao().hasSite(host);
									if (!knownSite) {
										boolean reachable = ReflectiveUrlFinder.isUrlReachable(normalized);
										if (reachable) {
											DatabaseHelper.getInstance(getApplicationContext()).getSitesDao().insertSite(host, false);
										}
									}
								}
							}
						} catch (final Throwable e) {
						}
					}
				})).start();

			} else {
				// Other text becomes a video web search that excludes one site. Uri.encode keeps
				// spaces, so "cat clips" goes into q with its space, and the field shows the same
				// search URL.
				String url = "http://google.com/search?tbm=vid&q=%s -site:youtube.com";
				webView.loadUrl(String.format(url, Uri.encode(data, " ")));
				urlInput.setText(String.format(url, Uri.encode(data, " ")));
			}
			urlBarIdle = true;
			restartDownloadService(false);
		}
	}

	/**
	 * Below KitKat with keep false, the manager archives its active downloads. In every other
	 * case, including keep true, the manager is cleared. The dialog adapter is emptied and the
	 * badge read again either way.
	 */
	public void restartDownloadService(boolean keep) {
		if(!keep && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			DownloadManager2.getInstance().archiveActive();
			downloadAdapter.clear();
		}else{
			DownloadManager2.getInstance().clear();
			downloadAdapter.clear();
		}
		refreshDownloadCount();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.search_video_fragment_home: {
			if (webView != null) {
				loadHomePage();
			}
			break;
		}
		case R.id.search_video_fragment_bookmark:{
			new BookmarkDialog(this, currentUrl, webView.getOriginalUrl(), pendingUrl).show();
			break;
		}
		}
		return false;
	}

	@Override
	public int getNavPosition() {
		return 0;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Request code 0 is accepted along with permissionRequestCode. An empty result array, as
		// when the prompt is interrupted, counts as a denial and shows the snackbar. A grant shows
		// nothing and does not reopen the downloads dialog.
		if (requestCode == 0 || requestCode == permissionRequestCode) {
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Snackbar.make(findViewById(android.R.id.content),
									"Provide Video downloader read-write access to file storage",
									Snackbar.LENGTH_SHORT)
										.show();
			}
		}
	}

	/**
	 * Only write access is requested, but the rationale snackbar appears if either read or write
	 * access calls for a rationale. Its Yes action then requests with the same code. Below M
	 * nothing happens.
	 */
	protected void requestStoragePermission(final int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			int readPermissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (readPermissionCheck != PackageManager.PERMISSION_GRANTED) {
				// Permission has not been granted and must be requested.
				if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
						|| shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					Log.i("DA", "Displaying contacts permission rationale to provide additional context.");
					Snackbar.make(findViewById(android.R.id.content), "Provide Video downloader read-write access to file storage", Snackbar.LENGTH_INDEFINITE)
							.setAction(R.string.yes, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MainActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
								}
							}).show();
				} else {
					MainActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
				}
			}
		}
	}

	/**
	 * Rebuilds the adapter from DownloadManager2 each time, so the rows reflect the manager. With
	 * no downloads, a plain alert says so instead.
	 */
	private void showDownloadsDialog() {

		ListHolder listViewConfigurator = new ListHolder();
		OnClickListener footerClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogPlus dialog, View view) {

				switch (view.getId()) {
				case R.id.footer_clearall_button:
					// Clear all resets the download list before closing the dialog.
					restartDownloadService(false);
					dialog.dismiss();
					break;
				case R.id.footer_close_button:
					dialog.dismiss();
					break;
				default:
					break;
				}

			}
		};

		downloadAdapter.clear();
		if (DownloadManager2.getInstance().getCount() > 0) {
			// addAll exists only from Honeycomb, so older versions add one item at a time.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				for (DownloadItem downItem : DownloadManager2.getInstance().getDownloads()) {
					downloadAdapter.add(downItem);
				}
			} else {
				downloadAdapter.addAll(DownloadManager2.getInstance().getDownloads());
			}
			downloadAdapter.notifyDataSetChanged();
			// The dialog is kept in downloadDialog, so onVideoDetected can append rows while it
			// shows and removeDownload can close it.
			downloadDialog = DialogPlus.newDialog(this)
										.setContentHolder(listViewConfigurator)
										.setCancelable(true)
										.setFooter(R.layout.dialog_footer)
										.setHeader(R.layout.dialog_header)
										.setGravity(Gravity.CENTER)
										.setAdapter(downloadAdapter)
										.setOnClickListener(footerClickListener)
										.create();
			downloadDialog.show();

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.current_download_no_row)).setCancelable(true)
					.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public void handleDownloadDialogPlusClick(View view) {
		switch (view.getId()) {
		case R.id.current_download_context_image:
			// The Integer tag stored under this id is looked up in the manager. If no download is
			// found, the click does nothing.
			DownloadItem download = DownloadManager2.getInstance().getDownload((Integer) view.getTag(R.id.current_download_context_image));
			if (download != null) {

				// Details open only while the system download provider is enabled; otherwise the
				// user is offered that provider's settings screen.
				if (isDownloadManagerEnabled()) {
					showVideoDetails(download);
				} else {
					showEnableDownloadAppDialog();
				}
			}
			break;

		default:
			break;
		}
	}

	private boolean isDownloadManagerEnabled() {
		PackageManager pm = getPackageManager();
		int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");
		// Every state except the three disabled ones counts as enabled, including the default
		// state.
		boolean enabled = state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
		return enabled;
	}

	private void showEnableDownloadAppDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.enable_download_app_message)).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.startActivity(AppSettingsIntents.forPackage(MainActivity.this, "com.android.providers.downloads"));
						dialog.cancel();
					}
				})
				.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showVideoDetails(final DownloadItem video) {
		Dialog dialog;
		dialog = new DownloadDialog(this, video);
		// When the details dialog closes, a video whose URL the manager no longer reports, via
		// hasDownload with false, is removed from the list.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!DownloadManager2.getInstance().hasDownload(video.getUrl(), false)) {
					removeDownload(video);
				}
			}
		});
		dialog.show();

	}

	/**
	 * Shows the interstitial if it is loaded and removes the video from the manager. When none
	 * remain, the whole downloads dialog closes; otherwise just that row is dropped.
	 */
	private void removeDownload(DownloadItem video) {
		showInterstitialAd();
		DownloadManager2.getInstance().removeDownload(video);
		if (DownloadManager2.getInstance().getCount() <= 0) {
			downloadDialog.dismiss();
		} else {
			downloadAdapter.remove(video);
			downloadAdapter.notifyDataSetChanged();
		}

		refreshDownloadCount();
	}

	/**
	 * Hides the soft keyboard for the URL field's window; any failure is ignored.
	 */
	private void hideKeyboard() {
		try {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
		} catch (final Throwable t) {
		}
	}

}
