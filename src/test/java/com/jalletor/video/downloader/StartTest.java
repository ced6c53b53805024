/*
 * Opens the launcher activity, prints what its first screen shows (title, loaded page, address
 * bar, download badge and every drawer title) and then asserts the start state.
 */
package com.jalletor.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalletor.video.downloader.model.DrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher activity opens on the help page; it prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void mainActivityOpensOnTheHelpPage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
		TextView bar = (TextView) activity.findViewById(R.id.search);
		// The badge lives in the action bar's custom view, not in the activity layout.
		TextView badge = (TextView) activity.getActionBar().getCustomView().findViewById(R.id.textCount);
		// Robolectric's web view records the last URL handed to it, so no page is actually
		// fetched.
		String page = shadowOf(activity.getWebView()).getLastLoadedUrl();

		// The printed lines are for reading the test output only; the asserts below decide the
		// result.
		System.out.println("Title: " + activity.getActionBar().getTitle());
		System.out.println("Browser: " + page);
		System.out.println("Address bar: \"" + bar.getText() + "\"");
		System.out.println("Download badge: " + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "hidden"));
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			System.out.println("Drawer row " + i + ": " + ((DrawerItem) drawer.getAdapter().getItem(i)).getTitle());
		}

		// Seven rows, 0 to 6, the same range the drawer test taps through.
		assertEquals(7, drawer.getAdapter().getCount());
		assertEquals("", bar.getText().toString());
		// INVISIBLE, not GONE, so the badge keeps its space in the bar.
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertEquals("file:///android_asset/help.html", page);
	}
}
