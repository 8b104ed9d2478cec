/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: a request that
 * could not be handed to its executor. Unchecked: HttpRequestManager.readResponse calls
 * processStream, which declares it, catching only IOException.
 */
package com.here.android.mpa.internal;

public class NetworkException extends RuntimeException {

    public NetworkException(String message) {
        super(message);
    }
}
