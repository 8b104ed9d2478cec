package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.internal.b;
import com.here.android.mpa.internal.da;
import com.here.android.mpa.internal.db;
import com.here.android.mpa.internal.eb;
import com.here.android.mpa.internal.t;

import java.util.List;

/**
 * GeocodeRequest2 class encapsulates request parameters for free text geocoding request.
 */
public class GeocodeRequest2 extends Request<List<GeocodeResult>> {

    static {
        // Registers the converters between the public request and its internal implementation
        db.a(
                new b<GeocodeRequest2, db>() {
                    @Override
                    public db a(GeocodeRequest2 request) {
                        // The cast relies on impl being a db; both constructors hand a db to
                        // super, so this holds for every instance.
                        return (db) request.impl;
                    }
                }, new t<GeocodeRequest2, db>() {
                    @Override
                    public GeocodeRequest2 a(db requestImpl) {
                        // A null implementation maps to null instead of a wrapper holding nothing.
                        return requestImpl != null ? new GeocodeRequest2(requestImpl) : null;
                    }
                });
    }

    /**
     * Creates a free text geocode request
     *
     * @param query query string
     */
    public GeocodeRequest2(String query) throws IllegalArgumentException {
        super(new db(da.a.ONE_BOX_GEOCODE));
        eb.a(query, "Query text is null");
        // Keep the null check above this line, because isEmpty dereferences query.
        eb.a(!query.isEmpty(), "Query text is empty");
        impl.a(query);
    }

    /**
     * Wraps an existing db without the query checks; the converter in the static block reaches it.
     */
    private GeocodeRequest2(db dbObj) {
        super(dbObj);
    }

    /**
     * Sets the center coordinate with a radius area for the request.
     *
     * @param center center coordinate
     * @param radius radius, should be greater than zero
     * @return this instance
     */
    public GeocodeRequest2 setSearchArea(GeoCoordinate center, int radius) {
        eb.a(center, "Search center coordinate is null");
        // Zero and negative radii fail this check; the center is checked first.
        eb.a(radius > 0, "Search radius must be greater than 0");
        impl.a(center, radius);
        return this;
    }

    /**
     * Sets the bounding box search area for the request.
     *
     * @param boundingBox search area bounding box
     * @return this instance
     */
    public GeocodeRequest2 setSearchArea(GeoBoundingBox boundingBox) {
        eb.a(boundingBox, "Search area bounding box is null");
        impl.a(boundingBox);
        return this;
    }

    /**
     * Returns the collection size of the request
     *
     * @return collection size
     */
    public int getCollectionSize() {
        return impl.e();
    }

    /**
     * Sets the collection size of the request
     *
     * @param size value greater than zero
     * @return this instance
     */
    public GeocodeRequest2 setCollectionSize(int size) {
        // Accepted sizes run from MIN_COLLECTION_SIZE to MAX_COLLECTION_SIZE, both ends included.
        eb.a(
                size >= MIN_COLLECTION_SIZE,
                "Collection size value must be greater than zero");

        eb.a(
                size <= MAX_COLLECTION_SIZE,
                "Collection size value cannot be greater than 100");

        impl.a(size);
        return this;
    }

    /**
     * Sets the map viewport bounding box for the request.
     *
     * @param geoBoundingBox map viewport bounding box
     * @return this instance
     */
    public GeocodeRequest2 setMapViewport(GeoBoundingBox geoBoundingBox) {
        eb.a(geoBoundingBox, "Map Viewport is null");
        impl.b(geoBoundingBox);
        return this;
    }

    /**
     * Executes the free text geocoding request
     *
     * @param listener Listener that will be notified when request
     *                 has been completed
     * @return ErrorCode
     */
    @Override
    public ErrorCode execute(ResultListener<List<GeocodeResult>> listener) {
        // Delegates unchanged to the superclass, so behavior matches Request.execute.
        return super.execute(listener);
    }

}
