// Stand-in for the support library's preference fragment: the platform PreferenceFragment
// under the short names.
package android.support.v4.g;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class a extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a(savedInstanceState);
	}

	public void a(Bundle savedInstanceState) {
	}

	public void d(int preferencesResId) {
		addPreferencesFromResource(preferencesResId);
	}

	public Preference a(String key) {
		return findPreference(key);
	}

	public Activity i() {
		return getActivity();
	}

	public String a(int resId) {
		return getString(resId);
	}

	public void a(Intent intent) {
		startActivity(intent);
	}
}
