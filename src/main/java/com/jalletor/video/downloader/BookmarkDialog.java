/*
 * Dialog that saves or edits one bookmark. The constructor stores the starting name, URL and a
 * mode: 0 creates, while any value above zero updates the row with bookmarkId. onCreate fills the
 * two inputs and relabels the save button in update mode. On save, onClick builds a DownloadInfo
 * from the inputs and writes it through the BookmarksDao from the DatabaseHelper singleton. It
 * shows a toast on a positive result and dismisses the dialog either way.
 */
package com.jalletor.video.downloader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalletor.video.downloader.database.BookmarksDao;
import com.jalletor.video.downloader.database.DatabaseHelper;
import com.jalletor.video.downloader.model.DownloadInfo;
import com.jalletor.video.downloader.util.StringUtils;

public class BookmarkDialog extends Dialog implements View.OnClickListener {

    private Context context = null;

    private String initialName = null;
    private String initialUrl = null;
    private String source = null;
    private EditText nameInput = null;
    private EditText urlInput = null;

    private int mode = 0; //0 -- create & 1 -- update
    private long bookmarkId = 0;

    /**
     * requestedMode 0 inserts a new bookmark. Values above zero make onCreate show the update
     * label and make onClick call updateBookmark with passedBookmarkId.
     */
    public BookmarkDialog(Context context, String urlTitle, String initialUrl, String source, int requestedMode, long passedBookmarkId) {
        super(context, R.style.FilterDialogTheme);
        this.context = context;
        this.initialName = urlTitle;
        this.initialUrl = initialUrl;
        this.source = source;
        setTitle(context.getString(R.string.bookmark_dialog_title));

        mode = requestedMode;
        bookmarkId = passedBookmarkId;
    }

    /**
     * Create mode: mode 0 and id 0, and the insert path never reads the id.
     */
    public BookmarkDialog(Context context, String urlTitle, String initialUrl, String source) {
        this(context, urlTitle, initialUrl, source, 0, 0);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_save_layout);
        nameInput = (EditText) findViewById(R.id.bookmark_name);
        nameInput.setText(initialName);

        urlInput = (EditText) findViewById(R.id.bookmark_url);
        urlInput.setText(initialUrl);

        Button dialogSaveBtn = (Button) findViewById(R.id.bookmark_dialog_save);
        if (mode > 0) {
            dialogSaveBtn.setText(R.string.update);
        }

        findViewById(R.id.bookmark_dialog_cancel).setOnClickListener(this);
        dialogSaveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bookmark_dialog_cancel:
                dismiss();
                break;
            case R.id.bookmark_dialog_save:
                BookmarksDao bookmarksDao = DatabaseHelper.getInstance(context.getApplicationContext()).getBookmarksDao();

                DownloadInfo downloadInfo = new DownloadInfo();
                // A blank field falls back to the value the dialog opened with, so clearing an
                // input does not erase it. For example, an emptied name keeps initialName.
                downloadInfo.setTitle(StringUtils.isBlank(nameInput.getText().toString())?initialName:nameInput.getText().toString());
                downloadInfo.setFileUrl(StringUtils.isBlank(urlInput.getText().toString())?initialUrl:urlInput.getText().toString());

                if (mode == 0) {
                    // Only a new bookmark stores source, in the localPath field. If its name is
                    // still blank, the URL becomes its title.
                    downloadInfo.setLocalPath(source);
                    if (StringUtils.isBlank(downloadInfo.getTitle())) {
                        downloadInfo.setTitle(downloadInfo.getFileUrl());
                    }

                    // The toast appears only when the DAO returns a positive count; otherwise
                    // nothing is shown and the dialog still closes.
                    if (bookmarksDao.insertBookmark(downloadInfo) > 0) {
                        Toast.makeText(context, context.getString(R.string.bookmark_add_msg), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    downloadInfo.setDownloadId(bookmarkId);
                    if (bookmarksDao.updateBookmark(downloadInfo) > 0) {
                        Toast.makeText(context, context.getString(R.string.bookmark_update_msg), Toast.LENGTH_SHORT).show();
                    }
                }
                dismiss();
                break;
        }
    }
}
