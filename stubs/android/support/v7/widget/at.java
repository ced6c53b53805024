// Stand-in for the support library's popup menu: hands on to the platform PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class at {
	public interface b {
		boolean a(MenuItem item);
	}

	private final PopupMenu popup;

	public at(Context context, View anchor) {
		popup = new PopupMenu(context, anchor);
	}

	public MenuInflater b() {
		return popup.getMenuInflater();
	}

	public Menu a() {
		return popup.getMenu();
	}

	public void a(b listener) {
		popup.setOnMenuItemClickListener(listener::a);
	}

	public void c() {
		popup.show();
	}
}
