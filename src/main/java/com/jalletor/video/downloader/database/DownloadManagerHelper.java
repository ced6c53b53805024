package com.jalletor.video.downloader.database;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.jalletor.video.downloader.model.DownloadStatus;

/**
 * The Class DownloadManagerHelper.
 */
public class DownloadManagerHelper {

    /**
     * The context.
     */
    private Context context = null;

    /**
     * The download manager.
     */
    private DownloadManager downloadManager = null;

    /**
     * Instantiates a new download manager helper.
     *
     * @param context the context
     */
    public DownloadManagerHelper(Context context) {
        // Only the context is kept; the system service is looked up lazily in getManager.
        this.context = context;
    }

    /**
     * Gets the manager.
     *
     * @return the manager
     */
    private DownloadManager getManager() {
        // The DownloadManager is fetched on first use and reused for later calls.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }


    /**
     * Gets the download.
     *
     * @param id the id
     * @return the download
     */
    public DownloadRecord getDownload(long id) {
        // Returns null when the system has no download with this id; the cursor is closed whether
        // or not a row was found.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = getManager().query(query);
        DownloadRecord downloadItem = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                downloadItem = new DownloadRecord();
                downloadItem.setDescription(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION)));
                downloadItem.setTitle(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)));
                downloadItem.setId(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                downloadItem.setUri(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));

                // The raw system status code is mapped to the app's own DownloadStatus.
                DownloadStatus status = DownloadStatus.fromCode(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                downloadItem.setStatus(status);
            }
            cursor.close();
        }
        return downloadItem;
    }

    /**
     * Removes the downloads with the given ids.
     *
     * @param ids the ids
     * @return the number of removed downloads
     */
    public int remove(long... ids) {
        // Returns how many downloads the system actually removed, which can be fewer than
        // ids.length when some ids are unknown.
        return getManager().remove(ids);
    }
}
