/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: a box between
 * its top-left (north-west) and bottom-right (south-east) corners.
 */
package com.here.android.mpa.common;

public class GeoBoundingBox {

    private GeoCoordinate topLeft;
    private GeoCoordinate bottomRight;

    public GeoBoundingBox(GeoCoordinate topLeft, GeoCoordinate bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    public GeoCoordinate getTopLeft() {
        return topLeft;
    }

    public GeoCoordinate getBottomRight() {
        return bottomRight;
    }
}
