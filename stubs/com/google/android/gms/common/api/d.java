// Stand-in for Play Services' pending result: a() is the result once the call has finished, null before.
package com.google.android.gms.common.api;

public interface d<R extends g> {
	R a();
}
