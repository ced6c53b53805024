/*
 * Shadows DownloadManager for every test. enqueue marks each request pending and keeps the shared
 * id counter from going negative. query rebuilds a MatrixCursor from the base shadow's static
 * request map, filtered by the query's ids and status flags. Both methods lock the
 * ShadowDownloadManager class object, so a query never walks the map while this shadow is adding
 * to it.
 */
package com.jalletor.video.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.stream.LongStream;

/**
 * Fills Robolectric's download manager where it is thinner than the system's: ids count from 1, a
 * new download is pending, and a query answers with a real cursor (any row can be reached) of the
 * system's columns, filtered by its ids and its status flags. The host keeps no times, so a row's
 * last modified time is the time of the query. Registered for every test in robolectric.properties.
 */
@Implements(DownloadManager.class)
public class SystemDownloads extends ShadowDownloadManager {
	/**
	 * Column order must match the value order in query's addRow.
	 */
	private static final String[] COLUMNS = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_TITLE,
			DownloadManager.COLUMN_DESCRIPTION, DownloadManager.COLUMN_URI, DownloadManager.COLUMN_STATUS,
			DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
			DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP};

	@Implementation
	protected long enqueue(DownloadManager.Request request) {
		synchronized (ShadowDownloadManager.class) {
			// The base shadow keeps its counter in a private static field, read and written by
			// reflection; a negative value is set back to 0 before the base enqueue hands out the
			// next id.
			if (ReflectionHelpers.<Long>getStaticField(ShadowDownloadManager.class, "queueCounter") < 0) {
				ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
			}
			// Set before the base enqueue stores the request, so the first query already sees it
			// pending.
			shadowOf(request).setStatus(DownloadManager.STATUS_PENDING);
			return super.enqueue(request);
		}
	}

	@Implementation
	protected Cursor query(DownloadManager.Query query) {
		long[] ids = shadowOf(query).getIds();
		// The query's status filter is private, so it is read by reflection; null means no status
		// filter was set.
		Integer statuses = ReflectionHelpers.getField(query, "mStatusFlags");
		MatrixCursor rows = new MatrixCursor(COLUMNS);
		synchronized (ShadowDownloadManager.class) {
			Map<Long, DownloadManager.Request> all = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
			for (DownloadManager.Request request : all.values()) {
				ShadowRequest r = shadowOf(request);
				// A null id list matches every request; otherwise the request's id must be among
				// them. Status flags are bits, so with STATUS_RUNNING | STATUS_PAUSED a running
				// request gives a nonzero AND and is kept, while a pending one gives 0 and is
				// skipped.
				if ((ids == null || LongStream.of(ids).anyMatch(id -> id == r.getId()))
						&& (statuses == null || (statuses & r.getStatus()) != 0)) {
					// The request's destination fills the local URI column, and the timestamp is
					// taken fresh for every row.
					rows.addRow(new Object[] {r.getId(), r.getTitle(), r.getDescription(), r.getUri(), r.getStatus(),
							r.getDestination(), r.getTotalSize(), r.getBytesSoFar(), System.currentTimeMillis()});
				}
			}
		}
		// Returned unclosed; the caller owns and closes the cursor.
		return rows;
	}
}
