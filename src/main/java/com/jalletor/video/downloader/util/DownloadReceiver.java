/*
 * Broadcast receiver that syncs the app's stored download record with the state the system
 * download manager reports for the download id in the intent extras. It loads the record from the
 * database first and stops if none exists. It then reads the matching entry through
 * DownloadManagerHelper, copies its status and file name into the record and saves it. Finally it
 * sends a local "DownloadCompleted" broadcast and logs an analytics event when a URI is present.
 */
package com.jalletor.video.downloader.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jalletor.analytics.AnalyticsHelper;
import com.jalletor.analytics.TrackEvent;
import com.jalletor.video.downloader.database.DatabaseHelper;
import com.jalletor.video.downloader.database.DownloadManagerHelper;
import com.jalletor.video.downloader.database.DownloadRecord;
import com.jalletor.video.downloader.model.DownloadStatus;

public class DownloadReceiver extends BroadcastReceiver {
	
	@Override public void onReceive ( Context context, Intent intent) {
		// The id defaults to 0 when the extra is missing, and only positive ids are processed.
		long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		if (downloadId > 0) {
			DownloadManagerHelper dmHelper = null;
			DatabaseHelper dbHelper = null;
			try {
				//get download item
				dbHelper = DatabaseHelper.getInstance(context);
				DownloadRecord dbItem = dbHelper.getDownloadsDao().getDownload(downloadId);
				if (dbItem == null) {
					// download not found, nothing to be done
					return;
				}
				
				DownloadRecord dmItem = null;
				dmHelper = new DownloadManagerHelper(context);
				dmItem = dmHelper.getDownload(downloadId);
				if (dmItem != null) {
					DownloadStatus status = dmItem.getStatus();
					// Status and file name are saved only when a status is known, while the local
					// broadcast below is sent either way.
					if (status != null) {
						dbItem.setStatus(status);
						dbItem.setFilename(dmItem.getFilename());
						dbHelper.getDownloadsDao().updateStatus(dbItem);	
					}
					
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("DownloadCompleted"));
					
					if (dmItem.getUri() != null) {
						AnalyticsHelper.trackEvent(context, TrackEvent.VIDEO_DM_DOWNLOADED, dmItem.getUri());
					}
					
				}
				
			} catch (Throwable e) {
				//ignore any exception
			}
		}
        
	}
	
}
