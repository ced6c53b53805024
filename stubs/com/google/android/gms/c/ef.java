// Stand-in for Play Services' message encoder: each payload array, length first.
package com.google.android.gms.c;

import java.nio.ByteBuffer;

public final class ef {
	public static byte[] a(wj.a m) {
		return ByteBuffer.allocate(8 + m.k.length + m.r.length)
				.putInt(m.k.length).put(m.k).putInt(m.r.length).put(m.r).array();
	}
}
