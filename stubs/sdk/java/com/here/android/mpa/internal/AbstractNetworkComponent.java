/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: the base class
 * of the app's HttpRequestManager, which needs nothing from it.
 */
package com.here.android.mpa.internal;

public abstract class AbstractNetworkComponent {
}
