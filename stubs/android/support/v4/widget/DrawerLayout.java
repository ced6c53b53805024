// Stand-in for the support library's drawer layout: a FrameLayout whose first child is the
// content and second the start drawer, hidden until opened.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	public interface DrawerListener {
		void onDrawerOpened(View drawer);

		void onDrawerClosed(View drawer);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(1).setVisibility(GONE);
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	/** There is only the start drawer, so the gravity is not looked at. */
	public boolean isDrawerOpen(int gravity) {
		return getChildAt(1).getVisibility() == VISIBLE;
	}

	public void openDrawer(int gravity) {
		View drawer = getChildAt(1);
		// Shown at once with no slide, and the listener hears at once; the library's layout
		// reports opened only after the drawer settles.
		drawer.setVisibility(VISIBLE);
		listener.onDrawerOpened(drawer);
	}

	public void closeDrawers() {
		View drawer = getChildAt(1);
		drawer.setVisibility(GONE);
		listener.onDrawerClosed(drawer);
	}
}
