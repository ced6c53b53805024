// Stand-in for Play Services' API manager: x.a is one connection, its client b() and its listener registrations c().
package com.google.android.gms.c;

import java.util.HashMap;
import java.util.Map;

public class x {
	public static class a<O> {
		public com.google.android.gms.common.api.a.c a;
		private final Map<ag.a<?>, ak> registrations = new HashMap<>();

		public com.google.android.gms.common.api.a.c b() {
			return a;
		}

		public Map<ag.a<?>, ak> c() {
			return registrations;
		}
	}
}
