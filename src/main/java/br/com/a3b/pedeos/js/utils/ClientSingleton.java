/*
 * Keeps one shared, in-memory copy of the client's session state: the current order queries, the
 * order in progress, the auth token, the client, the last error, the origin coordinates and a few
 * flags. Every caller reaches the same object through getInstance, so a value stored by one screen
 * is what the others read back. The accessors only store and return references; they do no copying
 * or validation.
 */
package br.com.a3b.pedeos.js.utils;

import br.com.a3b.pedeos.js.model.Cliente;
import br.com.a3b.pedeos.js.model.ConsultaCorridaRS;
import br.com.a3b.pedeos.js.model.ConsultaUnidadePedidoRS;
import br.com.a3b.pedeos.js.model.Corrida;
import br.com.a3b.pedeos.js.model.Erro;

public class ClientSingleton {
	private ConsultaCorridaRS pedidosAtuais;
	private ConsultaUnidadePedidoRS unidadePedidoAtual;
	private Corrida pedidoEmAndamento;
	private boolean acompanhamentoAberto;
	private String token;
	private Cliente cliente;
	private Erro erro;
	/**
	 * Origin coordinates are held as strings; nothing here parses or range-checks them.
	 */
	private String latOrigem;
	private String lngOrigem;
    private boolean sempreConectado;
    private boolean programada;


	/**
	 * Holder idiom: INSTANCE is built only when Loader is first touched, on the first getInstance
	 * call, and the JVM runs that class initialization once even when callers race.
	 */
	private static class Loader {
		static volatile ClientSingleton INSTANCE = new ClientSingleton();
	}

	/**
	 * Private so that Loader's instance is the only one that can exist.
	 */
	private ClientSingleton() {
	}

	/**
	 * Returns the same object on every call, so state set through it is shared by the whole
	 * process.
	 */
	public static ClientSingleton getInstance() {
		return Loader.INSTANCE;
	}

	public ConsultaCorridaRS getPedidosAtuais() {
		return pedidosAtuais;
	}

	public void setPedidosAtuais(ConsultaCorridaRS pedidosAtuais) {
		this.pedidosAtuais = pedidosAtuais;
	}

	public boolean isAcompanhamentoAberto() {
		return acompanhamentoAberto;
	}

	public void setAcompanhamentoAberto(boolean acompanhamentoAberto) {
		this.acompanhamentoAberto = acompanhamentoAberto;
	}

	public Corrida getPedidoEmAndamento() {
		return pedidoEmAndamento;
	}

	public void setPedidoEmAndamento(Corrida pedidoEmAndamento) {
		this.pedidoEmAndamento = pedidoEmAndamento;
	}

	public ConsultaUnidadePedidoRS getUnidadePedidoAtual() {
		return unidadePedidoAtual;
	}

	public void setUnidadePedidoAtual(ConsultaUnidadePedidoRS unidadePedidoAtual) {
		this.unidadePedidoAtual = unidadePedidoAtual;
	}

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

	public String getLatOrigem() {
		return latOrigem;
	}

	public void setLatOrigem(String latOrigem) {
		this.latOrigem = latOrigem;
	}

	public String getLngOrigem() {
		return lngOrigem;
	}

	public void setLngOrigem(String lngOrigem) {
		this.lngOrigem = lngOrigem;
	}

    public boolean isSempreConectado() {
        return sempreConectado;
    }

    public void setSempreConectado(boolean sempreConectado) {
        this.sempreConectado = sempreConectado;
    }

    public boolean isProgramada() {
        return programada;
    }

    public void setProgramada(boolean programada) {
        this.programada = programada;
    }
}
