// Stand-in for the support library's loader manager: hands on to the platform LoaderManager,
// adapting its callbacks to aa.a.
package android.support.v4.b;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.c.l;

public class aa {
	public interface a<D> {
		l<D> a(int id, Bundle args);

		void a(l<D> loader, D data);

		void a(l<D> loader);
	}

	private final LoaderManager manager;

	public aa(LoaderManager manager) {
		this.manager = manager;
	}

	public <D> void a(int id, Bundle args, a<D> callbacks) {
		manager.initLoader(id, args, callbacks(callbacks));
	}

	public <D> void b(int id, Bundle args, a<D> callbacks) {
		manager.restartLoader(id, args, callbacks(callbacks));
	}

	private static <D> LoaderManager.LoaderCallbacks<D> callbacks(a<D> callbacks) {
		return new LoaderManager.LoaderCallbacks<D>() {
			@Override
			public Loader<D> onCreateLoader(int id, Bundle args) {
				return callbacks.a(id, args);
			}

			@Override
			public void onLoadFinished(Loader<D> loader, D data) {
				callbacks.a((l<D>) loader, data);
			}

			@Override
			public void onLoaderReset(Loader<D> loader) {
				callbacks.a((l<D>) loader);
			}
		};
	}
}
