/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: told, on the
 * main thread, of a search request's result (null unless the error code is NONE).
 */
package com.here.android.mpa.search;

public interface ResultListener<T> {

    void onCompleted(T data, ErrorCode error);
}
