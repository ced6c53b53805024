/*
 * Hosts two DownloadListFragment instances in the two containers of the inflated layout: the
 * in-progress one is created with the argument loop set to false and the history one with loop set
 * to true. After creation, onPostCreate marks both as visible, and a click on a row's popup button
 * is routed to whichever fragment's view contains that button.
 */
package com.jalletor.video.downloader;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewParent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Downloads screen: the in-progress list above the history list, each a DownloadListFragment.
 */
public class DownloadManagerActivity extends BaseDrawerActivity {
	private DownloadListFragment inProgressList;
	private DownloadListFragment historyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		((FrameLayout) findViewById(R.id.content_frame)).addView(inflater.inflate(R.layout.activity_download_manager, null));
		inProgressList = newList(false);
		historyList = newList(true);
		getFragmentManager().beginTransaction()
				.add(R.id.downloads_in_progress, inProgressList)
				.add(R.id.downloads_history, historyList)
				.commit();
	}

	/**
	 * Each fragment carries its mode in its arguments Bundle under the key "loop"; passing it
	 * through setArguments lets Android recreate the fragment with the same arguments.
	 */
	private DownloadListFragment newList(boolean loop) {
		DownloadListFragment fragment = new DownloadListFragment();
		Bundle args = new Bundle();
		args.putBoolean("loop", loop);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The lists' views exist by now, so their refresh can run.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		inProgressList.setUserVisibleHint(true);
		historyList.setUserVisibleHint(true);
	}

	/**
	 * The rows' button calls this; the list that holds the row removes its download.
	 */
	public void showPopup(View v) {
		ViewParent parent = v.getParent();
		// Walks up the view tree from the button. Reaching the history fragment's root view means
		// the row is in the history list; running out of parents sends the call to the in-progress
		// list.
		while (parent != null && parent != historyList.getView()) {
			parent = parent.getParent();
		}
		(parent != null ? historyList : inProgressList).showPopup(v);
	}

	@Override
	public int getNavPosition() {
		// This screen's row index in the navigation drawer.
		return 1;
	}
}
