// Stand-in for the ad service's ad request (AdRequest is the same request under its other name); no ad is served.
package com.google.android.gms.ads;

public class c_2 {
	public static class a {
		public c_2 a() {
			return new c_2();
		}
	}
}
