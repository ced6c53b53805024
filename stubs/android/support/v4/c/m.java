// Stand-in for the support library's LocalBroadcastManager: delivers broadcasts to the
// receivers registered inside the app, on the main thread.
package android.support.v4.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class m {
	private static m instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<BroadcastReceiver, IntentFilter> receivers = new HashMap<>();

	private m(Context context) {
		this.context = context;
	}

	public static synchronized m a(Context context) {
		if (instance == null) {
			instance = new m(context.getApplicationContext());
		}
		return instance;
	}

	public void a(BroadcastReceiver receiver, IntentFilter filter) {
		receivers.put(receiver, filter);
	}

	public void a(BroadcastReceiver receiver) {
		receivers.remove(receiver);
	}

	public void sendBroadcast(Intent intent) {
		handler.post(() -> {
			for (Map.Entry<BroadcastReceiver, IntentFilter> entry : new HashMap<>(receivers).entrySet()) {
				if (entry.getValue().match(context.getContentResolver(), intent, false, "m") >= 0) {
					entry.getKey().onReceive(context, intent);
				}
			}
		});
	}
}
