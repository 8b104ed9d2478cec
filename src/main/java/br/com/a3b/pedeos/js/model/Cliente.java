/*
 * Holds a client's name, e-mail, phone, password digest and session token as plain mutable fields
 * with no checks, so every setter stores its argument as given, null included.
 */
package br.com.a3b.pedeos.js.model;

/**
 * Client account. senha travels as the md5 of the password; token is the session given at login.
 */
public class Cliente {
	private String token;
	private String nome;
	private String sobreNome;
	private String email;
	/**
	 * Compared as a digest: the tests store Util.md5(password) here and sign in with the same
	 * digest, so a plain password would not match.
	 */
	private String senha;
	private Telefone telefone;

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getSobreNome() {
		return sobreNome;
	}
	public void setSobreNome(String sobreNome) {
		this.sobreNome = sobreNome;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getSenha() {
		return senha;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}
	public Telefone getTelefone() {
		return telefone;
	}
	public void setTelefone(Telefone telefone) {
		this.telefone = telefone;
	}
}
