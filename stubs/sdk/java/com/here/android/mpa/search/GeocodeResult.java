/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: one result of the
 * first commit's GeocodeRequest2.
 */
package com.here.android.mpa.search;

public class GeocodeResult {

    private final Location location;

    public GeocodeResult(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
