// Stand-in for the design library's snackbar: a bar with the text (and an action button) at the
// bottom of the window content; a short one removes itself.
package android.support.design.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
	public static final int LENGTH_INDEFINITE = -2;
	public static final int LENGTH_SHORT = -1;

	private final FrameLayout parent;
	private final LinearLayout bar;
	private final int duration;

	private Snackbar(FrameLayout parent, CharSequence text, int duration) {
		this.parent = parent;
		this.duration = duration;
		bar = new LinearLayout(parent.getContext());
		bar.setBackgroundColor(0xFF323232);
		TextView message = new TextView(parent.getContext());
		message.setText(text);
		message.setTextColor(Color.WHITE);
		bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	public static Snackbar make(View view, CharSequence text, int duration) {
		return new Snackbar(view.getRootView().findViewById(android.R.id.content), text, duration);
	}

	public Snackbar setAction(int text, View.OnClickListener listener) {
		Button action = new Button(parent.getContext());
		action.setText(text);
		action.setOnClickListener(v -> {
			listener.onClick(v);
			parent.removeView(bar);
		});
		bar.addView(action);
		return this;
	}

	public void show() {
		parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Only LENGTH_SHORT removes itself here, after 1.5 s; any other duration stays until the
		// action is clicked, whereas the library's Snackbar also dismisses LENGTH_LONG after a
		// timeout.
		if (duration == LENGTH_SHORT) {
			new Handler(Looper.getMainLooper()).postDelayed(() -> parent.removeView(bar), 1500);
		}
	}
}
