/*
 * Binds rows of a DownloadManager cursor into download list items, reading the title, total_size,
 * bytes_so_far, status, last_modified_timestamp, local_uri and _id columns by name. newView
 * inflates each row and stores an InProgressHolder in its tag, and bindView reads that holder back
 * to fill the views. Pending, running and paused downloads show a progress bar and a percentage.
 * Other states show the modification date, the size unless the download failed, and a thumbnail
 * that Universal Image Loader loads from local_uri. The image options are a static value shared by
 * every instance of this adapter.
 */
package com.jalletor.video.downloader.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalletor.video.downloader.R;
import com.jalletor.video.downloader.model.DownloadStatus;
import com.jalletor.video.downloader.util.DateFormatter;
import com.jalletor.video.downloader.util.FileSizeFormatter;

import java.util.Date;

public class InProgressDownloadAdapter extends CursorAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Built at most once, in the int-flags constructor, and reused for every later thumbnail
	 * request.
	 */
	private static DisplayImageOptions imageOptions = null;

	@SuppressWarnings("deprecation")
	public InProgressDownloadAdapter(Context context, Cursor c,
			boolean autoRequery) {
		super(context, c, false);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public InProgressDownloadAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (null == imageOptions) {
			// A stub drawable covers the loading, empty-uri and failure cases; images are cached
			// in memory and on disk and drawn with corners rounded to a radius of 20 pixels.
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_stub)
					.showImageForEmptyUri(R.drawable.ic_stub)
					.showImageOnFail(R.drawable.ic_stub)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View result = null;
		InProgressHolder holder = null;

		result = inflater.inflate(R.layout.inprogress_download_row_layout,
				null, false);
		holder = new InProgressHolder(result);
		result.setTag(holder);

		return (result);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		return super.getView(position, convertView, parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		InProgressHolder holder = (InProgressHolder) view.getTag();
		String title = cursor.getString(cursor
				.getColumnIndex("title"));
		holder.name.setText(title);

		long total = cursor
				.getLong(cursor
						.getColumnIndex("total_size"));

		long current = cursor
				.getLong(cursor
						.getColumnIndex("bytes_so_far"));

		DownloadStatus downloadStatus = DownloadStatus
				.fromCode(cursor.getInt(cursor
						.getColumnIndex("status")));

		if (downloadStatus.equals(DownloadStatus.STATUS_RUNNING)
				|| downloadStatus.equals(DownloadStatus.STATUS_PAUSED)
				|| downloadStatus.equals(DownloadStatus.STATUS_PENDING)) {
			// When there is no total or no bytes yet, the bar and the percentage show 0 instead of
			// dividing by a zero total.
			if (total > 0 && current > 0) {
				// The counts are read as long, so files of 2 GiB and more keep their sizes. For
				// example, 1,500,000 of 3,000,000 bytes gives 50.
				int progress = (int) ((current * 100L) / total);
				holder.progressBar.setProgress(progress);
				holder.percentage.setText(FileSizeFormatter.formatSize(total) + " (" + String.valueOf(progress) + "%)");
			} else {
				holder.progressBar.setProgress(0);
				holder.percentage.setText(FileSizeFormatter.formatSize(total) + " (" + String.valueOf(0) + "%)");
			}
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.bytes.setVisibility(View.GONE);

			holder.thumbnail.setImageResource(R.drawable.ic_action_video);
		} else {
			holder.progressBar.setVisibility(View.GONE);
			Date date = new Date();
			// The timestamp is read as a string and parsed as milliseconds, and a value that is
			// not a number throws NumberFormatException.
			date.setTime(Long.parseLong(cursor
					.getString(cursor
							.getColumnIndex("last_modified_timestamp"))));
			holder.percentage.setText(DateFormatter.formatDate(date));
			// Failed downloads show only the date, while other finished states also show the total
			// size.
			if (downloadStatus.equals(DownloadStatus.STATUS_FAILED)) {
				holder.bytes.setVisibility(View.GONE);
			} else {
				holder.bytes.setText(FileSizeFormatter.formatSize(total));
				holder.bytes.setVisibility(View.VISIBLE);
			}
			holder.thumbnail.setVisibility(View.GONE);
			holder.thumbnailHistory.setVisibility(View.VISIBLE);
			String path = cursor
					.getString(cursor
							.getColumnIndex("local_uri"));
			// local_uri is passed to the image loader as it is, and the stub image covers rows
			// whose uri is null or fails to load.
			ImageLoader.getInstance().displayImage(path, holder.thumbnailHistory,
					imageOptions);
		}

		holder.statusText.setText(downloadStatus.getLabel());

		// The DownloadManager id is stored as a long tag on the action image, so code that has
		// only the image can act on the right download.
		holder.downloadImage.setTag(
				R.id.current_download_context_image,
				cursor.getLong(cursor
						.getColumnIndex("_id")));

	}

	private static class InProgressHolder {
		public ProgressBar progressBar;
		public TextView name;
		public TextView percentage;
		public TextView bytes;
		public TextView statusText;
		public ImageView downloadImage;
		private ImageView thumbnail;
		private ImageView thumbnailHistory;

		public InProgressHolder(View row) {
			progressBar = (ProgressBar) row
					.findViewById(R.id.download_manager_progressbar);
			name = (TextView) row.findViewById(R.id.download_name);
			percentage = (TextView) row.findViewById(R.id.download_percentage);
			bytes = (TextView) row.findViewById(R.id.download_bytes);
			statusText = (TextView) row.findViewById(R.id.download_status_actual);
			downloadImage = (ImageView) row
					.findViewById(R.id.current_download_context_image);
			thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
			thumbnailHistory = (ImageView) row.findViewById(R.id.thumbnail_history);
		}
	}
}
