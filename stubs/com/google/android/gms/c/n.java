// Stand-in for Play Services' record of finished API calls: each call with whether it succeeded.
package com.google.android.gms.c;

import java.util.HashMap;
import java.util.Map;

public class n {
	public final Map<f.a<?, ?>, Boolean> a = new HashMap<>();

	public void a(f.a<?, ?> call, boolean success) {
		a.put(call, success);
	}
}
