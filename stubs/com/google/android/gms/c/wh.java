// Stand-in for Play Services' clearcut logger entry: c_3 is the logging API.
package com.google.android.gms.c;

import com.google.android.gms.common.api.a;

public final class wh {
	public static final a c_3 = new a();
}
