// Stand-in for Play Services' platform version checks: c() is true from API 15 on.
package com.google.android.gms.common.util;

import android.os.Build;

public final class m {
	public static boolean c() {
		return Build.VERSION.SDK_INT >= 15;
	}
}
