// Stand-in for the support library's action bar: hands on to the platform ActionBar.
package android.support.v7.app;

import android.app.ActionBar;
import android.view.View;

public class a {
	private final ActionBar bar;

	a(ActionBar bar) {
		this.bar = bar;
	}

	public void a(boolean homeAsUp) {
		bar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	public void b(boolean showCustom) {
		bar.setDisplayShowCustomEnabled(showCustom);
	}

	public void a(int layout) {
		bar.setCustomView(layout);
	}

	public View a() {
		return bar.getCustomView();
	}

	public void a(CharSequence title) {
		bar.setTitle(title);
	}

	public void b(int title) {
		bar.setTitle(title);
	}
}
