package br.com.a3b.pedeos.js.model;

/**
 * Data of a push event: the ride's os (pedido), the news text and the driver's name.
 */
public class ConsultaPusher {
	private String pedido;
	private String message;
	private String name;

	public String getPedido() {
		return pedido;
	}
	public void setPedido(String pedido) {
		this.pedido = pedido;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
