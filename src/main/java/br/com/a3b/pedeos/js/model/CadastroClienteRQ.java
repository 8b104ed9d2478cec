package br.com.a3b.pedeos.js.model;

/**
 * Registration request holding the new client.
 */
public class CadastroClienteRQ {
	private Cliente cliente;

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}
}
