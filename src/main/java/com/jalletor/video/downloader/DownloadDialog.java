/*
 * Dialog that confirms one DownloadItem and hands it to the system DownloadManager. For items that
 * report isFinished, the download button first runs FetchUrlTask on the thread pool to resolve a
 * stream address, and enqueues once that returns. Other items are enqueued immediately.
 * enqueueDownload builds the request and saves the returned id as a DownloadRecord through
 * DatabaseHelper. The caller then drops the item from the DownloadManager2 singleton and closes
 * the dialog. The DownloadManager handle is looked up lazily and cleared on dismiss and on back.
 */
package com.jalletor.video.downloader;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalletor.analytics.AnalyticsHelper;
import com.jalletor.analytics.TrackEvent;
import com.jalletor.video.downloader.database.DatabaseHelper;
import com.jalletor.video.downloader.database.DownloadRecord;
import com.jalletor.video.downloader.model.DownloadItem;
import com.jalletor.video.downloader.model.DownloadManager2;
import com.jalletor.video.downloader.ext.model.json.MetadataResponse;
import com.jalletor.video.downloader.ext.model.json.VideoStream;
import com.jalletor.video.downloader.util.DailymotionParser;
import com.jalletor.video.downloader.util.ReflectiveUrlFinder;
import com.jalletor.video.downloader.util.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadDialog extends Dialog implements View.OnClickListener {
    private DownloadItem video = null;
    private Context context = null;
    private DownloadManager downloadManager = null;
    private EditText nameInput = null;

    public DownloadDialog(Context context, DownloadItem video) {
        super(context);
        this.context = context;
        this.video = video;
        setTitle(context.getString(R.string.download_dialog_title));
    }

    /**
     * Clears the cached service handle, so the next getDownloadManager call looks it up again.
     */
    public void onBackPressed() {
        super.onBackPressed();
        downloadManager = null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_dialog_layout);

        nameInput = (EditText) findViewById(R.id.dialog_download_name);
        nameInput.setText(video.getTitle());

        findViewById(R.id.dialog_download_image).setOnClickListener(this);
        findViewById(R.id.dialog_download_cancel).setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    public boolean enqueueDownload(DownloadItem video) {
        // The address comes from getDownloadUrl. Nothing is enqueued if the parsed Uri or the file
        // name is null, and the method returns true in every case.
        String videoUrl = this.getDownloadUrl(video);
        Uri downloadUri = Uri.parse(videoUrl);
        if (downloadUri != null && video.getFileName() != null) {
            DownloadManager.Request request = null;

            // The typed name becomes the request title and description, and a blank name falls
            // back to the item's file name. The saved file always takes that file name, under the
            // public Downloads directory.
            String name = (nameInput.getText() != null)?nameInput.getText().toString(): null;
            String filename = video.getFileName();

            if (StringUtils.isBlank(name)) {
                name = filename;
            }

            request = new DownloadManager.Request(downloadUri);
            request.setVisibleInDownloadsUi(true);
            request.setTitle(name);
            request.setDescription(name);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

            applyNotificationSettings(request);
            // enqueue returns the id the system assigns. Only a positive id is recorded in the
            // local downloads table, which is the record DownloadListFragment deletes when a
            // download is removed.
            long downloadId = getDownloadManager().enqueue(request);

            if (downloadId > 0) {
                DownloadRecord downloadRecord = new DownloadRecord(downloadId);
                DatabaseHelper.getInstance(getContext().getApplicationContext()).getDownloadsDao().insertDownload(downloadRecord);

                // The analytics event fires only for items with isCompleted set, and carries the
                // getMimeType value.
                if (video.isCompleted()) {
                    AnalyticsHelper.trackEvent(getContext(), TrackEvent.VIDEO_DPWNLOADED, video.getMimeType());
                }
            }
        }

        return true;
    }

    private String getDownloadUrl(DownloadItem video) {
        // Started items use getUrl directly; otherwise the address is read from getMimeType.
        // FetchUrlTask writes its resolved stream address through setMimeType, so that value is
        // used here when the item is not started.
        return video.isStarted()? video.getUrl() : video.getMimeType();
    }

    @SuppressLint("NewApi")
    public void applyNotificationSettings(DownloadManager.Request request) {
        // Notification visibility was added in Honeycomb, so the call is skipped on older
        // versions. VISIBILITY_VISIBLE shows the system notification while the download runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }
    }

    public DownloadManager getDownloadManager() {
        // Looked up on first use after creation, or after dismiss or back cleared it.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_download_cancel:
                dismiss();
                break;
            case R.id.dialog_download_image:
                // isFinished items need a network lookup first, so it runs off the main thread and
                // the dialog stays open until showFetchResult. Other items are enqueued, removed
                // from DownloadManager2 and the dialog closed at once.
                if (video.isFinished()) {
                    new FetchUrlTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DownloadItem[]{video});
                } else {
                    enqueueDownload(video);
                    DownloadManager2.getInstance().removeDownload(video);
                    Toast.makeText(context, context.getString(R.string.video_queued_notification), Toast.LENGTH_SHORT).show();
                    dismiss();
                }

                break;
        }
    }

    @Override
    public void dismiss() {
        downloadManager = null;
        super.dismiss();
    }

    /**
     * Raw AsyncTask: onPreExecute shows a spinner the user cannot cancel. doInBackground resolves
     * the address on a pool thread, and onPostExecute passes the result, or null, to
     * showFetchResult on the main thread.
     */
    private class FetchUrlTask extends AsyncTask {
        private ProgressDialog progressDialog = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchVideoUrl((DownloadItem[])params);
        }

        @Override
        protected void onPostExecute(Object downloadItem) {
            showFetchResult((DownloadItem)downloadItem);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait, we are fetching the Video Url.");
            progressDialog.show();
        }

        protected DownloadItem fetchVideoUrl(DownloadItem ... params) {
            DownloadItem downloadItem = null;

            DownloadItem param = params[0];
            // The resolver is chosen by the item's flags. isFailed items fetch a metadata response
            // and pick from its progressive streams. isCompleted items fetch page text and parse
            // it with DailymotionParser. Any other item returns null, which leads to the failure
            // toast.
            if (param != null && param.isFailed()) {
                MetadataResponse response = ReflectiveUrlFinder.fetchMetadata(param.getUrl());
                if (response != null && response.getRequest() != null && response.getRequest().getFiles() != null
                        && response.getRequest().getFiles().getProgressiveStreams() != null
                        && !response.getRequest().getFiles().getProgressiveStreams().isEmpty()) {

                    // Sorted ascending by numeric height, so get(0) is the lowest stream. For
                    // example, heights 720, 360 and 1080 sort as 360, 720, 1080, and 360 is
                    // picked.
                    Collections.sort(response.getRequest().getFiles().getProgressiveStreams(), new Comparator<VideoStream>() {
                        @Override
                        public int compare(VideoStream o1, VideoStream o2) {
                            int x1 = Integer.valueOf(o1.getHeight());
                            int x2 = Integer.valueOf(o2.getHeight());
                            return x1 < x2 ? -1 : x1 == x2 ? 0 : 1;
                        }
                    });

                    VideoStream videoStream = response.getRequest().getFiles().getProgressiveStreams().get(0);
                    if (videoStream != null) {
                        // The resolved address is written into the same item through setMimeType,
                        // where getDownloadUrl reads it when the item is not started.
                        param.setMimeType(videoStream.getUrl());
                        downloadItem = param;
                    }
                }
            } else if (param.isCompleted()) {
                String html = null;
                try {
                    html = ReflectiveUrlFinder.fetchPageText(param.getUrl());
                    // The first entry parseQualities returns is used. Any exception, or no usable
                    // entry, records a VIDEO_NOT_FETCHED event with the page URL and leaves the
                    // result null.
                    List<DownloadItem> videos = DailymotionParser.parseQualities(html);
                    if (videos != null && !videos.isEmpty()) {
                        DownloadItem video = videos.get(0);

                        if (video != null) {
                            param.setMimeType(video.getUrl());
                            downloadItem = param;
                        }
                    }

                    if (downloadItem == null) {
                        AnalyticsHelper.trackEvent(getContext(), TrackEvent.VIDEO_NOT_FETCHED, param.getUrl());
                    }
                } catch (Throwable ex) {
                    AnalyticsHelper.trackEvent(getContext(), TrackEvent.VIDEO_NOT_FETCHED, param.getUrl());
                }
            }

            return downloadItem;
        }

        /**
         * Runs on the main thread and closes the spinner first. A null result leaves the dialog
         * open with a retry toast. Otherwise the resolved item goes through the same enqueue,
         * remove and dismiss steps as the direct path.
         */
        protected void showFetchResult(DownloadItem downloadItem) {
            super.onPostExecute(downloadItem);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (downloadItem == null) {
                Toast.makeText(getContext(), "Network request failed.Please try again", Toast.LENGTH_LONG).show();
            } else {
                enqueueDownload(downloadItem);
                DownloadManager2.getInstance().removeDownload(downloadItem);
                Toast.makeText(context, context.getString(R.string.video_queued_notification), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    }
}
