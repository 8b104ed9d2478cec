/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: a search request
 * (GeocodeRequest, ReverseGeocodeRequest, the app's GeocodeRequest2) around its db
 * implementation, which HttpRequestManager runs against the map-services replacement.
 */
package com.here.android.mpa.search;

import com.here.android.mpa.internal.da;
import com.here.android.mpa.internal.db;

public abstract class Request<T> {

    public static final int MIN_COLLECTION_SIZE = 1;
    public static final int MAX_COLLECTION_SIZE = 100;

    protected final db impl;

    protected Request(db impl) {
        this.impl = impl;
    }

    /** Sends the request; the listener is told later. UNKNOWN when it could not be sent. */
    public ErrorCode execute(final ResultListener<T> listener) {
        boolean sent = impl.execute(new da.Callback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDone(Object result) {
                listener.onCompleted((T) result, result != null ? ErrorCode.NONE : ErrorCode.UNKNOWN);
            }
        });
        return sent ? ErrorCode.NONE : ErrorCode.UNKNOWN;
    }
}
