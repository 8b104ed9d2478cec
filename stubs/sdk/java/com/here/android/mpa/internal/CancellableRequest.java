/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: a request that
 * HttpRequestManager tells when it was cancelled before its answer was parsed.
 */
package com.here.android.mpa.internal;

public interface CancellableRequest {

    void onCancelled();
}
