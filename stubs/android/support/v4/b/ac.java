// Stand-in for the support library's NavUtils: up navigation through the Activity; a parent
// not found in the task is started.
package android.support.v4.b;

import android.app.Activity;
import android.content.Intent;

public class ac {
	public static Intent a(Activity activity) {
		return activity.getParentActivityIntent();
	}

	public static boolean a(Activity activity, Intent upIntent) {
		return activity.shouldUpRecreateTask(upIntent);
	}

	public static void b(Activity activity, Intent upIntent) {
		if (!activity.navigateUpTo(upIntent)) {
			activity.startActivity(upIntent);
		}
	}
}
