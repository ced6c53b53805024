// Stand-in for the support library's cursor adapter under its full name: the same thing as f,
// for subclasses that override the platform names bindView and newView.
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

public abstract class CursorAdapter extends f {
	public CursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	public CursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	@Override
	public abstract void bindView(View view, Context context, Cursor cursor);

	@Override
	public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

	@Override
	public void a(View view, Context context, Cursor cursor) {
		bindView(view, context, cursor);
	}

	@Override
	public View a(Context context, Cursor cursor, ViewGroup parent) {
		return newView(context, cursor, parent);
	}
}
