// Stand-in for the support library's fragment: the platform Fragment under the short names.
package android.support.v4.b;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.e;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class m extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a(savedInstanceState);
	}

	public void a(Bundle savedInstanceState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	public abstract View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public void onResume() {
		super.onResume();
		q();
	}

	public void q() {
	}

	@Override
	public void onPause() {
		super.onPause();
		r();
	}

	public void r() {
	}

	@Override
	public void onStop() {
		super.onStop();
		s();
	}

	public void s() {
	}

	public void e(boolean isVisibleToUser) {
		setUserVisibleHint(isVisibleToUser);
	}

	public Bundle g() {
		return getArguments();
	}

	public Context h() {
		return getActivity();
	}

	public e i() {
		return (e) getActivity();
	}

	public String a(int resId) {
		return getString(resId);
	}

	public void a(Intent intent) {
		startActivity(intent);
	}
}
