package br.com.a3b.pedeos.js.model;

/**
 * Ride order: the client's session token and the ride.
 */
public class CorridaRQ {
	private String token;
	private Corrida corrida;

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public Corrida getCorrida() {
		return corrida;
	}
	public void setCorrida(Corrida corrida) {
		this.corrida = corrida;
	}
}
