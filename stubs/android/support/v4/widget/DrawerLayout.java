// Stand-in for the support library's drawer layout: a FrameLayout whose first child is the
// content and second the start drawer, hidden until opened.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	public interface Listener {
		void a(View drawer);

		void b(View drawer);
	}

	private Listener listener;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(1).setVisibility(GONE);
	}

	public void setDrawerListener(Listener listener) {
		this.listener = listener;
	}

	public boolean c() {
		return getChildAt(1).getVisibility() == VISIBLE;
	}

	public void a(boolean open) {
		View drawer = getChildAt(1);
		drawer.setVisibility(open ? VISIBLE : GONE);
		if (open) {
			listener.a(drawer);
		} else {
			listener.b(drawer);
		}
	}

	public void b() {
		a(false);
	}
}
