package br.com.a3b.pedeos.js.model;

/**
 * Message to a driver: the text, the car number (vtr, three digits) and who sends it.
 */
public class Mensagem {
	private String texto;
	private String vtr;
	private String usuario;

	public String getTexto() {
		return texto;
	}
	public void setTexto(String texto) {
		this.texto = texto;
	}
	public String getVtr() {
		return vtr;
	}
	public void setVtr(String vtr) {
		this.vtr = vtr;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
