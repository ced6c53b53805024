// Stand-in for the support library's loader: a platform AsyncTaskLoader whose background work
// is d() and whose reset hook is A().
package android.support.v4.c;

import android.content.AsyncTaskLoader;
import android.content.Context;

public abstract class l<D> extends AsyncTaskLoader<D> {
	public l(Context context) {
		super(context);
	}

	public abstract Object d();

	@Override
	@SuppressWarnings("unchecked")
	public D loadInBackground() {
		return (D) d();
	}

	public Context m() {
		return getContext();
	}

	@Override
	protected void onReset() {
		A();
	}

	public void A() {
	}
}
