/*
 * Pairs a list of Corrida with an Erro in one reply object; both stay null unless the two-argument
 * constructor or the setters fill them.
 */
package br.com.a3b.pedeos.js.model;

import java.util.List;

public class ConsultaCorridaRS {

	private List<Corrida> corridas;
	private Erro erro;

	public ConsultaCorridaRS() {
		super();
	}

	public ConsultaCorridaRS(List<Corrida> corridas, Erro erro) {
		super();
		// Keeps the caller's list itself, not a copy.
		this.corridas = corridas;
		this.erro = erro;
	}

	public List<Corrida> getCorridas() {
		return corridas;
	}

	public void setCorridas(List<Corrida> corridas) {
		this.corridas = corridas;
	}

	public Erro getErro() {
		return erro;
	}

	public void setErro(Erro erro) {
		this.erro = erro;
	}
}
