/*
 * Wraps one CancelaCorrida as a cancellation request's body; getCancelaCorrida returns null until
 * setCancelaCorrida is called.
 */
package br.com.a3b.pedeos.js.model;

/**
 * Cancellation request holding a single CancelaCorrida.
 */
public class CancelaCorridaRQ {
	private CancelaCorrida cancelaCorrida;

	public CancelaCorrida getCancelaCorrida() {
		return cancelaCorrida;
	}

	public void setCancelaCorrida(CancelaCorrida cancelaCorrida) {
		this.cancelaCorrida = cancelaCorrida;
	}
}
