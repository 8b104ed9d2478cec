package br.com.a3b.pedeos.js.model;

/**
 * Answer that carries only its erro (codigo 0 on success).
 */
public class CadastroAvaliacaoRS {
	private Erro erro;

	public CadastroAvaliacaoRS() {
		super();
	}

	public CadastroAvaliacaoRS(Erro erro) {
		super();
		this.erro = erro;
	}

	public Erro getErro() {
		return erro;
	}

	@Override
	public String toString() {
		return "CadastroAvaliacaoRS [erro=" + erro + "]";
	}
}
