/*
 * Gives each test a fresh DatabaseHelper by clearing its static instance, so the next getInstance
 * builds one for the current test's app.
 */
package com.jalletor.video.downloader;

import com.jalletor.video.downloader.database.DatabaseHelper;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * DatabaseHelper's static instance outlives Robolectric's app of each test, so tests drop it. The
 * dropped ones stay referenced: a collected helper's finalize closes whichever helper is current.
 */
final class FreshDatabase {
	/**
	 * Holds the dropped helpers strongly for the whole run, so they are never collected.
	 */
	private static final List<Object> DROPPED = new ArrayList<>();

	static void reset() {
		// Saves the current instance first, which may be null, then clears the field.
		DROPPED.add(ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance"));
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
	}
}
