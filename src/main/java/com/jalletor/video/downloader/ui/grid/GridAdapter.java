/*
 * Shows video files from a cursor as grid cells, each with a thumbnail, the file name and a remove
 * button. newView inflates a cell and stores a ViewHolder in its tag, so bindView can fill the
 * cached child views for each row without looking them up again. Thumbnails load through the
 * shared Universal Image Loader instance, using one set of display options built in each
 * constructor.
 */
package com.jalletor.video.downloader.ui.grid;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletor.video.downloader.R;

import java.io.File;

/**
 * Cursor adapter
 */
public class GridAdapter extends CursorAdapter {
    private LayoutInflater inflater = null;
    private DisplayImageOptions displayOptions;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GridAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shows the ic_stub drawable while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk, and EXIF orientation is honoured.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub).cacheOnDisk(true).considerExifParams(true).build();
    }

    public GridAdapter(Context context, Cursor cursor, boolean autoRequery) {
        // The autoRequery argument is not forwarded; false is always passed to the superclass.
        super(context, cursor, false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub).cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // The DATA column holds the file path, and only its last part is shown as the title.
        String filepath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

        if (filepath != null) {
            File file = new File(filepath);
            holder.title.setText(file.getName());
        } else {
            holder.title.setText("");
        }

        // The thumbnail's tag remembers the path it last showed. Rebinding a recycled cell to the
        // same file skips a new load, while a different path starts one and updates the tag.
        if (holder.thumbnail.getTag() == null || !holder.thumbnail.getTag().equals(filepath)) {
            ImageLoader.getInstance().displayImage("file://" + filepath, holder.thumbnail, displayOptions);
            holder.thumbnail.setTag(filepath);
        }
        // The row's remove button carries the video's row id, as HistoryFragment.showPopup reads it.
        holder.removeButton.setTag(R.id.current_download_context_image, cursor.getString(0));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.video_grid_row_layout, null, false);
        ViewHolder viewHolder = new ViewHolder(rowView);
        rowView.setTag(viewHolder);
        return rowView;
    }

    /**
     * Child views are looked up once for each inflated cell.
     */
    private static class ViewHolder {
        private ImageView thumbnail;
        private TextView title;
        private View removeButton;

        public ViewHolder(View view) {
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            title = (TextView) view.findViewById(R.id.gridviewtext);
            removeButton = view.findViewById(R.id.current_download_context_image);
        }
    }

}
