package br.com.a3b.pedeos.js.model;

/**
 * The ride to cancel (by os) and why.
 */
public class CancelaCorrida {
	private String os;
	private Cancelamento cancelamento;

	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public Cancelamento getCancelamento() {
		return cancelamento;
	}
	public void setCancelamento(Cancelamento cancelamento) {
		this.cancelamento = cancelamento;
	}
}
