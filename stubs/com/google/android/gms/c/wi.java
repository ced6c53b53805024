// Stand-in for Play Services' clearcut logger API: a(event) sends one log event.
package com.google.android.gms.c;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.d;

public interface wi {
	d<Status> a(wj event);
}
