/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: a position fix
 * of the device, as PositioningManager hands it to its listeners.
 */
package com.here.android.mpa.common;

public class GeoPosition {

    private final GeoCoordinate coordinate;

    public GeoPosition(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }
}
