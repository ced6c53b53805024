// Stand-in for the analytics service's hit builders: d.a builds an event hit (category, action, label).
package com.google.android.gms.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class d {
	public static class a {
		private final Map<String, String> hit = new LinkedHashMap<>();

		public a a(String category) {
			hit.put("&ec", category);
			return this;
		}

		public a b(String action) {
			hit.put("&ea", action);
			return this;
		}

		public a c(String label) {
			hit.put("&el", label);
			return this;
		}

		public Map<String, String> a() {
			return hit;
		}
	}
}
