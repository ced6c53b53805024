// Stand-in for Play Services' listener registration: a.a() unregisters the listener.
package com.google.android.gms.c;

public class ak {
	public interface b {
		void a();
	}

	public b a;
}
