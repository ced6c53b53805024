/*
 * Binds to the logging service through the inherited client base. i() and j() return the start
 * action and the interface descriptor, and a(IBinder) turns the bound binder into a wp through
 * wp.a.a. a(wo, wj) then forwards one event, with its callback, over that interface.
 */
package com.google.android.gms.c;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

public class wm extends com.google.android.gms.common.internal.t {
	public wm(Context context, Looper looper, com.google.android.gms.common.internal.o clientSettings, com.google.android.gms.common.api.c.b connectionCallbacks, com.google.android.gms.common.api.c.c_2 connectionFailedListener) {
		super(context, looper, 40, clientSettings, connectionCallbacks, connectionFailedListener);
	}

	protected wp b(IBinder service) {
		return wp.a.a(service);
	}

	/**
	 * v() is cast to wp, so it must hold the object built by b(IBinder). Through a remote proxy
	 * this call is one-way and returns before the service handles the event.
	 */
	public void a(wo callback, wj event) throws RemoteException {
		((wp) v()).a(callback, event);
	}

	@Override
	protected String i() {
		return "com.google.android.gms.clearcut.service.START";
	}

	@Override
	protected String j() {
		return "com.google.android.gms.clearcut.internal.IClearcutLoggerService";
	}

	@Override
	protected IInterface a(IBinder service) {
		return b(service);
	}
}
