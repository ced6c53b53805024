/*
 * Shows the settings screen by adding a SettingsFragment to content_frame, and reports position 4
 * through getNavPosition.
 */
package com.jalletor.video.downloader;

import android.os.Bundle;

public class VideoDownloaderPrefsActivity extends BaseDrawerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Display the fragment as the main content.
		getFragmentManager().beginTransaction()
				.add(R.id.content_frame, new SettingsFragment())
				.commit();
	}

	@Override
	public int getNavPosition() {
		return 4;
	}
}
