// Stand-in for the support library's TaskStackBuilder: hands on to the platform one.
package android.support.v4.b;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

public class ay {
	private final TaskStackBuilder builder;

	private ay(Context context) {
		builder = TaskStackBuilder.create(context);
	}

	public static ay a(Context context) {
		return new ay(context);
	}

	public ay b(Intent intent) {
		builder.addNextIntentWithParentStack(intent);
		return this;
	}

	public void a() {
		builder.startActivities();
	}
}
