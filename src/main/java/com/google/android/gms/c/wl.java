/*
 * Sends one event to the logging service as a task. a(wj) wraps the event in a b task bound to the
 * client from d() and hands it to the inherited b(...). When that task runs against a wm client,
 * it first prepares the event through the static b(wj) and then makes the remote call. The
 * callback it passes forwards only a(Status) back to the task as its result.
 */
package com.google.android.gms.c;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Status;

public class wl extends com.google.android.gms.common.api.n<com.google.android.gms.common.api.a.a_2.b> implements wi {
	// Fills empty payload arrays from their producers, then encodes the event.
	static void b(wj j) {
		// A producer is asked only when its array is empty, so arrays the caller already filled
		// are kept; a null producer leaves an empty array empty.
		if (j.i != null && j.h.k.length == 0) {
			j.h.k = j.i.a();
		}
		if (j.j != null && j.h.r.length == 0) {
			j.h.r = j.j.a();
		}
		j.b_3 = ef.a(j.h);
	}

	public static wi a(Context context) {
		return new wl(context);
	}

	wl(Context context) {
		super(context, wh.c_3, null, new wv());
	}

	@Override
	public com.google.android.gms.common.api.d<Status> a(wj j) {
		// Nothing is prepared or sent here; both steps happen later inside b.a(wm) when the task
		// is run.
		return b(new b(j, d()));
	}

	/**
	 * Every callback throws UnsupportedOperationException, so a subclass must override each
	 * callback the service is expected to invoke.
	 */
	static class a extends wo.a {
		@Override
		public void a(Status status) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void a(Status status, long l) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void b(Status status) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void b(Status status, long l) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void c(Status status) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Holds one request, d, for the whole task and prepares it just before the remote call.
	 */
	static final class b extends f.a {
		private final wj d;

		b(wj request, com.google.android.gms.common.api.c apiClient) {
			super(wh.c_3, apiClient);
			d = request;
		}

		protected void a(wm client) throws RemoteException {
			// Only the log result is delivered; every other callback is unsupported.
			wl.a callbacks = new wl.a() {
				@Override public void a(Status status) {
					// Casts the status to the result type and passes it to this task's inherited
					// a(g).
					wl.b.this.a((com.google.android.gms.common.api.g) status);
				}
			};
			// Preparation runs before the remote call so that a throwing producer is reported
			// locally with status code 10. The return then keeps client.a from running, so the
			// event is never sent.
			try {
				wl.b(d);
			} catch (RuntimeException e) {
				Log.e("ClearcutLoggerApiImpl", "derived ClearcutLogger.MessageProducer ", e);
				a(new Status(10, "MessageProducer"));
				return;
			}
			client.a(callbacks, d);
		}

		@Override
		protected com.google.android.gms.common.api.g c(Status status) {
			// The result for a bare status is that same status, returned unchanged through d.
			return d(status);
		}

		@Override
		protected void b(com.google.android.gms.common.api.a.c client) throws RemoteException {
			// The cast expects the connected client to be a wm; any other client type throws
			// ClassCastException here.
			a((wm) client);
		}

		protected Status d(Status status) {
			return status;
		}
	}
}
