// Stand-in for the list dialog library's click listener for the header and footer views.
package com.b.a;

import android.view.View;

public interface j {
	void a(a dialog, View view);
}
