package br.com.a3b.pedeos.js.model;

/**
 * Answer that carries only its erro (codigo 0 on success).
 */
public class CorridaRS {
	private Erro erro;

	public CorridaRS() {
		super();
	}

	public CorridaRS(Erro erro) {
		super();
		this.erro = erro;
	}

	public Erro getErro() {
		return erro;
	}

	@Override
	public String toString() {
		return "CorridaRS [erro=" + erro + "]";
	}
}
