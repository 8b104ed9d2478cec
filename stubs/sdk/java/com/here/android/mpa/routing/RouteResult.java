/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: one result of
 * RouteManager.calculateRoute.
 */
package com.here.android.mpa.routing;

public class RouteResult {

    private final Route route;

    public RouteResult(Route route) {
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }
}
