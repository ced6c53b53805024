// Stand-in for Play Services' client settings.
package com.google.android.gms.common.internal;

public class o {
}
