// Stand-in for the list dialog library's dialog: a Dialog showing a header, a ListView and a footer (show, isShowing and dismiss are the Dialog's own).
package com.orhanobut.dialogplus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

public class DialogPlus extends Dialog {

	DialogPlus(DialogPlusBuilder builder) {
		super(builder.context);
		// Shown as a platform Dialog, whereas the library's DialogPlus adds its views over the
		// activity's own window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(builder.context);
		LinearLayout layout = new LinearLayout(builder.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Both are inflated even if unset; the library skips a missing header or footer.
		View header = inflater.inflate(builder.header, layout, false);
		View footer = inflater.inflate(builder.footer, layout, false);
		ListView list = builder.holder.createListView(builder.context);
		list.setAdapter(builder.adapter);
		layout.addView(header);
		layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(footer);
		listen(header, builder.listener);
		listen(footer, builder.listener);
		setContentView(layout);
		setCancelable(builder.cancelable);
		getWindow().setGravity(builder.gravity);
		// The owning activity hears when the dialog closes.
		if (builder.context instanceof DialogInterface.OnDismissListener) {
			setOnDismissListener((DialogInterface.OnDismissListener) builder.context);
		}
	}

	// Named in full: inside a Dialog the plain name is DialogInterface.OnClickListener.
	private void listen(View v, com.orhanobut.dialogplus.OnClickListener listener) {
		if (v.getId() != View.NO_ID && v.isClickable()) {
			v.setOnClickListener(clicked -> listener.onClick(this, clicked));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				listen(((ViewGroup) v).getChildAt(i), listener);
			}
		}
	}

	public static DialogPlusBuilder newDialog(Context c) {
		return new DialogPlusBuilder(c);
	}
}
