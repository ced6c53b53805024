// Stand-in for the support library's LocalBroadcastManager: delivers broadcasts to the
// receivers registered inside the app, on the main thread.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocalBroadcastManager {
	private static LocalBroadcastManager instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<BroadcastReceiver, IntentFilter> receivers = new HashMap<>();

	private LocalBroadcastManager(Context context) {
		this.context = context;
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocalBroadcastManager(context.getApplicationContext());
		}
		return instance;
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Registering the same receiver again replaces its earlier filter here, while the
		// library's manager keeps every filter a receiver was registered with.
		receivers.put(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		receivers.remove(receiver);
	}

	public void sendBroadcast(Intent intent) {
		handler.post(() -> {
			for (Map.Entry<BroadcastReceiver, IntentFilter> entry : new HashMap<>(receivers).entrySet()) {
				if (entry.getValue().match(context.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
					entry.getKey().onReceive(context, intent);
				}
			}
		});
	}
}
