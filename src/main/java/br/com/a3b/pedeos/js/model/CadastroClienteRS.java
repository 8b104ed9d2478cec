package br.com.a3b.pedeos.js.model;

/**
 * Answer that carries only its erro (codigo 0 on success).
 */
public class CadastroClienteRS {
	private Erro erro;

	public CadastroClienteRS() {
		super();
	}

	public CadastroClienteRS(Erro erro) {
		super();
		this.erro = erro;
	}

	public Erro getErro() {
		return erro;
	}

	@Override
	public String toString() {
		return "CadastroClienteRS [erro=" + erro + "]";
	}
}
