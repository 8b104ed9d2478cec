/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: what the
 * stand-in's parts share, the application context (given by MapFragment.init) and the main thread,
 * on which every listener of the stand-in is told.
 */
package com.here.android.mpa.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Engine {

    private static volatile Context context;

    private Engine() {
    }

    public static void setContext(Context c) {
        context = c.getApplicationContext();
    }

    /** The application context, or null before a MapFragment was initialised. */
    public static Context getContext() {
        return context;
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
