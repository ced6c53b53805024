/*
 * Tests the client classes through Robolectric. Service extends wp.a, and bindService registers it
 * as the component returned when the START intent for the com.google.android.gms package is bound.
 * Service records each transaction code and each stub call it receives. log sends one event
 * through wl and idles the main looper, so posted work finishes before the result is read. The
 * tests cover a logged event, a failing data producer, the Binder proxy and stub round trip, and
 * the unregister and run tasks.
 */
package com.google.android.gms.c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.d;
import com.google.android.gms.common.api.l;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The clearcut logging client (wl, wm, wp, wu) against a clearcut service Binder of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class ClearcutTest {
	private static final String DESCRIPTOR = "com.google.android.gms.clearcut.internal.IClearcutLoggerService";

	/** The host's clearcut service; "remote" makes it look like one in another process. */
	static class Service extends wp.a {
		/**
		 * For each call, calls holds the method name followed by its arguments in order; for
		 * example, a log call appends "log", the callback and the event, and the tests index into
		 * the list by those positions.
		 */
		final List<Object> calls = new ArrayList<>();
		/**
		 * Each code is recorded before super.onTransact dispatches it, so the list also shows
		 * transactions the stub then refuses.
		 */
		final List<Integer> codes = new ArrayList<>();
		/**
		 * With remote set to true, queryLocalInterface returns null; the third test relies on this
		 * to get a proxy back from wp.a.a instead of this object.
		 */
		boolean remote = true;

		@Override public IBinder asBinder() { return this; }

		@Override public IInterface queryLocalInterface(String descriptor) {
			return remote ? null : super.queryLocalInterface(descriptor);
		}

		@Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			codes.add(code);
			return super.onTransact(code, data, reply, flags);
		}

		@Override public void a(wo cb, wj event) throws RemoteException {
			calls.addAll(Arrays.asList("log", cb, event));
			// Replies at once with status 0 and a message that counts the event's bytes, for
			// example "logged 11" for an 11-byte event, which lets the tests confirm that the
			// bytes arrived.
			cb.a(new Status(0, "logged " + event.b_3.length));
		}

		@Override public void a(wo cb) { calls.addAll(Arrays.asList("a", cb)); }
		@Override public void b(wo cb) { calls.addAll(Arrays.asList("b", cb)); }
		@Override public void c(wo cb) { calls.addAll(Arrays.asList("c", cb)); }
		@Override public void d(wo cb) { calls.addAll(Arrays.asList("d", cb)); }
	}

	private Service bindService() {
		Application app = RuntimeEnvironment.getApplication();
		Service service = new Service();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.google.android.gms.clearcut.service.START").setPackage("com.google.android.gms"),
				new ComponentName("x", "y"), service);
		return service;
	}

	private Status log(wj event) {
		// The result is read only after the main looper is idled, so work posted to the main
		// thread, such as the service connection callback, has already run.
		d<Status> result = wl.a(RuntimeEnvironment.getApplication()).a(event);
		shadowOf(Looper.getMainLooper()).idle();
		return result.a();
	}

	@Test
	public void logEventIsFilledEncodedAndSentAndTheServiceStatusIsTheResult() {
		Service service = bindService();
		// A one-element array lets the lambda count its calls, because a lambda can capture only
		// effectively final variables.
		final int[] produced = {0};
		wj event = new wj();
		event.h.k = new byte[] {7};
		event.i = () -> { produced[0]++; return new byte[] {1}; };
		event.j = () -> new byte[] {2, 3};

		Status status = log(event);

		// The test expects producer i to go unused while k already holds bytes, and expects
		// producer j's bytes to end up in r.
		assertEquals(0, produced[0]);
		assertArrayEquals(new byte[] {7}, event.h.k);
		assertArrayEquals(new byte[] {2, 3}, event.h.r);
		// The expected encoding of k and r together is 11 bytes, the count the service echoes back
		// as "logged 11".
		assertArrayEquals(new byte[] {0, 0, 0, 1, 7, 0, 0, 0, 2, 2, 3}, event.b_3);
		// Exactly one transaction, code 1, shows that the whole log call crossed the Binder once.
		assertEquals(Arrays.asList(1), service.codes);
		assertEquals("log", service.calls.get(0));
		assertArrayEquals(event.b_3, ((wj) service.calls.get(2)).b_3);
		assertEquals(0, status.getStatusCode());
		assertEquals("logged 11", status.getStatusMessage());
	}

	@Test
	public void aThrowingProducerFailsTheCallWithStatus10AndSendsNothing() {
		Service service = bindService();
		wj event = new wj();
		event.j = () -> { throw new IllegalStateException("no data"); };

		Status status = log(event);

		// Status code 10 reports the failing producer, and the empty calls and codes lists show
		// that nothing reached the service.
		assertEquals(10, status.getStatusCode());
		assertTrue(service.calls.isEmpty());
		assertTrue(service.codes.isEmpty());
	}

	@Test
	public void binderFindsLocalOrProxiesEachCallToTheMatchingStubMethod() throws RemoteException {
		// A null binder is expected to give null, and a binder that answers queryLocalInterface
		// locally is expected to come back as the same object.
		assertNull(wp.a.a((IBinder) null));
		Service local = new Service();
		local.remote = false;
		assertSame(local, wp.a.a(local));

		Service service = new Service();
		wp proxy = wp.a.a(service);
		final Status[] got = {null};
		wl.a cb = new wl.a() {
			@Override public void a(Status status) { got[0] = status; }
		};
		wj event = new wj();
		event.b_3 = new byte[] {4, 5};
		proxy.a(cb, event);
		proxy.a(cb);
		proxy.b(cb);
		proxy.c(cb);
		proxy.d(cb);
		// Codes 1 to 5, in call order, tie each proxy method to its transaction code: the event
		// log is 1, and a, b, c and d are 2 to 5.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), service.codes);
		assertEquals(Arrays.asList("log", cb), service.calls.subList(0, 2));
		assertArrayEquals(new byte[] {4, 5}, ((wj) service.calls.get(2)).b_3);
		// subList(3, 11) skips the three log entries and holds four name-and-callback pairs, eight
		// entries in all.
		assertEquals(Arrays.asList("a", cb, "b", cb, "c", cb, "d", cb), service.calls.subList(3, 11));
		assertEquals("logged 2", got[0].getStatusMessage());

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		// INTERFACE_TRANSACTION is answered by writing the interface descriptor into the reply.
		assertTrue(service.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
		assertEquals(DESCRIPTOR, reply.readString());

		Parcel wrong = Parcel.obtain();
		// A parcel carrying another interface token is sent as code 2; the stub is expected to
		// refuse it by writing a SecurityException into the reply, which readException throws
		// again.
		wrong.writeInterfaceToken("some.other.IService");
		wrong.writeStrongBinder(cb);
		Parcel refusal = Parcel.obtain();
		service.transact(2, wrong, refusal, 0);
		try {
			refusal.readException();
			fail("a wrong token must be refused");
		} catch (SecurityException expected) {
		}
		// The count is still 11, so the refused call reached no stub method.
		assertEquals(11, service.calls.size());
	}

	@Test
	public void unregisterTaskRemovesTheRegistrationOrFailsAndRemoteErrorsBecomeStatus8() throws Exception {
		// The test puts registration under key in connection.c() and expects task.a to remove it
		// and run registration.a once.
		x.a<Object> connection = new x.a<>();
		ag.a<Object> key = new ag.a<>();
		ak registration = new ak();
		final int[] unregistered = {0};
		registration.a = () -> unregistered[0]++;
		connection.c().put(key, registration);
		com.google.android.gms.d.c<Void> source = new com.google.android.gms.d.c<>();
		wu task = new wu.c(key, source);

		// First run: the registration is present, so it is unregistered and source is left without
		// an exception.
		task.a(connection);
		assertEquals(1, unregistered[0]);
		assertTrue(connection.c().isEmpty());
		assertNull(source.a);

		// Second run: the key is already gone, so nothing is unregistered and source is expected
		// to hold Status.c inside an l.
		task.a(connection);
		assertEquals(1, unregistered[0]);
		assertSame(Status.c, ((l) source.a).a);

		// sneakyThrow lets the lambda throw the checked TransactionTooLargeException, which the
		// test expects to come back as status 8 carrying the exception's simple name and message.
		registration.a = () -> sneakyThrow(new TransactionTooLargeException("too big"));
		connection.c().put(key, registration);
		task.a(connection);
		assertEquals(8, ((l) source.a).a.getStatusCode());
		assertEquals("TransactionTooLargeException: too big", ((l) source.a).a.getStatusMessage());

		// A DeadObjectException is expected both to propagate out of task.a and to leave in source
		// an exception whose message is "8: dead".
		registration.a = () -> sneakyThrow(new DeadObjectException("dead"));
		connection.c().put(key, registration);
		try {
			task.a(connection);
			fail("a DeadObjectException is thrown on");
		} catch (DeadObjectException expected) {
		}
		assertEquals("8: dead", source.a.getMessage());

		wl.b call = new wl.b(new wj(), null);
		n completed = new n();
		// run is a wu.b built with 1 and call; the test expects a failure Status passed to run.a
		// to become the call's result, and the completed map to then hold false for call.
		wu run = new wu.b<>(1, call);
		run.a(new Status(8, "failed"));
		run.a(completed, false);
		assertEquals(8, ((Status) call.a()).getStatusCode());
		assertEquals(false, completed.a.get(call));
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> void sneakyThrow(Throwable t) throws E {
		throw (E) t;
	}
}
