// Stand-in for Play Services' API call result type.
package com.google.android.gms.common.api;

public interface g {
}
