/*
 * Wraps one Avaliacao; the field stays null until setAvaliacao is called.
 */
package br.com.a3b.pedeos.js.model;

public class CadastroAvaliacaoRQ {
	private Avaliacao avaliacao;

	public Avaliacao getAvaliacao() {
		return avaliacao;
	}

	public void setAvaliacao(Avaliacao avaliacao) {
		this.avaliacao = avaliacao;
	}
	
	
}
