// Stand-in for Play Services' listener holder: ag.a is a listener's key.
package com.google.android.gms.c;

public class ag {
	public static final class a<L> {
	}
}
