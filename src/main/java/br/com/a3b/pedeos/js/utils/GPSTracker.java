package br.com.a3b.pedeos.js.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Ultima posicao conhecida do aparelho (GPS ou rede), lida do LocationManager do Android.
 */
public class GPSTracker {

	public double latitude;
	public double longitude;
	private boolean canGetLocation;

	@SuppressLint("MissingPermission")
	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					canGetLocation = true;
					return;
				}
			} catch (SecurityException e) {
				// sem permissao de localizacao: segue sem posicao
			}
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}
}
