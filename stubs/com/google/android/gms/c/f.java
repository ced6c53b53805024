// Stand-in for Play Services' API call base (f.a): runs against a client and becomes its own pending result.
package com.google.android.gms.c;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.d;
import com.google.android.gms.common.api.g;

public class f {
	public static abstract class a<R extends g, A extends com.google.android.gms.common.api.a.c> implements d<R> {
		private R result;

		protected a(com.google.android.gms.common.api.a api, com.google.android.gms.common.api.c client) {
		}

		@Override
		public R a() {
			return result;
		}

		public final void a(R result) {
			this.result = result;
		}

		public final void a(Status status) {
			a(c(status));
		}

		public final void a(A client) {
			try {
				b(client);
			} catch (RemoteException e) {
				a(new Status(8, e.getLocalizedMessage()));
			}
		}

		protected abstract R c(Status status);

		protected abstract void b(A client) throws RemoteException;
	}
}
