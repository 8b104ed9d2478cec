/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: argument checks
 * that throw IllegalArgumentException with the caller's message.
 */
package com.here.android.mpa.internal;

public final class eb {

    private eb() {
    }

    /** Refuses null. */
    public static void a(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Refuses a false condition. */
    public static void a(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
