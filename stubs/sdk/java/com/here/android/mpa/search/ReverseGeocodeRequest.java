/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: the address
 * nearest to a point (an empty Address when none is within reach).
 */
package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.internal.da;
import com.here.android.mpa.internal.db;

public class ReverseGeocodeRequest extends Request<Address> {

    public ReverseGeocodeRequest(GeoCoordinate coordinate) {
        super(new db(da.a.REVERSE_GEOCODE));
        impl.setPoint(coordinate);
    }
}
