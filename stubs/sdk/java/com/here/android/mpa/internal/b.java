/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: converts a
 * public request into its implementation (GeocodeRequest2 registers one with db).
 */
package com.here.android.mpa.internal;

public interface b<P, I> {

    I a(P request);
}
