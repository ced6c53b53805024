// Stand-in for the analytics service's entry point: hands out trackers.
package com.google.android.gms.a;

import android.content.Context;

public class c {
	public static c a(Context context) {
		return new c();
	}

	public f a(String trackingId) {
		return new f();
	}
}
