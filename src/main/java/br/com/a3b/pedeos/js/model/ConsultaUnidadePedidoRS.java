/*
 * Pairs one Unidade with an Erro; either can be null, and nothing requires that only one of them
 * is set.
 */
package br.com.a3b.pedeos.js.model;

public class ConsultaUnidadePedidoRS {
	private Unidade unidade;
	private Erro erro;
	
	public ConsultaUnidadePedidoRS() {
		super();
	}
	
	public ConsultaUnidadePedidoRS(Unidade unidade, Erro erro) {
		super();
		this.unidade = unidade;
		this.erro = erro;
	}

	public Unidade getUnidade() {
		return unidade;
	}

	public void setUnidade(Unidade unidade) {
		this.unidade = unidade;
	}

	public Erro getErro() {
		return erro;
	}

	public void setErro(Erro erro) {
		this.erro = erro;
	}

	/**
	 * The content comes from the Unidade and Erro toString methods, and an unset field prints as
	 * null.
	 */
	@Override
	public String toString() {
		return "ConsultaUnidadePedidoRS [unidade=" + unidade + ", erro="
				+ erro + "]";
	}
}
