/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: the outcome of a
 * search request.
 */
package com.here.android.mpa.search;

public enum ErrorCode {
    NONE, UNKNOWN
}
