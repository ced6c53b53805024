// Stand-in for the support library's cursor adapter: the platform CursorAdapter under the short
// names (bind a(View, Context, Cursor), new view a(Context, Cursor, ViewGroup)).
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;

public abstract class f extends android.widget.CursorAdapter {
	protected Context d_3;

	public f(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		d_3 = context;
	}

	public f(Context context, Cursor c, int flags) {
		super(context, c, flags);
		d_3 = context;
	}

	public abstract void a(View view, Context context, Cursor cursor);

	public abstract View a(Context context, Cursor cursor, ViewGroup parent);

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		a(view, context, cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return a(context, cursor, parent);
	}

	public Cursor a() {
		return getCursor();
	}

	public void b(Cursor cursor) {
		swapCursor(cursor);
	}

	public FilterQueryProvider b() {
		return getFilterQueryProvider();
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		return a(constraint);
	}

	public Cursor a(CharSequence constraint) {
		return super.runQueryOnBackgroundThread(constraint);
	}
}
