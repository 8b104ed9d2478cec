/*
 * Groups what a login reply carries: a token, the Cliente, ValoresConfig, an Erro, a pending-ride
 * flag, two pusher settings and an antecedencia value. The fields are plain holders with no checks
 * that tie them together, so the caller must inspect erro and the other fields itself.
 */
package br.com.a3b.pedeos.js.model;

public class LoginRS {
	private String token;
	private Cliente cliente;
	private ValoresConfig valores;
	private Erro erro;
	/**
	 * A primitive boolean, so it reads false, not null, when never set.
	 */
	private boolean corridaPendente;
	private String pusherKey;
	private String pusherCloud;
	/**
	 * An int here, unlike the java.sql.Time antecedencia in Corrida.
	 */
	private int antecedencia;

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public Cliente getCliente() {
		return cliente;
	}
	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}
	public Erro getErro() {
		return erro;
	}
	public void setErro(Erro erro) {
		this.erro = erro;
	}
	public boolean isCorridaPendente() {
		return corridaPendente;
	}
	public void setCorridaPendente(boolean corridaPendente) {
		this.corridaPendente = corridaPendente;
	}
	public ValoresConfig getValores() {
		return valores;
	}
	public void setValores(ValoresConfig valores) {
		this.valores = valores;
	}
	public String getPusherKey() {
		return pusherKey;
	}
	public void setPusherKey(String pusherKey) {
		this.pusherKey = pusherKey;
	}
	public String getPusherCloud() {
		return pusherCloud;
	}
	public void setPusherCloud(String pusherCloud) {
		this.pusherCloud = pusherCloud;
	}
	public int getAntecedencia() {
		return antecedencia;
	}
	public void setAntecedencia(int antecedencia) {
		this.antecedencia = antecedencia;
	}
}
