/*
 * Defines queued tasks, each tagged at construction with an int type. Subclasses of a complete a
 * Void completion source: a(client) runs b(client) and turns a RemoteException into a failed
 * source. c is one such task that removes a listener registration by key. b instead wraps an api
 * call, passing it client.b() and recording its outcome in an n map.
 */
package com.google.android.gms.c;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.util.Log;

import com.google.android.gms.common.api.Status;

public abstract class wu {
	public static final class c extends a {
		public final ag.a<?> c;

		public c(ag.a<?> key, com.google.android.gms.d.c<Void> completionSource) {
			super(4, completionSource);
			this.c = key;
		}

		@Override
		public void b(x.a<?> client) throws RemoteException {
			// The registration is removed from client.c() by key. If one was found, its a.a() is
			// called and the method returns without touching the completion source.
			ak removed = (ak) client.c().remove(this.c);
			if (removed != null) {
				removed.a.a();
				return;
			}
			// Without a matching registration, the task logs through Log.wtf and fails the
			// completion source with Status.c.
			Log.wtf("UnregisterListenerTask", "Received call to unregister a listener without a matching registration call.", new Exception());
			this.b.b(new com.google.android.gms.common.api.l(Status.c));
		}
	}

	private static abstract class a extends wu {
		protected final com.google.android.gms.d.c<Void> b;

		public a(int taskType, com.google.android.gms.d.c<Void> completionSource) {
			super(taskType);
			this.b = completionSource;
		}

		@Override
		public void a(n hasApiCallCompletedMap, boolean success) {
		}

		@Override
		public final void a(x.a<?> client) throws DeadObjectException {
			try {
				b(client);
			} catch (DeadObjectException e) {
				a(wu.b(e));
				throw e;
			} catch (RemoteException e) {
				// Other remote errors stop here: the source fails with a code 8 status and nothing
				// is thrown further.
				a(wu.b(e));
			}
		}

		@Override
		public void a(Status status) {
			this.b.b(new com.google.android.gms.common.api.l(status));
		}

		protected abstract void b(x.a<?> client) throws RemoteException;
	}

	public static class b<A extends f.a<? extends com.google.android.gms.common.api.g, com.google.android.gms.common.api.a.c>> extends wu {
		protected final A b;

		public b(int taskType, A apiCall) {
			super(taskType);
			this.b = apiCall;
		}

		@Override
		public void a(n hasApiCallCompletedMap, boolean success) {
			hasApiCallCompletedMap.a(this.b, success);
		}

		@Override
		public void a(x.a<?> client) throws DeadObjectException {
			// The api call is given client.b(), not the x.a wrapper itself.
			this.b.a(client.b());
		}

		@Override
		public void a(Status status) {
			this.b.a(status);
		}
	}

	/**
	 * Set once from the constructor; for example, every c task carries 4.
	 */
	public final int a;

	public abstract void a(n hasApiCallCompletedMap, boolean success);

	public abstract void a(x.a<?> client) throws DeadObjectException;

	public abstract void a(Status status);

	public wu(int taskType) {
		this.a = taskType;
	}

	// Turns a failed remote call into a status with code 8 and the exception's message.
	private static Status b(RemoteException e) {
		StringBuilder sb = new StringBuilder();
		// The prefix is added only when m.c() is true and e is a TransactionTooLargeException. A
		// message "x" then becomes "TransactionTooLargeException: x", and a null message appends
		// the text "null".
		if (com.google.android.gms.common.util.m.c() && (e instanceof TransactionTooLargeException)) {
			sb.append("TransactionTooLargeException: ");
		}
		sb.append(e.getLocalizedMessage());
		return new Status(8, sb.toString());
	}
}
