// Stand-in for Play Services' API client, with its connection callbacks (b) and connection-failed listener (c_2).
package com.google.android.gms.common.api;

public class c {
	public interface b {
		void a();
	}

	public interface c_2 {
		void a(Status status);
	}
}
