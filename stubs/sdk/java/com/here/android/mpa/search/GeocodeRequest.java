/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: geocodes an
 * address text within a search area into Locations.
 */
package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.internal.da;
import com.here.android.mpa.internal.db;

import java.util.List;

public class GeocodeRequest extends Request<List<Location>> {

    public GeocodeRequest(String query) {
        super(new db(da.a.GEOCODE));
        impl.a(query);
    }

    public GeocodeRequest setSearchArea(GeoCoordinate center, int radius) {
        impl.a(center, radius);
        return this;
    }
}
