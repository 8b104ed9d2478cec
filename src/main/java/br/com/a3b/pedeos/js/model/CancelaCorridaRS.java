package br.com.a3b.pedeos.js.model;

/**
 * Answer that carries only its erro (codigo 0 on success).
 */
public class CancelaCorridaRS {
	private Erro erro;

	public CancelaCorridaRS() {
		super();
	}

	public CancelaCorridaRS(Erro erro) {
		super();
		this.erro = erro;
	}

	public Erro getErro() {
		return erro;
	}

	@Override
	public String toString() {
		return "CancelaCorridaRS [erro=" + erro + "]";
	}
}
