// Stand-in for the support library's drawer toggle: the home button opens and closes the
// DrawerLayout, which reports opened (a) and closed (b) to it.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

public abstract class b implements DrawerLayout.Listener {
	private final DrawerLayout drawer;

	public b(Activity activity, DrawerLayout drawer, int openText, int closeText) {
		this.drawer = drawer;
	}

	public boolean a(MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return false;
		}
		drawer.a(!drawer.c());
		return true;
	}

	public void a() {
	}

	public void a(Configuration config) {
	}
}
