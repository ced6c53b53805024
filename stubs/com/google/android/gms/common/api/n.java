// Stand-in for Play Services' API access point: b(call) binds the service and runs the call once it is connected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.Looper;

import com.google.android.gms.c.f;
import com.google.android.gms.c.wm;
import com.google.android.gms.c.wu;
import com.google.android.gms.c.wv;
import com.google.android.gms.c.x;
import com.google.android.gms.common.internal.o;

public class n<O extends a.a_2> {
	private final Context context;

	public n(Context context, a api, O options, wv settings) {
		this.context = context;
	}

	public c d() {
		return new c();
	}

	public <A extends f.a<? extends g, a.c>> A b(A call) {
		final wu task = new wu.b<>(1, call);
		final x.a<O> connection = new x.a<>();
		connection.a = new wm(context, Looper.getMainLooper(), new o(), new c.b() {
			@Override
			public void a() {
				try {
					task.a(connection);
				} catch (DeadObjectException e) {
					task.a(new Status(8, e.getLocalizedMessage()));
				}
			}
		}, new c.c_2() {
			@Override
			public void a(Status status) {
				task.a(status);
			}
		});
		return call;
	}
}
