/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: a pin at a
 * point, with its picture.
 */
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;

public class MapMarker extends MapObject {

    private final GeoCoordinate coordinate;
    private final Image icon;

    public MapMarker(GeoCoordinate coordinate, Image icon) {
        this.coordinate = coordinate;
        this.icon = icon;
    }

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }
}
