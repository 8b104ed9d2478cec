package br.com.a3b.pedeos.js.model;

/**
 * Error of a web service answer: codigo 0 means success, any other code comes with a descricao.
 */
public class Erro {
	private int codigo;
	private String descricao;

	/**
	 * Leaves codigo at 0 and descricao null.
	 */
	public Erro() {
		super();
	}

	public Erro(int codigo, String descricao) {
		super();
		this.codigo = codigo;
		this.descricao = descricao;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public String toString() {
		return "Erro [codigo=" + codigo + ", descricao=" + descricao + "]";
	}
}
