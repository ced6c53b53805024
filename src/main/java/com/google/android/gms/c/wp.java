/*
 * Defines a five-method binder interface and both of its sides. The proxy a_2 writes the
 * descriptor token and the callback binder into a parcel, plus the event for a(wo, wj), and sends
 * a one-way transaction with codes 1 to 5. The stub's onTransact reads each parcel back in the
 * same order and calls the matching method on itself. a(IBinder) picks between the local object
 * and a new proxy.
 */
package com.google.android.gms.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface wp extends IInterface {
	public static abstract class a extends Binder implements wp {
		public a() {
			// Registering under the descriptor lets queryLocalInterface in a(IBinder) return this
			// object directly in the same process.
			attachInterface(this, "com.google.android.gms.clearcut.internal.IClearcutLoggerService");
		}

		/**
		 * Proxy used when the binder belongs to another process; the only state it keeps is the
		 * remote binder.
		 */
		private static class a_2 implements wp {
			private IBinder a;

			a_2(IBinder iBinder) {
				a = iBinder;
			}

			@Override
			public IBinder asBinder() {
				return a;
			}

			@Override
			public void d(wo callbacks) throws RemoteException {
				IBinder iBinder = null;
				Parcel obtain = Parcel.obtain();
				try {
					obtain.writeInterfaceToken("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
					// A null callback is written as a null binder rather than skipped, so the stub
					// still finds a binder slot to read.
					if (callbacks != null) {
						iBinder = callbacks.asBinder();
					}
					obtain.writeStrongBinder(iBinder);
					// FLAG_ONEWAY with a null reply parcel means transact returns without waiting,
					// so any outcome can only come back through the callback.
					a.transact(5, obtain, null, IBinder.FLAG_ONEWAY);
				} finally {
					// Recycling in finally returns the parcel to the pool even when transact
					// throws.
					obtain.recycle();
				}
			}

			@Override
			public void c(wo callbacks) throws RemoteException {
				IBinder iBinder = null;
				Parcel obtain = Parcel.obtain();
				try {
					obtain.writeInterfaceToken("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
					if (callbacks != null) {
						iBinder = callbacks.asBinder();
					}
					obtain.writeStrongBinder(iBinder);
					a.transact(4, obtain, null, IBinder.FLAG_ONEWAY);
				} finally {
					obtain.recycle();
				}
			}

			@Override
			public void a(wo callbacks, wj clearcutLogEvent) throws RemoteException {
				IBinder iBinder = null;
				Parcel obtain = Parcel.obtain();
				try {
					obtain.writeInterfaceToken("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
					if (callbacks != null) {
						iBinder = callbacks.asBinder();
					}
					obtain.writeStrongBinder(iBinder);
					// A presence flag precedes the event: 1 followed by the event's own fields, or
					// 0 alone for null. Case 1 in onTransact reads this int before deciding
					// whether to unparcel, so the two sides must keep this order.
					if (clearcutLogEvent != null) {
						obtain.writeInt(1);
						clearcutLogEvent.writeToParcel(obtain, 0);
					} else {
						obtain.writeInt(0);
					}
					a.transact(1, obtain, null, IBinder.FLAG_ONEWAY);
				} finally {
					obtain.recycle();
				}
			}

			@Override
			public void a(wo callbacks) throws RemoteException {
				IBinder iBinder = null;
				Parcel obtain = Parcel.obtain();
				try {
					obtain.writeInterfaceToken("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
					if (callbacks != null) {
						iBinder = callbacks.asBinder();
					}
					obtain.writeStrongBinder(iBinder);
					a.transact(2, obtain, null, IBinder.FLAG_ONEWAY);
				} finally {
					obtain.recycle();
				}
			}

			@Override
			public void b(wo callbacks) throws RemoteException {
				IBinder iBinder = null;
				Parcel obtain = Parcel.obtain();
				try {
					obtain.writeInterfaceToken("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
					if (callbacks != null) {
						iBinder = callbacks.asBinder();
					}
					obtain.writeStrongBinder(iBinder);
					a.transact(3, obtain, null, IBinder.FLAG_ONEWAY);
				} finally {
					obtain.recycle();
				}
			}
		}

		/**
		 * A null binder gives null and a same-process binder gives its local object. Anything else
		 * gets a new a_2 proxy on each call.
		 */
		public static wp a(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
			return (queryLocalInterface == null || !(queryLocalInterface instanceof wp)) ? new a_2(binder) : (wp) queryLocalInterface;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Each method case first calls enforceInterface, which throws SecurityException if the
			// parcel's token does not match the descriptor.
			switch (code) {
				case 1:
					data.enforceInterface("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
					// Arguments are evaluated left to right, so reading follows the write order:
					// binder, flag, then event. A null event arrives as token, binder and 0, and
					// is passed on as null.
					a(wo.a.a(data.readStrongBinder()), data.readInt() != 0 ? wj.CREATOR.createFromParcel(data) : null);
					return true;
				case 2:
					data.enforceInterface("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
					a(wo.a.a(data.readStrongBinder()));
					return true;
				case 3:
					data.enforceInterface("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
					b(wo.a.a(data.readStrongBinder()));
					return true;
				case 4:
					data.enforceInterface("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
					c(wo.a.a(data.readStrongBinder()));
					return true;
				case 5:
					data.enforceInterface("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
					d(wo.a.a(data.readStrongBinder()));
					return true;
				// Answers a descriptor query by writing the descriptor string into the reply,
				// without checking a token.
				case 1598968902:
					reply.writeString("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
					return true;
				default:
					// Unknown codes fall through to Binder's default handling.
					return super.onTransact(code, data, reply, flags);
			}
		}
	}

	/**
	 * Codes used by the proxy and the stub: d is 5, c is 4, a(wo, wj) is 1, a(wo) is 2 and b(wo)
	 * is 3; both sides must agree on them.
	 */
	void d(wo callbacks) throws RemoteException;

	void c(wo callbacks) throws RemoteException;

	void a(wo callbacks, wj event) throws RemoteException;

	void a(wo callbacks) throws RemoteException;

	void b(wo callbacks) throws RemoteException;
}
