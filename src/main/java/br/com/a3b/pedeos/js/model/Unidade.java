/*
 * Describes one car: its position, status, identifying data and photo; only the position and
 * status have setters, and the other fields have getters only.
 */
package br.com.a3b.pedeos.js.model;

/**
 * A car. Coordinates are held as text; foto is "<header>,<base64 image>".
 */
public class Unidade {
	private String latitude;
	private String longitude;
	/**
	 * The tracking tests move a car with status 8 or null; with 8 the tracking screen shows the
	 * car alone, without distance or route.
	 */
	private Integer status;
	/**
	 * The car number that messages are addressed to.
	 */
	private Integer mdt;
	private String placa;
	private String modelo;
	private String nomeAssociado;
	private String numero;
	private String foto;

	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	/**
	 * Messages to the car carry this number in vtr with a leading zero, so mdt 12 is sent as
	 * "012".
	 */
	public Integer getMdt() {
		return mdt;
	}
	public String getPlaca() {
		return placa;
	}
	public String getModelo() {
		return modelo;
	}
	public String getNomeAssociado() {
		return nomeAssociado;
	}
	public String getNumero() {
		return numero;
	}
	public String getFoto() {
		return foto;
	}

	/**
	 * Leaves the photo out.
	 */
	@Override
	public String toString() {
		return "Unidade [mdt=" + mdt + ", numero=" + numero + ", placa=" + placa + ", modelo="
				+ modelo + ", nomeAssociado=" + nomeAssociado + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", status=" + status + "]";
	}
}
