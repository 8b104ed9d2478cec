/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: the
 * implementation of the geocode, reverse geocode and route requests. Its parameters become the
 * query of the map-services replacement (stubs/servers/java/stubs/MapServicesServer.java):
 *   search/geocode.json?text=&center=lat,lng&radius=m | &box=lat,lng,lat,lng [&viewport=...] &size=n
 *   search/reversegeocode.json?point=lat,lng
 *   routing/7.2/calculateroute.json?waypoint0=geo!lat,lng&waypoint1=geo!lat,lng...
 */
package com.here.android.mpa.internal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteResult;
import com.here.android.mpa.search.Address;
import com.here.android.mpa.search.GeocodeResult;
import com.here.android.mpa.search.Location;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class db extends da {

    private static final Gson GSON = new Gson();


    private String text;
    private GeoCoordinate center, point;
    private int radius;
    private GeoBoundingBox box, viewport;
    private int size = 10;
    private List<GeoCoordinate> waypoints = new ArrayList<GeoCoordinate>();

    public db(a kind) {
        super(kind);
    }

    /** Registers a public request's converters (GeocodeRequest2's static block); this stand-in builds its results itself. */
    public static <P, I> void a(b<P, I> toImpl, t<P, I> fromImpl) {
    }

    /** The query text. */
    public void a(String text) {
        this.text = text;
    }

    /** Search area: a centre and a radius in metres. */
    public void a(GeoCoordinate center, int radius) {
        this.center = center;
        this.radius = radius;
        this.box = null;
    }

    /** Search area: a box. */
    public void a(GeoBoundingBox box) {
        this.box = box;
        this.center = null;
    }

    /** Collection size. */
    public int e() {
        return size;
    }

    public void a(int size) {
        this.size = size;
    }

    /** Map viewport (the search area when none is set). */
    public void b(GeoBoundingBox viewport) {
        this.viewport = viewport;
    }

    /** The point of a reverse geocode. */
    public void setPoint(GeoCoordinate point) {
        this.point = point;
    }

    /** The waypoints of a route. */
    public void setWaypoints(List<GeoCoordinate> waypoints) {
        this.waypoints = waypoints;
    }

    private static String pair(GeoCoordinate c) {
        return c.getLatitude() + "," + c.getLongitude();
    }

    private static String box(GeoBoundingBox box) {
        return pair(box.getTopLeft()) + "," + pair(box.getBottomRight());
    }

    @Override
    protected String path() {
        if (kind == a.ROUTE) {
            StringBuilder path = new StringBuilder("routing/7.2/calculateroute.json?mode=fastest;car");
            for (int i = 0; i < waypoints.size(); i++) {
                path.append("&waypoint").append(i).append("=geo!").append(pair(waypoints.get(i)));
            }
            return path.toString();
        }
        if (kind == a.REVERSE_GEOCODE) {
            return "search/reversegeocode.json?point=" + pair(point);
        }
        return "search/geocode.json?text=" + URLEncoder.encode(text, StandardCharsets.UTF_8) + "&size=" + size
                + (center != null ? "&center=" + pair(center) + "&radius=" + radius : "")
                + (box != null ? "&box=" + box(box) : "")
                + (viewport != null ? "&viewport=" + box(viewport) : "");
    }

    @Override
    protected Object parse(JsonObject answer) {
        if (kind == a.ROUTE) {
            JsonObject route = answer.getAsJsonObject("response").getAsJsonArray("route").get(0).getAsJsonObject();
            return Collections.singletonList(new RouteResult(new Route(GSON.fromJson(route.get("boundingBox"), GeoBoundingBox.class))));
        }
        JsonArray results = answer.getAsJsonArray("results");
        if (kind == a.REVERSE_GEOCODE) {
            // No address within reach gives an empty one.
            return results.size() == 0 ? new Address() : GSON.fromJson(results.get(0).getAsJsonObject().get("address"), Address.class);
        }
        List<Location> locations = new ArrayList<Location>();
        List<GeocodeResult> found = new ArrayList<GeocodeResult>();
        for (JsonElement result : results) {
            Location location = GSON.fromJson(result, Location.class);
            locations.add(location);
            found.add(new GeocodeResult(location));
        }
        return kind == a.GEOCODE ? locations : found;
    }
}
