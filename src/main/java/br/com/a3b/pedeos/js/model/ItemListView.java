package br.com.a3b.pedeos.js.model;

/**
 * Carries the display values for one list row: text for origem, destino, avaliação, date, value,
 * payment form and car info, plus int icon values, a map text and a pedido number. Every member is
 * a plain accessor with no formatting, so text must arrive already formatted. Unset strings are
 * null and unset icons are 0.
 */
public class ItemListView {

	private String txtOrigem, txtDestino, txtAvaliacao, txtData, txtValor, txtFormaPagamento, txtInfoCarro;
	
	//Variaveis do cancmelar chamada.
	private int iconeTipoCorrida, iconeCancelar, iconeMapa;
	private String txtMap, numeroPedido;
	
	
	public ItemListView() {
	}
	
	/**
	 * The parameter order is numeroPedido, iconeMapa, iconeCancelar, and the two icons share the
	 * int type, so swapped arguments still compile. Every other field keeps its default: null text
	 * and iconeTipoCorrida 0.
	 */
	public ItemListView(String numeroPedido, int iconeMapa, int iconeCancelar) {
		super();
		this.iconeCancelar = iconeCancelar;
		this.iconeMapa = iconeMapa;
		this.numeroPedido = numeroPedido;
	}

	public String getNumeroPedido() {
		return numeroPedido;
	}

	public void setNumeroPedido(String numeroPedido) {
		this.numeroPedido = numeroPedido;
	}


	/**
	 * txtMap is filled only through setTxtMap; neither constructor sets it.
	 */
	public String getTxtMap() {
		return txtMap;
	}

	public void setTxtMap(String txtMap) {
		this.txtMap = txtMap;
	}

	public int getIconeMapa() {
		return iconeMapa;
	}

	public void setIconeMapa(int iconeMapa) {
		this.iconeMapa = iconeMapa;
	}

	public int getIconeCancelar() {
		return iconeCancelar;
	}

	public void setIconeCancelar(int iconeCancelar) {
		this.iconeCancelar = iconeCancelar;
	}
	
	/*
	 * Icone do Tipo da corrida (agendado ou não)
	 */
	public int getIconeTipoCorrida() {
		return iconeTipoCorrida;
	}

	public void setIconeTipoCorrida(int iconeTipoCorrida) {
		this.iconeTipoCorrida = iconeTipoCorrida;
	}
	
	public String getTxtOrigem() {
		return txtOrigem;
	}
	public void setTxtOrigem(String txtOrigem) {
		this.txtOrigem = txtOrigem;
	}
	public String getTxtDestino() {
		return txtDestino;
	}
	public void setTxtDestino(String txtDestino) {
		this.txtDestino = txtDestino;
	}
	public String getTxtAvaliacao() {
		return txtAvaliacao;
	}
	public void setTxtAvaliacao(String txtAvaliacao) {
		this.txtAvaliacao = txtAvaliacao;
	}
	public String getTxtData() {
		return txtData;
	}
	public void setTxtData(String txtData) {
		this.txtData = txtData;
	}
	public String getTxtValor() {
		return txtValor;
	}
	public void setTxtValor(String txtValor) {
		this.txtValor = txtValor;
	}
	public String getTxtFormaPagamento() {
		return txtFormaPagamento;
	}
	public void setTxtFormaPagamento(String txtFormaPagamento) {
		this.txtFormaPagamento = txtFormaPagamento;
	}
	public String getTxtInfoCarro() {
		return txtInfoCarro;
	}
	public void setTxtInfoCarro(String txtInfoCarro) {
		this.txtInfoCarro = txtInfoCarro;
	}			
}
