/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: calculates a
 * route through the map-services replacement (a db request run by HttpRequestManager) and tells the
 * listener, on the main thread, with one RouteResult.
 */
package com.here.android.mpa.routing;

import com.here.android.mpa.internal.da;
import com.here.android.mpa.internal.db;

import java.util.ArrayList;
import java.util.List;

public class RouteManager {

    public enum Error {
        NONE, UNKNOWN
    }

    public interface Listener {
        void onProgress(int percentage);

        void onCalculateRouteFinished(Error error, List<RouteResult> result);
    }

    public Error calculateRoute(RoutePlan plan, final Listener listener) {
        db request = new db(da.a.ROUTE);
        request.setWaypoints(new ArrayList<>(plan.getWaypoints()));
        boolean sent = request.execute(new da.Callback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDone(Object result) {
                if (result != null) {
                    listener.onCalculateRouteFinished(Error.NONE, (List<RouteResult>) result);
                } else {
                    listener.onCalculateRouteFinished(Error.UNKNOWN, new ArrayList<RouteResult>());
                }
            }
        });
        return sent ? Error.NONE : Error.UNKNOWN;
    }
}
