// Stand-in for Play Services' task completion source: b(e) records the failure in a.
package com.google.android.gms.d;

public class c<T> {
	public Exception a;

	public void b(Exception e) {
		a = e;
	}
}
