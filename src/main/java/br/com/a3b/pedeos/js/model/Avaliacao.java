package br.com.a3b.pedeos.js.model;

/**
 * Rating of one ride, found by id or os.
 */
public class Avaliacao {
	private Long id;
	private String os;
	private Notas notas;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public Notas getNotas() {
		return notas;
	}
	public void setNotas(Notas notas) {
		this.notas = notas;
	}
}
