package br.com.a3b.pedeos.js.model;

/**
 * Address of a ride's origin or destination.
 */
public class Endereco {
	private String logradouro;
	private Integer numero;
	private String complemento;
	private String referencia;
	private String bairro;
	private String cidade;
	private String estado;
	private String pais;
	/**
	 * The point as "lat;lng". setLatLng writes it and getLatLngCompleta reads the same value back,
	 * so the origin that was ordered is the one the tracking screen centres on.
	 */
	private String latLng;

	public String getLogradouro() {
		return logradouro;
	}
	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}
	public Integer getNumero() {
		return numero;
	}
	public void setNumero(Integer numero) {
		this.numero = numero;
	}
	public String getComplemento() {
		return complemento;
	}
	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public void setPais(String pais) {
		this.pais = pais;
	}
	public void setLatLng(String latLng) {
		this.latLng = latLng;
	}
	public String getLatLngCompleta() {
		return latLng;
	}
}
