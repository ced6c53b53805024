// Stand-in for Play Services' call status: a code and a message.
package com.google.android.gms.common.api;

public final class Status implements g {
	public static final Status c = new Status(17, "API not connected");

	private final int code;
	private final String message;

	public Status(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getStatusCode() {
		return code;
	}

	public String getStatusMessage() {
		return message;
	}
}
