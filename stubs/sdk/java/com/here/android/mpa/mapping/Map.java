/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: the map's state
 * (centre, zoom level within its limits, the objects on it); nothing is drawn. getMapObjects lets
 * tests see the markers and routes that are on it.
 */
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public class Map {

    public enum Animation {
        NONE, LINEAR
    }

    private static final double MIN_ZOOM = 0.0, MAX_ZOOM = 20.0;

    private GeoCoordinate center = new GeoCoordinate(0.0, 0.0);
    private double zoomLevel = MIN_ZOOM;
    private final List<MapObject> objects = new ArrayList<MapObject>();

    public void setCenter(GeoCoordinate center, Animation animation) {
        this.center = center;
    }

    public GeoCoordinate getCenter() {
        return center;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public double getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public double getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public boolean addMapObject(MapObject object) {
        return object != null && !objects.contains(object) && objects.add(object);
    }

    public boolean removeMapObject(MapObject object) {
        return objects.remove(object);
    }

    /** The objects on the map, in the order they were added. */
    public List<MapObject> getMapObjects() {
        return new ArrayList<MapObject>(objects);
    }

    /** Centres on the box and takes the largest zoom level at which it still fits (one level shows 360 / 2^level degrees). */
    public void zoomTo(GeoBoundingBox box, Animation animation, float orientation) {
        double north = box.getTopLeft().getLatitude(), west = box.getTopLeft().getLongitude();
        double south = box.getBottomRight().getLatitude(), east = box.getBottomRight().getLongitude();
        center = new GeoCoordinate((north + south) / 2, (west + east) / 2);
        double span = Math.max(Math.abs(north - south), Math.abs(east - west));
        setZoomLevel(span > 0 ? Math.floor(Math.log(360.0 / span) / Math.log(2)) : MAX_ZOOM);
    }
}
