/*
 * Answer to a free-cars query: the car list and its Erro, both null when built with the
 * no-argument constructor.
 */
package br.com.a3b.pedeos.js.model;

import java.util.List;

/**
 * The free cars, or an error.
 */
public class UnidadesLivresRS {
	private List<Unidade> unidades;
	private Erro erro;

	public UnidadesLivresRS() {
		super();
	}

	public UnidadesLivresRS(List<Unidade> unidades, Erro erro) {
		super();
		this.unidades = unidades;
		this.erro = erro;
	}

	public List<Unidade> getUnidades() {
		return unidades;
	}

	public Erro getErro() {
		return erro;
	}
}
