/*
 * Turns site search cursors into single-TextView rows and runs the searches itself when the
 * adapter is filtered.
 */
package com.jalletor.video.downloader.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.jalletor.video.downloader.R;
import com.jalletor.video.downloader.database.DatabaseHelper;

public class SiteSearchAdapter extends CursorAdapter {

	public SiteSearchAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	/**
	 * Binding sets the text, so a reused row shows its own site.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(titleFromCursor(cursor));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final TextView view = (TextView) inflater.inflate(
				R.layout.site_search_item_layout, parent, false);
		
		view.setText(titleFromCursor(cursor));
		return view;
	}
	
	private String titleFromCursor(Cursor cursor) {
		// The title is read from the cursor's second column by index, so every query that feeds
		// this adapter must put it there.
		return cursor.getString(1);
	}
	
	// runs the filter query, falling back to the sites table search
	@Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        // A null constraint searches with an empty string instead.
        String query = "";

        if (constraint != null) {
        	query = constraint.toString();
        }
        // mContext is the context kept by CursorAdapter, and this call runs on the filter's worker
        // thread rather than the UI thread.
        DatabaseHelper db = DatabaseHelper.getInstance(this.mContext);
        return db.getSitesDao().searchSites(query);
    }
}
