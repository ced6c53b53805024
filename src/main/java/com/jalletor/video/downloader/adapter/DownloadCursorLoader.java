/*
 * Finds the app's own downloads by listing records from the local database, then asks
 * DownloadManager for only those ids, narrowed to either active or finished states. When the
 * database has no matching records, no query runs and the loader returns null.
 */
package com.jalletor.video.downloader.adapter;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;

import com.jalletor.video.downloader.database.DatabaseHelper;
import com.jalletor.video.downloader.database.DownloadRecord;

import java.util.List;

/**
 * Loads the DownloadManager rows of the app's downloads, either the ones
 * still in progress or the finished ones.
 */
@SuppressLint("NewApi")
public class DownloadCursorLoader extends CursorLoader {

	/**
	 * True selects finished downloads and false selects those still active, both in the database
	 * listing and in the status filter.
	 */
	private boolean completed = false;
	private DownloadManager downloadManager = null;
	
	public DownloadCursorLoader(Context context, boolean completed) {
		super(context);
		this.completed = completed;
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * Loads the cursor.
	 * 
	 * @return the cursor
	 */
	@Override
	public Cursor loadInBackground() {
		Cursor c = null;
		DatabaseHelper db = DatabaseHelper.getInstance(getContext()
				.getApplicationContext());
		List<DownloadRecord> items = db.getDownloadsDao().listDownloads(!completed);
		
		if (null != items && !items.isEmpty()) {
			DownloadManager.Query q = new DownloadManager.Query();
	        
			
	        long []ids = new long[items.size()];
	        int index=0;
	        for(DownloadRecord item : items) {
	    		ids[index++] = item.getId();
	    	}
	        
	        q.setFilterById(ids);
	        // The status constants are bit flags, so OR-ing them matches any one of them; an
	        // in-progress loader uses 1|2|4 = 7 for pending, running and paused.
	        q.setFilterByStatus(!completed ? DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_PAUSED :
	        	DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);
	        c = this.downloadManager.query(q);
		}
		
		return c;
	}
	
	@Override
	protected void onReset() {
		super.onReset();
	}
}
