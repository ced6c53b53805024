// Stand-in for Play Services' clearcut callbacks interface and its Binder stub; the callbacks
// live in the app's own process, so a binder gives back the local object.
package com.google.android.gms.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface wo extends IInterface {
	String DESCRIPTOR = "com.google.android.gms.clearcut.internal.IClearcutLoggerCallbacks";

	void a(Status status) throws RemoteException;

	void a(Status status, long l) throws RemoteException;

	void b(Status status) throws RemoteException;

	void b(Status status, long l) throws RemoteException;

	void c(Status status) throws RemoteException;

	abstract class a extends Binder implements wo {
		public a() {
			attachInterface(this, DESCRIPTOR);
		}

		public static wo a(IBinder binder) {
			// A binder from another process gives null here rather than an AIDL proxy.
			return (wo) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
