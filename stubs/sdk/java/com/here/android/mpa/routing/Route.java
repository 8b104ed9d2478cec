/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: a calculated
 * route, with the box around it.
 */
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoBoundingBox;

public class Route {

    private final GeoBoundingBox boundingBox;

    public Route(GeoBoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public GeoBoundingBox getBoundingBox() {
        return boundingBox;
    }
}
