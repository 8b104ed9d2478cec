/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: a point.
 * toString reads "Latitude: lat, Longitude: lng, Altitude: alt" (MapaOld.Geocode splits it on ","
 * and ": " to read latitude, then longitude).
 */
package com.here.android.mpa.common;

public class GeoCoordinate {

    private double latitude;
    private double longitude;
    private double altitude;

    public GeoCoordinate(double latitude, double longitude) {
        this(latitude, longitude, 0.0);
    }

    public GeoCoordinate(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "Latitude: " + latitude + ", Longitude: " + longitude + ", Altitude: " + altitude;
    }
}
