/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: how a route is
 * to be travelled.
 */
package com.here.android.mpa.routing;

public class RouteOptions {

    public enum TransportMode {
        CAR, PEDESTRIAN
    }

    public enum Type {
        FASTEST, SHORTEST
    }

    private TransportMode transportMode = TransportMode.CAR;
    private Type routeType = Type.FASTEST;

    public RouteOptions setTransportMode(TransportMode transportMode) {
        this.transportMode = transportMode;
        return this;
    }

    public RouteOptions setRouteType(Type routeType) {
        this.routeType = routeType;
        return this;
    }
}
