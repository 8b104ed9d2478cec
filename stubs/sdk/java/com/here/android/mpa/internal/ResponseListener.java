/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: told by
 * HttpRequestManager when a request has an outcome (parsed, failed or cancelled).
 */
package com.here.android.mpa.internal;

public interface ResponseListener {

    void onRequestComplete(NetworkRequest request);
}
