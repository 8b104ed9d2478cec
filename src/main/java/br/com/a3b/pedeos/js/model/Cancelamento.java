/*
 * Records a cancellation as three independent fields: motivo, dataHoraCancelamento and
 * usuarioCancelamento. Nothing checks that they are set together, so each may be null on its own.
 */
package br.com.a3b.pedeos.js.model;

import java.sql.Timestamp;

public class Cancelamento {
	private String motivo;
	/**
	 * A java.sql.Timestamp, which keeps nanosecond precision beyond java.util.Date.
	 */
	private Timestamp dataHoraCancelamento;
	private String usuarioCancelamento;
	
	public String getMotivo() {
		return motivo;
	}
	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}
	public Timestamp getDataHoraCancelamento() {
		return dataHoraCancelamento;
	}
	public void setDataHoraCancelamento(Timestamp dataHoraCancelamento) {
		this.dataHoraCancelamento = dataHoraCancelamento;
	}
	public String getUsuarioCancelamento() {
		return usuarioCancelamento;
	}
	public void setUsuarioCancelamento(String usuarioCancelamento) {
		this.usuarioCancelamento = usuarioCancelamento;
	}
}
