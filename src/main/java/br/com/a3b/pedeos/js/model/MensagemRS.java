package br.com.a3b.pedeos.js.model;

/**
 * Answer that carries only its erro (codigo 0 on success).
 */
public class MensagemRS {
	private Erro erro;

	public MensagemRS() {
		super();
	}

	public MensagemRS(Erro erro) {
		super();
		this.erro = erro;
	}

	public Erro getErro() {
		return erro;
	}

	@Override
	public String toString() {
		return "MensagemRS [erro=" + erro + "]";
	}
}
