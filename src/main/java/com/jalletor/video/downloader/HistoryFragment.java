/*
 * Shows the user's downloaded videos in a grid, fed by a cursor from VideoLoader under loader id
 * 1, and lets the user play or remove them. The loader is started only once storage access is
 * settled: directly below API 23, and after the write permission is granted from API 23 on.
 * Tapping a cell opens ViewVideoActivity, unless the file is gone from disk, in which case a
 * dialog offers to drop its media entry. Deletions run in DeleteVideoTask and then restart the
 * loader. While the screen is resumed, a local "DownloadCompleted" broadcast schedules a loader
 * restart two seconds later.
 */
package com.jalletor.video.downloader;

import android.Manifest;
import android.app.LoaderManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalletor.video.downloader.adapter.VideoLoader;
import com.jalletor.video.downloader.ui.grid.GridAdapter;
import com.jalletor.video.downloader.model.Constants;

import java.io.File;

public class HistoryFragment extends BaseDrawerActivity 
                                   implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Starts with no cursor; the loader callbacks swap cursors in and out, and the click handler
	 * reads columns from it by index.
	 */
	private CursorAdapter adapter=null;
	/**
	 * Created with the activity, so it posts to the thread that built it; delayed loader restarts
	 * run there.
	 */
	private Handler handler = new Handler();
	private GridView gridView = null;
	private AdView adView = null;

	/**
	 * The view's tag must hold the video id as a decimal string, or parseLong throws. A missing
	 * tag does nothing. The entry is deleted without the confirmation dialog used for missing
	 * files.
	 */
	public void showPopup(View fileView){
		String videoId = (String) fileView.getTag(R.id.current_download_context_image);
		if(videoId != null) {
			DeleteVideoTask task = new DeleteVideoTask();
			task.execute(Long.parseLong(videoId));
		}
	}

	/**
	 * Registered in onResume and unregistered in onPause, so downloads finishing while the screen
	 * is paused do not trigger a reload.
	 */
	private BroadcastReceiver storageReceiver =  new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// From API 23 the list is only revisited while write access is granted; below 23 every
			// broadcast triggers it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					reloadLater();
				}
			}
			else {
				reloadLater();
			}
		}
	};

	/**
	 * Each call posts its own restart 2000 ms later, so three broadcasts within two seconds cause
	 * three restarts.
	 */
	public void reloadLater() {
		handler.postDelayed(new LoaderRestarter(this), 2000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflater.inflate(R.layout.video_history_gridview_layout, null);
		frameLayout.addView(mainView);

		gridView = (GridView) mainView.findViewById(R.id.gridview);
		adView = (AdView) mainView.findViewById(R.id.adView);

		// Without the flag, no ad is requested, but resume, pause and destroy are still called on
		// the view.
		if(Constants.FLAG_ENABLED) {
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			adView.loadAd(adRequestBuilder.build());
		}

		// Honeycomb and later get the int-flags constructor; older versions get the boolean one.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  {
			adapter=new GridAdapter(this, null, 0);
		}
		else {
			adapter=new GridAdapter(this, null, false);
		}

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				// USE URI to open file in built in player
				adapter.getCursor().moveToPosition(position);

				// Column 3 holds a URI string whose path is checked on disk. A missing file leads
				// to the removal dialog for the row id in column 0, and the player is not opened.
				// Any Throwable from parsing or checking is swallowed, and the player is started
				// anyway.
				try {
					// check in external card exist or not otherwise remove from db
					String uri = adapter.getCursor().getString(3);
					Uri myUri = Uri.parse(uri);
					String path = myUri.getPath();

					if(!new File(path).exists()) {
						// file doesnt exist
						confirmDelete(adapter.getCursor().getLong(0));

						return;
					}
				}
				catch (Throwable t){}

				// Passes the column 3 URI as the url extra and column 2 as the description.
				Intent intent = new Intent(HistoryFragment.this, ViewVideoActivity.class);
				intent.putExtra("com.jalletor.video.downloader.url",adapter.getCursor().getString(3));
				intent.putExtra("com.jalletor.video.downloader.videodesc",adapter.getCursor().getString(2));
				startActivity(intent);
			}
		});
	}

	/**
	 * The dialog cannot be dismissed by back or an outside tap. Only Yes runs the delete for this
	 * id; No just closes it.
	 */
	private void confirmDelete(final long idPosition) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.delete_deleted_video))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DeleteVideoTask task = new DeleteVideoTask();
						task.execute(idPosition);
						dialog.cancel();
					}
				})
				.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The list loads only through this check, so nothing appears until it runs.
		checkStoragePermission();
	}

	/**
	 * From API 23 without write access, the permission is requested at once when neither read nor
	 * write needs a rationale. Otherwise, a persistent snackbar asks first and its Yes action
	 * requests it. Both requests use code 0, which onRequestPermissionsResult handles.
	 */
	protected void checkStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
						!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
				} else {
					Snackbar.make(findViewById(android.R.id.content), "Provide Video downloader read-write access to file storage", Snackbar.LENGTH_INDEFINITE)
							.setAction(R.string.yes, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
								}
							}).show();
				}
			}
			else {
				getLoaderManager().initLoader(1, null, this);
			}
		}
		else {
			getLoaderManager().initLoader(1, null, this);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
			case 0: {
				// Only the first result counts; an empty array, as when the request is
				// interrupted, is treated as denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// initLoader reuses loader 1 if it already exists instead of reloading it.
					getLoaderManager().initLoader(1, null, HistoryFragment.this);
				} else {
					Snackbar.make(findViewById(android.R.id.content), "Provide Video downloader read-write access to file storage", Snackbar.LENGTH_SHORT)
							.show();
				}
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The id is not checked; any loader id yields a VideoLoader.
		return(new VideoLoader(this));
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader,
	                           Cursor data) {
		// swapCursor does not close the previous cursor, leaving its lifetime to the loader.
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor the loader is about to release, so the grid stops reading from it.
		adapter.swapCursor(null);
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
		// Any failure while destroying the ad view is ignored so teardown still completes.
		try {
			adView.destroy();
		}
		catch (Throwable t){}
    }

    @Override
	public void onResume() {
		super.onResume();

		adView.resume();

		// reload the list when a download completes
		LocalBroadcastManager.getInstance(this).registerReceiver(storageReceiver,
				new IntentFilter("DownloadCompleted"));
	}

	@Override
	public void onPause() {
		super.onPause();
		adView.pause();

		// Must mirror the registration in onResume; the receiver is registered again on each
		// resume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(storageReceiver);
	}

	/**
	 * Posted to the handler as a Runnable, so run executes on the handler's thread. It restarts
	 * loader 1, which discards the current data and queries again.
	 */
	private class LoaderRestarter extends Thread {
		public LoaderRestarter(Context ctxt) {
		}

		public void run() {
			if (HistoryFragment.this != null) {
				HistoryFragment.this.getLoaderManager().restartLoader(1, null, HistoryFragment.this);
			}
		}
	}

	/**
	 * Deletes one media entry by id off the main thread, then reports the outcome on the main
	 * thread.
	 */
	class DeleteVideoTask extends AsyncTask<Long, Integer, Boolean> {
		int attempts = 0;

		@Override
		protected Boolean doInBackground(Long... params) {
			return deleteVideo(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showDeleteResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * On success, restarts the loader so the removed row leaves the grid, and shows a
		 * confirmation toast; otherwise shows a failure toast.
		 */
		protected void showDeleteResult(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				getLoaderManager().restartLoader(1, null, HistoryFragment.this);

				Toast.makeText(HistoryFragment.this, getString(R.string.video_removed_notification),
						Toast.LENGTH_SHORT).show();
			}
			else

				Toast.makeText(HistoryFragment.this, getString(R.string.video_not_removed_notification),
						Toast.LENGTH_SHORT).show();
		}

		/**
		 * Only params[0] is used, and at least one element is required. An id of 42 becomes the
		 * external video content URI with /42 appended. The result is true only when the resolver
		 * reports at least one deleted row; a null id gives false.
		 */
		protected Boolean deleteVideo(Long... params) { //id
			Long id = params[0];
			if (id != null) {
				return getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), null, null) > 0;
			}
			return false;
		}

	}

	@Override
	public int getNavPosition() {
		// Reports position 3 to the drawer base class for this screen.
		return 3;
	}
}
