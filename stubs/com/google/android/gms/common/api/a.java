// Stand-in for Play Services' API descriptor: a_2 options types (b: no options) and c, the client type.
package com.google.android.gms.common.api;

public class a {
	public interface a_2 {
		interface b extends a_2 {
		}
	}

	public interface c {
	}
}
