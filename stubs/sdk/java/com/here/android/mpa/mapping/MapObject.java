/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: what can be put
 * on a Map (MapMarker, MapRoute).
 */
package com.here.android.mpa.mapping;

public abstract class MapObject {
}
