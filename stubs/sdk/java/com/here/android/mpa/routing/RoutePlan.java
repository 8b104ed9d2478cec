/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: the waypoints
 * of a route, in order, and its options.
 */
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public class RoutePlan {

    private final List<GeoCoordinate> waypoints = new ArrayList<GeoCoordinate>();
    private RouteOptions routeOptions = new RouteOptions();

    public RoutePlan addWaypoint(GeoCoordinate waypoint) {
        waypoints.add(waypoint);
        return this;
    }

    public List<GeoCoordinate> getWaypoints() {
        return waypoints;
    }

    public RoutePlan setRouteOptions(RouteOptions routeOptions) {
        this.routeOptions = routeOptions;
        return this;
    }
}
