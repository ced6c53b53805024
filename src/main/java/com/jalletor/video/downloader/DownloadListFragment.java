/*
 * Fragment listing system downloads in one of two modes, picked by the "loop" argument: running
 * downloads (loader id 1) or history (loader id 2). A DownloadCursorLoader feeds its cursor to an
 * InProgressDownloadAdapter. Refreshes work by posting RefreshThread to a Handler, which restarts
 * the loader. In running mode each finished load schedules the next one a second later while the
 * fragment is marked visible, which forms a polling loop. History mode instead reloads on a local
 * "DownloadCompleted" broadcast, on becoming visible and after removals. Tapping a successful row
 * opens ViewVideoActivity, and removal deletes both the system download and its local record.
 */
package com.jalletor.video.downloader;

import android.app.DownloadManager;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.jalletor.video.downloader.adapter.DownloadCursorLoader;
import com.jalletor.video.downloader.adapter.InProgressDownloadAdapter;
import com.jalletor.video.downloader.database.DatabaseHelper;
import com.jalletor.video.downloader.database.DownloadManagerHelper;
import com.jalletor.video.downloader.model.DownloadStatus;

import java.io.File;

public class DownloadListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, PopupMenu.OnMenuItemClickListener {
    private CursorAdapter listAdapter = null;
    /**
     * Created as a field, so posted refreshes run on the looper of the thread that constructed the
     * fragment. The same Runnable instance is posted each time, which lets removeCallbacks cancel
     * every pending copy.
     */
    private Handler handler = new Handler();
    private RefreshThread refreshThread = null;
    /**
     * The latest cursor from the loader, shared with the click and menu handlers, which move it to
     * a row and read its columns. It is null after onLoaderReset.
     */
    private Cursor cursor = null;
    /**
     * Read from the "loop" argument. False lists running downloads and polls; true lists history
     * and listens for the completion broadcast.
     */
    private boolean loopMode = false;
    /**
     * Set by setUserVisibleHint; polling reschedules itself only while this is true.
     */
    private boolean visible = false;
    private View emptyView = null;
    private ListView listView = null;
    private DownloadManagerHelper downloadDao = null;

    private BroadcastReceiver downloadCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only history mode registers this receiver in onResume and unregisters it in onPause,
            // so the two calls stay paired.
            if (loopMode) {
                //delay 2 seconds and refresh the list.
                postRefresh(2000);
            }
        }
    };

    public void showPopup(View v) {
        // Stops polling before removing. A refresh is posted again after one second whatever the
        // outcome.
        stopRefresh();
        // The view carries the download id as a tag under current_download_context_image. Without
        // the tag nothing happens and no refresh is posted.
        Long keyId = (Long)v.getTag(R.id.current_download_context_image);
        if (keyId != null) {
            boolean status = false;
            try {
                long[] downloadIds = new long[1];
                downloadIds[0] = keyId;
                // The status reflects only the system removal. A failure deleting the local record
                // is swallowed, while an exception from the system removal reports failure.
                int removedCount = downloadDao.remove(downloadIds);
                if (removedCount > 0) {
                    status = true;
                }

                //remove the download record in the table also.
                try {
                    DatabaseHelper.getInstance(getActivity()).getDownloadsDao().deleteDownload(keyId);
                } catch (Throwable e) {
                }
            } catch (Throwable e) {
                status = false;
            }

            if (status) {
                Toast.makeText(getActivity(), getString(R.string.video_removed_notification), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.video_not_removed_notification), Toast.LENGTH_SHORT).show();
            }

            postRefresh(1000);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_downlaod_remove:
                boolean status = false;
                long[] downloadIds = null;

                // Both branches run the same steps: remove the download at the cursor's current
                // row from the system, then delete its local record. The cursor's current position
                // decides which download this is.
                if (!loopMode) {
                    downloadIds = new long[1];
                    downloadIds[0] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                    int removedCount = downloadDao.remove(downloadIds);
                    if (removedCount > 0) {
                        status = true;
                    }

                    //remove the download record in the table also.
                    DatabaseHelper.getInstance(getActivity()).getDownloadsDao().deleteDownload(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                } else {
                    downloadIds = new long[1];
                    downloadIds[0] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                    int removedCount = downloadDao.remove(downloadIds);
                    if (removedCount > 0) {
                        status = true;
                    }

                    //remove the download record in the table also.
                    DatabaseHelper.getInstance(getActivity()).getDownloadsDao().deleteDownload(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                }

                if (status) {
                    Toast.makeText(getActivity(), getString(R.string.video_removed_notification), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.video_not_removed_notification), Toast.LENGTH_SHORT).show();
                }

                postRefresh(1000);
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels pending polls (running mode only) when the fragment is paused.
        stopRefresh();

        if (loopMode) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadCompletedReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loopMode) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadCompletedReceiver, new IntentFilter("DownloadCompleted"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void stopRefresh() {
        // In history mode pending refreshes are left to run; only polling mode cancels them.
        if (!loopMode) {
            handler.removeCallbacks(refreshThread);
        }
    }

    /**
     * The next poll is one second away and is posted only while visible. onLoadFinished calls
     * this, so each reload schedules the next until stopRefresh or invisibility breaks the chain.
     */
    private void scheduleRefresh() {
        if (!loopMode) {
            if (visible) {
                handler.postDelayed(refreshThread, 1 * 1000);
            }
        }
    }

    private void postRefresh(long delay) {
        // Posts regardless of mode or visibility, so repeated calls can queue more than one
        // reload.
        handler.postDelayed(refreshThread, delay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_download, container, false);

        // Arguments must be set before the view is created. A missing "loop" key reads as false,
        // which means running mode.
        loopMode = getArguments().getBoolean("loop");
        emptyView = rootView.findViewById(R.id.no_selected_video);
        downloadDao = new DownloadManagerHelper(getActivity().getApplicationContext());

        if (!loopMode) {
            ((TextView)emptyView).setText(getActivity().getString(R.string.no_running_download));
        } else {
            ((TextView)emptyView).setText(getActivity().getString(R.string.no_download_history));
        }

        listView = (ListView) rootView.findViewById(R.id.listview1);
        refreshThread = new RefreshThread(getActivity());

        // Picks the CursorAdapter constructor for the platform version. Both start with no cursor
        // until the loader delivers one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            listAdapter = new InProgressDownloadAdapter(getActivity(), null, 0);
        } else {
            listAdapter = new InProgressDownloadAdapter(getActivity(), null, false);
        }

        listView.setAdapter(listAdapter);

        // Start loading the download list
        getActivity().getLoaderManager().initLoader(loopMode ? 2 : 1, null, this);

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In history mode stopRefresh does nothing. Rows only exist once a load has set
                // cursor, which is then moved to the tapped row.
                stopRefresh();

                cursor.moveToPosition(position);
                // Only rows whose status code maps to STATUS_SUCCESS open the player. Other
                // statuses, and codes that map to null, are ignored.
                DownloadStatus status = DownloadStatus.fromCode(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                if (status != null) {
                    if (status.equals(DownloadStatus.STATUS_SUCCESS)) {
                        String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                        // A local file that no longer exists gets a toast and no player. If the
                        // path cannot be parsed or checked, the exception is swallowed and the
                        // player opens anyway.
                        try {
                            Uri uri = Uri.parse(path);
                            File file = new File(uri.getPath());
                            if (!file.exists()) {
                                Toast.makeText(getContext(), "Cannot play video, as file is deleted.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Throwable ex) {
                            //eat
                        }

                        Intent intent = new Intent(getActivity(), ViewVideoActivity.class);
                        intent.putExtra("com.jalletor.video.downloader.url", cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                        intent.putExtra("com.jalletor.video.downloader.videodesc", cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)));
                        startActivity(intent);
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The mode flag, not the loader id, decides which downloads the loader queries.
        return new DownloadCursorLoader(getActivity(), loopMode);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Update the Adapter to display the new data
        listAdapter.swapCursor(data);

        // moveToFirst both tests for rows and leaves the cursor on row 0. A null or empty cursor
        // shows the empty message.
        cursor = data;

        // Handle empty text
        updateEmptyState(cursor == null || !cursor.moveToFirst());

        if (cursor != null) {
            scheduleRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;

        // Becoming visible triggers a reload after one second in either mode. Hiding cancels
        // pending polls in running mode.
        if (isVisibleToUser) {
            postRefresh(1000);
        } else {
            stopRefresh();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        listAdapter.swapCursor(null);
        cursor = null;

        // The condition is always true here, so the empty message is shown.
        updateEmptyState(cursor == null);
    }

    /**
     * Update the empty state message
     *
     * @param showEmpty If true, show the empty message
     */
    private void updateEmptyState(boolean showEmpty) {
        // May run before the view exists or while getActivity() is null; it then does nothing.
        if (getActivity() == null || emptyView == null || listView == null) return;

        if (!showEmpty) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Although it extends Thread it is never started; it is only posted to the Handler as a
     * Runnable, so run executes on the handler's thread. The constructor ignores its context.
     */
    private class RefreshThread extends Thread {
        public RefreshThread(Context context) {}

        public void run() {
            // Restarting the loader with this fragment as callbacks reloads the cursor and ends in
            // onLoadFinished, which in running mode schedules the next run. getActivity is null
            // once the fragment is detached, and the run is then skipped.
            if (DownloadListFragment.this != null && getActivity() != null) {
                if (!loopMode) {
                    getActivity().getLoaderManager().restartLoader(1, null, DownloadListFragment.this);
                } else {
                    getActivity().getLoaderManager().restartLoader(2, null, DownloadListFragment.this);
                }
            }
        }
    }
}
