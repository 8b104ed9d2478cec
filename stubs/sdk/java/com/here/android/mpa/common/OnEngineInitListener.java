/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: told when the
 * map engine is ready (MapFragment.init).
 */
package com.here.android.mpa.common;

public interface OnEngineInitListener {

    enum Error {
        NONE, UNKNOWN
    }

    void onEngineInitializationCompleted(Error error);
}
