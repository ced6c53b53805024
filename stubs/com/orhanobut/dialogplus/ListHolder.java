// Stand-in for the list dialog library's list holder: it makes the dialog's ListView.
package com.orhanobut.dialogplus;

import android.content.Context;
import android.widget.ListView;

public class ListHolder {
	ListView createListView(Context c) {
		return new ListView(c);
	}
}
