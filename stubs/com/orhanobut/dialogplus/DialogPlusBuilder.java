// Stand-in for the list dialog library's builder: it gathers the dialog's parts and creates the dialog.
package com.orhanobut.dialogplus;

import android.content.Context;
import android.widget.ListAdapter;

public class DialogPlusBuilder {
	final Context context;
	ListHolder holder;
	/**
	 * Unset, cancelable stays false and gravity 0 here; the library's builder starts at true and
	 * bottom gravity.
	 */
	boolean cancelable;
	int footer, header, gravity;
	ListAdapter adapter;
	OnClickListener listener;

	DialogPlusBuilder(Context c) {
		context = c;
	}

	public DialogPlusBuilder setContentHolder(ListHolder holder) { this.holder = holder; return this; }
	public DialogPlusBuilder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
	public DialogPlusBuilder setFooter(int footer) { this.footer = footer; return this; }
	public DialogPlusBuilder setHeader(int header) { this.header = header; return this; }
	public DialogPlusBuilder setGravity(int gravity) { this.gravity = gravity; return this; }
	public DialogPlusBuilder setAdapter(ListAdapter adapter) { this.adapter = adapter; return this; }
	public DialogPlusBuilder setOnClickListener(OnClickListener listener) { this.listener = listener; return this; }
	public DialogPlus create() { return new DialogPlus(this); }
}
