/*
 * Builds the intent from Settings.ACTION_APPLICATION_DETAILS_SETTINGS and a "package" scheme URI
 * that holds the package name, for example package:com.example.app.
 */
package com.jalletor.video.downloader.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsIntents {

	/**
	 * The intent that opens the system settings page of the given app.
	 */
	public static Intent forPackage(Context context, String packageName) {
		return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
	}
}
