/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: what runs a
 * NetworkRequest (the app's HttpRequestManager).
 */
package com.here.android.mpa.internal;

public interface RequestExecutor {

    void execute(NetworkRequest request) throws NetworkException;
}
