// Stand-in for the ad service's ad request under its other name: the same request as c_2.
package com.google.android.gms.ads;

public class AdRequest extends c_2 {
	public static class a {
		public AdRequest a() {
			return new AdRequest();
		}
	}
}
