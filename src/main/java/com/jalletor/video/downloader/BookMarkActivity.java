/*
 * Shows the saved bookmarks in a list fed by a cursor loader. onCreate adds the layout to the
 * drawer's content frame, attaches an adapter with no cursor and starts loader 0, whose cursor
 * arrives in onLoadFinished and is swapped into the adapter. A row tap reads that row's url column
 * and passes it to launchHome. The row button's popup reads id, name and url from the same cursor,
 * then either opens a BookmarkDialog for that row or deletes the row through the DAO. Both popup
 * paths end in reload, which restarts loader 0 so the list queries the database again.
 */
package com.jalletor.video.downloader;

import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.jalletor.video.downloader.adapter.BookmarkCursorAdapter;
import com.jalletor.video.downloader.adapter.BookmarksLoader;
import com.jalletor.video.downloader.database.DatabaseHelper;

/**
 * Bookmarks screen: lists the saved bookmarks; a tap opens one in the browser, and each row's
 * button offers edit and delete.
 */
public class BookMarkActivity extends BaseDrawerActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	private BookmarkCursorAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflater.inflate(R.layout.activity_bookmarks, null);
		((FrameLayout) findViewById(R.id.content_frame)).addView(mainView);

		ListView listView = (ListView) mainView.findViewById(R.id.bookmark_list);
		// The adapter starts with a null cursor, so rows appear only after onLoadFinished swaps in
		// the loader's result.
		adapter = new BookmarkCursorAdapter(this, null, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// bookmarkAt moves the adapter's one shared cursor to the tapped position, so the
				// url column is read from that row.
				launchHome(bookmarkAt(position).getString(bookmarkAt(position).getColumnIndex("url")));
			}
		});
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * Positions the adapter's single cursor and returns it, so callers must read columns at once,
	 * before anything else moves the cursor, such as the list binding another row.
	 */
	private Cursor bookmarkAt(int position) {
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(position);
		return cursor;
	}

	/**
	 * The row button's tag is the row position.
	 */
	public void showPopup(View v) {
		// All three values are copied out now, because the popup's click runs later, when the
		// shared cursor may point at another row or may have been replaced by a reload.
		final Cursor cursor = bookmarkAt((Integer) v.getTag(R.id.bookmark_download_context_image));
		final long id = cursor.getLong(cursor.getColumnIndex("_id"));
		final String name = cursor.getString(cursor.getColumnIndex("name"));
		final String url = cursor.getString(cursor.getColumnIndex("url"));
		PopupMenu popup = new PopupMenu(this, v);
		popup.getMenuInflater().inflate(R.menu.bookmark_row_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.bookmark_edit) {
					BookmarkDialog dialog = new BookmarkDialog(BookMarkActivity.this, name, url, null, 1, id);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							reload();
						}
					});
					dialog.show();
				} else {
					// A delete needs no dialog, so the list reloads at once; the edit path reloads
					// only when its dialog is dismissed, after any save.
					DatabaseHelper.getInstance(getApplicationContext()).getBookmarksDao().deleteBookmark(id);
					reload();
				}
				return true;
			}
		});
		popup.show();
	}

	private void reload() {
		// restartLoader drops the old loader and runs a fresh query, and onLoadFinished then swaps
		// the new cursor into the adapter.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new BookmarksLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The loader's cursor is being released, so the adapter must stop reading it.
		adapter.swapCursor(null);
	}

	@Override
	public int getNavPosition() {
		// This screen's row index in the navigation drawer; the test taps row 2 to open it.
		return 2;
	}
}
