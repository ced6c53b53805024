// Stand-in for the support library's cursor loader: loads the Cursor of h(), delivers it and
// closes the cursor it replaces, and its own on reset.
package android.support.v4.c;

import android.content.Context;
import android.database.Cursor;

public abstract class i extends l<Cursor> {
	private Cursor cursor;

	public i(Context context) {
		super(context);
	}

	public abstract Cursor h();

	@Override
	protected void onStartLoading() {
		if (cursor != null) {
			deliverResult(cursor);
		}
		if (takeContentChanged() || cursor == null) {
			forceLoad();
		}
	}

	@Override
	public void deliverResult(Cursor data) {
		Cursor old = cursor;
		cursor = data;
		super.deliverResult(data);
		if (old != null && old != data) {
			old.close();
		}
	}

	@Override
	public void onCanceled(Cursor data) {
		if (data != null) {
			data.close();
		}
	}

	@Override
	public void A() {
		cancelLoad();
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
	}
}
