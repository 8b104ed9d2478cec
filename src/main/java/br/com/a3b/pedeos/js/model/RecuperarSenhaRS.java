package br.com.a3b.pedeos.js.model;

/**
 * Answer that carries only its erro (codigo 0 on success).
 */
public class RecuperarSenhaRS {
	private Erro erro;

	public RecuperarSenhaRS() {
		super();
	}

	public RecuperarSenhaRS(Erro erro) {
		super();
		this.erro = erro;
	}

	public Erro getErro() {
		return erro;
	}

	@Override
	public String toString() {
		return "RecuperarSenhaRS [erro=" + erro + "]";
	}
}
