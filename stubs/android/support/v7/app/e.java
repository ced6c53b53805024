// Stand-in for the support library's activity base: hands on to Activity, its ActionBar,
// FragmentManager and LoaderManager.
package android.support.v7.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.b.aa;

public class e extends Activity {
	public a g() {
		return new a(getActionBar());
	}

	public void c() {
		invalidateOptionsMenu();
	}

	public Fragments e() {
		return new Fragments(getFragmentManager());
	}

	public aa f() {
		return new aa(getLoaderManager());
	}

	public static class Fragments {
		private final FragmentManager manager;

		Fragments(FragmentManager manager) {
			this.manager = manager;
		}

		public Transaction a() {
			return new Transaction(manager.beginTransaction());
		}

		public static class Transaction {
			private final FragmentTransaction transaction;

			Transaction(FragmentTransaction transaction) {
				this.transaction = transaction;
			}

			public Transaction a(int containerId, Fragment fragment) {
				transaction.add(containerId, fragment);
				return this;
			}

			public void b() {
				transaction.commit();
			}
		}
	}
}
