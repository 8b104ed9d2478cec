package br.com.a3b.pedeos.js.model;

/**
 * Phone as area code (ddd) and number, digits only.
 */
public class Telefone {
	private String ddd;
	private String numero;

	public String getDdd() {
		return ddd;
	}
	public void setDdd(String ddd) {
		this.ddd = ddd;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
}
