/*
 * Renders an in-memory list of DownloadItem objects as rows with a title and an info line, reusing
 * recycled rows through a DownloadRowHolder kept in each view's tag.
 */
package com.jalletor.video.downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletor.video.downloader.R;
import com.jalletor.video.downloader.model.DownloadItem;
import com.jalletor.video.downloader.util.FileSizeFormatter;

import java.util.List;

public class CurrentDownloadAdapter extends ArrayAdapter<DownloadItem> {
	private static class DownloadRowHolder {
		public int position;
		public ImageView downloadImage;
		public TextView name;
		public TextView info;
	}

	public CurrentDownloadAdapter(Context context, int viewResId,
			List<DownloadItem> objects) {
		super(context, viewResId, objects);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		DownloadItem item = getItem(position);
		DownloadRowHolder holder = null;
		
		// A new row gets its holder built here, while a recycled row reuses the one in its tag.
		// Both paths refresh the position and the status tag, because the row may now show a
		// different item.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.current_download_row_layout, null, false);
			holder = new DownloadRowHolder();
			holder.downloadImage = (ImageView) view
					.findViewById(R.id.current_download_context_image);
			holder.name = (TextView) view.findViewById(R.id.download_name);
			holder.info = (TextView) view.findViewById(R.id.download_info);
			holder.position = position;
			holder.downloadImage.setTag(R.id.current_download_context_image, item.getStatus());
			view.setTag(holder);
		} else {
			holder = (DownloadRowHolder) view.getTag();
			holder.position = position;
			holder.downloadImage.setTag(R.id.current_download_context_image, item.getStatus());
			view.setTag(holder);
		}
		
		holder.name.setText(item.getTitle());
		// The info line is getThumbnailUrl() and the size formatted from getDescription(), joined
		// by four spaces; it is hidden when StringUtils.isBlank reports the joined text as blank.
		String description = item.getThumbnailUrl() + "    "
				+ FileSizeFormatter.formatSize(item.getDescription());
		if(com.jalletor.video.downloader.util.StringUtils.isBlank(description)) {
			holder.info.setVisibility(View.GONE);
		} else {
			holder.info.setVisibility(View.VISIBLE);
			holder.info.setText(description);
		}

		return view;
	}
}
