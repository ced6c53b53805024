// Stand-in for the support library's ContextCompat: the permission check.
package android.support.v4.c;

import android.content.Context;

public class d {
	public static int a(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
