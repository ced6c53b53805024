// Stand-in for the list dialog library's click listener for the header and footer views.
package com.orhanobut.dialogplus;

import android.view.View;

public interface OnClickListener {
	void onClick(DialogPlus dialog, View view);
}
