package br.com.a3b.pedeos.js.model;

/**
 * Payment of a finished ride: the amount and how it was paid.
 */
public class Pagamento {
	private Double valor;
	private TipoPagamento tipo;

	public Double getValor() {
		return valor;
	}
	public void setValor(Double valor) {
		this.valor = valor;
	}
	public TipoPagamento getTipo() {
		return tipo;
	}
	public void setTipo(TipoPagamento tipo) {
		this.tipo = tipo;
	}
}
