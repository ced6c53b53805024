// Stand-in for the support library's LocalBroadcastManager under its full name: hands on to
// android.support.v4.c.m, which holds the logic.
package android.support.v4.content;

import android.content.Context;
import android.support.v4.c.m;

public class LocalBroadcastManager {
	public static m getInstance(Context context) {
		return m.a(context);
	}
}
