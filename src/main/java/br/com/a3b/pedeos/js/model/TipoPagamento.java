/*
 * Five payment kinds; values() and ordinal() follow this declaration order.
 */
package br.com.a3b.pedeos.js.model;

public enum TipoPagamento { 
	Dinheiro, 
	Voucher, 
	EVoucher, 
	CartaoDebito, 
	CartaoCredito
	}
