/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: wraps a request
 * implementation in its public request (GeocodeRequest2 registers one with db).
 */
package com.here.android.mpa.internal;

public interface t<P, I> {

    P a(I requestImpl);
}
