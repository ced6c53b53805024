// Stand-in for Play Services' service client base: binds the Play Services service that i() names, tells the callbacks once
// it is connected (or the failed listener if it cannot be bound); v() is its interface, made by a(IBinder).
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a;
import com.google.android.gms.common.api.c;

public abstract class t implements a.c, ServiceConnection {
	private final c.b callbacks;
	private IBinder binder;

	protected t(Context context, Looper looper, int serviceId, o settings, c.b callbacks, c.c_2 failed) {
		this.callbacks = callbacks;
		if (!context.bindService(new Intent(i()).setPackage("com.google.android.gms"), this, Context.BIND_AUTO_CREATE)) {
			failed.a(Status.c);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		binder = service;
		callbacks.a();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		binder = null;
	}

	public IInterface v() {
		return a(binder);
	}

	protected abstract String i();

	protected abstract String j();

	protected abstract IInterface a(IBinder service);
}
