/*
 * Keeps a position as lat and lng strings plus two other string forms, latLng and latLngCompleto.
 */
package br.com.a3b.pedeos.js.model;

public class Posicao {
	private String lat, lng, latLng, latLngCompleto;

	
	
	public Posicao(String lat, String lng) {
		super();
		this.lat = lat;
		this.lng = lng;
	}

	public Posicao() {
	}
	
	public void setLatLng(String latLng) {
		this.latLng = latLng;
	}
	
	/**
	 * Rebuilds and stores latLng on each call, which overwrites any value from setLatLng: lat
	 * "-23.5" with lng "-46.6" gives "-23.5;-46.6", and unset ones give "null;null".
	 */
	public String getLatLng() {
		latLng = lat + ";" + lng;
		return latLng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
	
	public String getLatLngCompleto() {
		return latLngCompleto;
	}

	public void setLatLngCompleto(String latLngCompleto) {
		this.latLngCompleto = latLngCompleto;
	}
	
	/**
	 * Prints the stored latLng, which stays null until getLatLng or setLatLng runs.
	 */
	@Override
	public String toString() {
		return "Posicao [lat=" + lat + ", lng=" + lng + ", latLng=" + latLng
				+ ", latLngCompleto=" + latLngCompleto + "]";
	}
	
}
