// Stand-in for the support library's drawer toggle: the home button opens and closes the
// DrawerLayout, which reports opened and closed to it.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;

public abstract class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final DrawerLayout drawer;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, int openText, int closeText) {
		this.drawer = drawer;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return false;
		}
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawers();
		} else {
			drawer.openDrawer(Gravity.START);
		}
		return true;
	}

	/**
	 * Does nothing here; the library's toggle redraws its indicator to match the drawer.
	 */
	public void syncState() {
	}

	public void onConfigurationChanged(Configuration config) {
	}
}
