// Stand-in for the list dialog library's dialog: a Dialog showing a header, a ListView and a footer.
package com.b.a;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class a extends Dialog {

	a(b x) {
		super(x.context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater f = LayoutInflater.from(x.context);
		LinearLayout l = new LinearLayout(x.context);
		l.setOrientation(LinearLayout.VERTICAL);
		View header = f.inflate(x.header, l, false);
		View footer = f.inflate(x.footer, l, false);
		ListView list = x.holder.a(x.context);
		list.setAdapter(x.adapter);
		l.addView(header);
		l.addView(list, new LinearLayout.LayoutParams(-1, -2, 1));
		l.addView(footer);
		listen(header, x.listener);
		listen(footer, x.listener);
		setContentView(l);
		setCancelable(x.cancelable);
		getWindow().setGravity(x.gravity);
		// The owning activity hears when the dialog closes.
		if (x.context instanceof DialogInterface.OnDismissListener) {
			setOnDismissListener((DialogInterface.OnDismissListener) x.context);
		}
	}

	private void listen(View v, j k) {
		if (v.getId() != View.NO_ID && v.isClickable()) {
			v.setOnClickListener(w -> k.a(this, w));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				listen(((ViewGroup) v).getChildAt(i), k);
			}
		}
	}

	public static b a(Context c) {
		return new b(c);
	}

	public void a() {
		show();
	}

	public boolean b() {
		return isShowing();
	}

	public void c() {
		dismiss();
	}

	/** The builder. */
	public static class b {
		final Context context;
		g holder;
		boolean cancelable;
		int footer, header, gravity;
		ListAdapter adapter;
		j listener;

		b(Context c) {
			context = c;
		}

		public b a(g x) { holder = x; return this; }
		public b a(boolean x) { cancelable = x; return this; }
		public b a(int x) { footer = x; return this; }
		public b b(int x) { header = x; return this; }
		public b c(int x) { gravity = x; return this; }
		public b a(ListAdapter x) { adapter = x; return this; }
		public b a(j x) { listener = x; return this; }
		public a a() { return new a(this); }
	}
}
