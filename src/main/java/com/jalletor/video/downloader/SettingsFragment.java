/*
 * Builds the settings screen from R.xml.prefs and makes this fragment both the change and the
 * click listener for its entries. The homepage entry copies its value into a separate named
 * SharedPreferences file, where an unset "homepage" key reads as "NA". The summaries of the
 * homepage and download-directory entries are filled in once, during onCreate. Clicks on the rate,
 * tutorial and share entries launch other activities through intents, while the browsing-history
 * entry asks for confirmation before clearing stored sites on a background thread.
 */
package com.jalletor.video.downloader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.jalletor.video.downloader.database.DatabaseHelper;

import java.io.File;

public class SettingsFragment extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	/**
	 * Named preference file that holds the homepage value; it is opened in onCreate, so
	 * onPreferenceChange relies on onCreate having run first.
	 */
	private SharedPreferences prefs = null;
	private Preference homepagePref = null;
	private Preference downloadDirPref = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		homepagePref = findPreference("homepage");
		homepagePref.setOnPreferenceChangeListener(this);
		findPreference("ratemyapp").setOnPreferenceClickListener(this);
		findPreference("tutorial").setOnPreferenceClickListener(this);
		findPreference("browsinghistory").setOnPreferenceClickListener(this);
		findPreference("share").setOnPreferenceClickListener(this);
		prefs = getActivity().getBaseContext().getSharedPreferences(
				"com.jalletor.video.downloader.vo.preferencekey",
				Context.MODE_PRIVATE);
		// "NA" is the default when the key is missing, so a missing, blank or "NA" value all leave
		// the summary empty.
		String homePage = prefs.getString("homepage", "NA");
		if (null != homePage && homePage.trim().length() > 0
				&& !homePage.equals("NA")) {
			homepagePref.setSummary(homePage);
		} else {
			homepagePref.setSummary("");
		}
		
		downloadDirPref = findPreference("downloaddirectory");
		// Passing null makes resolveDownloadDir fall back to the public Downloads directory, so
		// this summary always shows that path.
		downloadDirPref.setSummary(resolveDownloadDir(null));
		
	}
	
	/**
	 * Returns path unchanged unless it is null, blank or "NA"; in those cases it returns the
	 * absolute path of the shared public Downloads directory.
	 */
	private String resolveDownloadDir(String path) {
		String downloadDir = path;
		if (null == path || path.trim().length() <= 0 || path.equals("NA")) {
			File video = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			downloadDir = video.getAbsolutePath();	
		}
		
		return downloadDir;
	}
	
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		if(null == newValue || ((String) newValue).trim().length() <= 0) {
			pref.setSummary("");
		}
		// The new value is written to the named file with commit, which blocks until the write has
		// finished.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("homepage", (String) newValue);
		editor.commit();
		pref.setSummary((String) newValue);
		// Returning true accepts the change, so the Preference also stores the value under its own
		// key.
		return true;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Each branch matches on the preference key, and a key that matches no branch still has
		// its click reported as handled.
		if (preference.getKey().equals("ratemyapp")) {
			// The package of this class supplies the store id in the details URI.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getClass().getPackage().getName())));
		} else if (preference.getKey().equals("tutorial")) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=06yo_8KXFsQ")));
		} else if (preference.getKey().equals("share")) {
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " - https://play.google.com/store/apps/details?id=com.jalletor.video.downloader");
			startActivity(Intent.createChooser(share, getString(R.string.video_share)));
		} else if (preference.getKey().equals("browsinghistory")) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getActivity());
			alertDialogBuilder
					.setMessage(
							getActivity().getResources()
									.getString(
											R.string.alert_clear_browsing_history))
					.setCancelable(true)
					.setPositiveButton(
							getActivity().getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// clear the history off the UI thread
									Thread t = new Thread(new Runnable() {
										@Override
										public void run() {
											DatabaseHelper
													.getInstance(
															getActivity()
																	.getApplicationContext())
													.getSitesDao()
													.clearSites();
										}
									});
									t.start();
									// The toast appears as soon as the thread starts, not when
									// clearSites returns.
									Toast.makeText(SettingsFragment.this.getActivity(),
											R.string.toast_clear_browsing_history,
											Toast.LENGTH_SHORT).show();
									dialog.cancel();
								}
							})
					.setNegativeButton(
							getActivity().getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

		}
		return true;
	}
}
