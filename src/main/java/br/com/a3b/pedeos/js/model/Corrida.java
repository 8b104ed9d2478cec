/*
 * Holds one Corrida record as a mutable bean: identifiers, the Cliente, origin and destination
 * Endereco, TipoCorrida and SituacaoCorrida codes, timestamps, the Unidade, the Cancelamento, the
 * Pagamento and rating fields. Each field is read and written only through a plain getter and
 * setter, with no validation and no derived values, so callers decide which fields are filled for
 * a given status. corridaOrigem is the only preset value, and toString joins most fields into one
 * text for logging.
 */
package br.com.a3b.pedeos.js.model;

import java.sql.Time;
import java.sql.Timestamp;

public class Corrida {
	private Long id;
	private String os;
	private Cliente cliente;
	private Endereco origem;
	private Endereco destino;
	private TipoCorrida tipoCorrida;
	private String quemSegue;
	private Timestamp solicitacao;
	/**
	 * antecedencia is a java.sql.Time here, while LoginRS holds an int of the same name; any
	 * conversion between the two happens outside this class.
	 */
	private Time antecedencia;
	private Unidade unidade;	
	private SituacaoCorrida status;
	private Timestamp dataHoraAtendido;
	private Timestamp dataHoraFinaliza;
	private Cancelamento cancelamento;
	private String usuario;
	private String telefoneRetorno;
	/**
	 * Set to the literal "PEDIDO DIRETO MV" at construction, so it is never null unless
	 * setCorridaOrigem(null) is called.
	 */
	private String corridaOrigem = "PEDIDO DIRETO MV";
	private String observacao;
	/**
	 * The setter and getter store and return the same array reference, so a caller's later changes
	 * to that array show through in this object. The field is null until it is set.
	 */
	private int[] restricoesIds;
	/**
	 * A boxed Boolean, so it can be null when unknown, while nota is a primitive int that reads 0
	 * when never set.
	 */
	private Boolean avaliada;
	private int nota;
	private Pagamento pagamento;

	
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
	public Cliente getCliente() {
		return cliente;
	}
	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}
	public Endereco getOrigem() {
		return origem;
	}
	public void setOrigem(Endereco origem) {
		this.origem = origem;
	}
	public Endereco getDestino() {
		return destino;
	}
	public void setDestino(Endereco destino) {
		this.destino = destino;
	}
	public TipoCorrida getTipoCorrida() {
		return tipoCorrida;
	}
	public void setTipoCorrida(TipoCorrida tipoCorrida) {
		this.tipoCorrida = tipoCorrida;
	}
	public String getQuemSegue() {
		return quemSegue;
	}
	public void setQuemSegue(String quemSegue) {
		this.quemSegue = quemSegue;
	}
	public Timestamp getSolicitacao() {
		return solicitacao;
	}
	public void setSolicitacao(Timestamp solicitacao) {
		this.solicitacao = solicitacao;
	}
	public Time getAntecedencia() {
		return antecedencia;
	}
	public void setAntecedencia(Time antecedencia) {
		this.antecedencia = antecedencia;
	}
	public Unidade getUnidade() {
		return unidade;
	}
	public void setUnidade(Unidade unidade) {
		this.unidade = unidade;
	}
	public SituacaoCorrida getStatus() {
		return status;
	}
	public void setStatus(SituacaoCorrida status) {
		this.status = status;
	}
	public Timestamp getDataHoraAtendido() {
		return dataHoraAtendido;
	}
	public void setDataHoraAtendido(Timestamp dataHoraAtendido) {
		this.dataHoraAtendido = dataHoraAtendido;
	}
	public Timestamp getDataHoraFinaliza() {
		return dataHoraFinaliza;
	}
	public void setDataHoraFinaliza(Timestamp dataHoraFinaliza) {
		this.dataHoraFinaliza = dataHoraFinaliza;
	}
	public Cancelamento getCancelamento() {
		return cancelamento;
	}
	public void setCancelamento(Cancelamento cancelamento) {
		this.cancelamento = cancelamento;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public String getTelefoneRetorno() {
		return telefoneRetorno;
	}
	public void setTelefoneRetorno(String telefoneRetorno) {
		this.telefoneRetorno = telefoneRetorno;
	}
	public String getCorridaOrigem() {
		return corridaOrigem;
	}
	public void setCorridaOrigem(String corridaOrigem) {
		this.corridaOrigem = corridaOrigem;
	}
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	public int[] getRestricoesIds() {
		return restricoesIds;
	}
	public void setRestricoesIds(int[] restricoesIds) {
		this.restricoesIds = restricoesIds;
	}
	public Boolean getAvaliada() {
		return avaliada;
	}
	public void setAvaliada(Boolean avaliada) {
		this.avaliada = avaliada;
	}
	public int getNota() {
		return nota;
	}
	public void setNota(int nota) {
		this.nota = nota;
	}
	public Pagamento getPagamento() {
		return pagamento;
	}
	public void setPagamento(Pagamento pagamento) {
		this.pagamento = pagamento;
	}

	/**
	 * Lists the fields from id through corridaOrigem, with observacao placed before usuario;
	 * restricoesIds, avaliada, nota and pagamento are left out. Nested objects print through their
	 * own toString, and unset references print as null.
	 */
	@Override
	public String toString() {
		return "Corrida [id="
				+ id + ", os=" + os + ", cliente=" + cliente + ", origem="
				+ origem + ", destino=" + destino + ", tipoCorrida="
				+ tipoCorrida + ", quemSegue=" + quemSegue + ", solicitacao="
				+ solicitacao + ", antecedencia=" + antecedencia + ", unidade="
				+ unidade + ", status=" + status + ", dataHoraAtendido="
				+ dataHoraAtendido + ", dataHoraFinaliza=" + dataHoraFinaliza
				+ ", cancelamento=" + cancelamento +  ", observacao="
					+ observacao + ", usuario=" + usuario
				+ ", telefoneRetorno=" + telefoneRetorno + ", corridaOrigem="
				+ corridaOrigem + "]";
	}	
}
