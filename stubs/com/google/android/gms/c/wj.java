// Stand-in for Play Services' clearcut log event: payload h (filled from producers i and j), encoded bytes b_3;
// only b_3 goes through a Parcel.
package com.google.android.gms.c;

import android.os.Parcel;
import android.os.Parcelable;

public class wj implements Parcelable {
	public static final Parcelable.Creator<wj> CREATOR = new Parcelable.Creator<wj>() {
		@Override
		public wj createFromParcel(Parcel in) {
			wj event = new wj();
			event.b_3 = in.createByteArray();
			return event;
		}

		@Override
		public wj[] newArray(int size) {
			return new wj[size];
		}
	};

	/** The payload. */
	public static class a {
		public byte[] k = new byte[0];
		public byte[] r = new byte[0];
	}

	/** Makes a payload array when it is needed. */
	public interface b {
		byte[] a();
	}

	public a h = new a();
	public b i;
	public b j;
	public byte[] b_3;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeByteArray(b_3);
	}
}
