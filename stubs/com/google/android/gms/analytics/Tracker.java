// Stand-in for the analytics service's tracker: each hit sent is only written to the log (tag "Analytics").
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	public void send(Map<String, String> hit) {
		Log.i("Analytics", hit.toString());
	}
}
