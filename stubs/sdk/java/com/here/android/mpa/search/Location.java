/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: a place found by
 * geocoding, its point and its address. Read from the map services' JSON (same field names).
 */
package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoCoordinate;

public class Location {

    private GeoCoordinate coordinate;
    private Address address;

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }

    public Address getAddress() {
        return address;
    }
}
