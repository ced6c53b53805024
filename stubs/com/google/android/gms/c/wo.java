// Stand-in for Play Services' clearcut callbacks interface and its Binder stub and proxy.
package com.google.android.gms.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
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
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof wo ? (wo) local : new a_2(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code < 1 || code > 5) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			Status status = Status.CREATOR.createFromParcel(data);
			switch (code) {
				case 1: a(status); break;
				case 2: a(status, data.readLong()); break;
				case 3: b(status); break;
				case 4: b(status, data.readLong()); break;
				default: c(status);
			}
			return true;
		}

		/** Sends each callback through the binder: code, status, then the long if any. */
		private static class a_2 implements wo {
			private final IBinder binder;

			a_2(IBinder binder) {
				this.binder = binder;
			}

			@Override
			public IBinder asBinder() {
				return binder;
			}

			private void send(int code, Status status, Long l) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					status.writeToParcel(data, 0);
					if (l != null) {
						data.writeLong(l);
					}
					binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			@Override
			public void a(Status status) throws RemoteException {
				send(1, status, null);
			}

			@Override
			public void a(Status status, long l) throws RemoteException {
				send(2, status, l);
			}

			@Override
			public void b(Status status) throws RemoteException {
				send(3, status, null);
			}

			@Override
			public void b(Status status, long l) throws RemoteException {
				send(4, status, l);
			}

			@Override
			public void c(Status status) throws RemoteException {
				send(5, status, null);
			}
		}
	}
}
