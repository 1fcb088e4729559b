// Stand-in for Play services' ConnectionResult: the result code constant callers compare against.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
