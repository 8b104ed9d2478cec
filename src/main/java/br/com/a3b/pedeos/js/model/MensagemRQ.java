package br.com.a3b.pedeos.js.model;

/**
 * Message request: the client's session token and the message.
 */
public class MensagemRQ {
	private String token;
	private Mensagem mensagem;

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public Mensagem getMensagem() {
		return mensagem;
	}
	public void setMensagem(Mensagem mensagem) {
		this.mensagem = mensagem;
	}
}
