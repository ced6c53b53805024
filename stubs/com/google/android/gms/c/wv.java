// Stand-in for Play Services' API settings object that the clearcut client passes on.
package com.google.android.gms.c;

public class wv {
}
