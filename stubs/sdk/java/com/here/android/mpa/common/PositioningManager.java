/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: the device's
 * position. It takes Android's LocationManager fixes (GPS and network: the last known one at start,
 * then each update) and hands them to its listeners as GeoPositions, on the main thread. Listeners
 * are held weakly, as the callers expect.
 */
package com.here.android.mpa.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.here.android.mpa.internal.Engine;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PositioningManager {

    public enum LocationMethod {
        GPS, NETWORK, GPS_NETWORK
    }

    public enum LocationStatus {
        AVAILABLE, OUT_OF_SERVICE, TEMPORARILY_UNAVAILABLE
    }

    public interface OnPositionChangedListener {
        void onPositionUpdated(LocationMethod method, GeoPosition position, boolean isMapMatched);

        void onPositionFixChanged(LocationMethod method, LocationStatus status);
    }

    private static PositioningManager instance;

    private final List<WeakReference<OnPositionChangedListener>> listeners = new CopyOnWriteArrayList<WeakReference<OnPositionChangedListener>>();
    private LocationManager locationManager;
    private final LocationListener fixes = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updated(location);
        }
    };

    public static synchronized PositioningManager getInstance() {
        if (instance == null) {
            instance = new PositioningManager();
        }
        return instance;
    }

    public void addListener(WeakReference<OnPositionChangedListener> listener) {
        listeners.add(listener);
    }

    /** Starts taking fixes from the providers of the method; false without an initialised engine. */
    public boolean start(LocationMethod method) {
        stop();
        Context context = Engine.getContext();
        if (context == null) {
            return false;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = method == LocationMethod.GPS ? new String[]{LocationManager.GPS_PROVIDER}
                : method == LocationMethod.NETWORK ? new String[]{LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        Location last = null;
        for (String provider : providers) {
            try {
                locationManager.requestLocationUpdates(provider, 1000L, 0f, fixes, Looper.getMainLooper());
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (RuntimeException e) {
                // a provider that is missing or not permitted gives no fixes
            }
        }
        if (last != null) {
            final Location first = last;
            Engine.post(new Runnable() {
                @Override
                public void run() {
                    updated(first);
                }
            });
        }
        return true;
    }

    public void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(fixes);
            locationManager = null;
        }
    }

    private void updated(Location location) {
        LocationMethod method = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? LocationMethod.GPS : LocationMethod.NETWORK;
        GeoPosition position = new GeoPosition(new GeoCoordinate(location.getLatitude(), location.getLongitude(), location.getAltitude()));
        for (WeakReference<OnPositionChangedListener> reference : listeners) {
            OnPositionChangedListener listener = reference.get();
            if (listener == null) {
                listeners.remove(reference);
            } else {
                listener.onPositionUpdated(method, position, false);
            }
        }
    }
}
