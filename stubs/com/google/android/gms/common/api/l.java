// Stand-in for Play Services' API exception: a failed call's status as an exception.
package com.google.android.gms.common.api;

public class l extends Exception {
	public final Status a;

	public l(Status status) {
		super(status.getStatusCode() + ": " + status.getStatusMessage());
		a = status;
	}
}
