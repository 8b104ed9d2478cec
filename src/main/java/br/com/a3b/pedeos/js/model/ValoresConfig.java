/*
 * Holds five fare settings, valor_inicial, bandeira_1, bandeira_2, valor_minimo and valor_minuto,
 * all as Strings with no parsing. Any arithmetic needs the caller to convert them, and a value
 * that was never set is null.
 */
package br.com.a3b.pedeos.js.model;

public class ValoresConfig {
	private String valor_inicial, bandeira_1, bandeira_2, valor_minimo, valor_minuto;

	public String getValor_inicial() {
		return valor_inicial;
	}

	public void setValor_inicial(String valor_inicial) {
		this.valor_inicial = valor_inicial;
	}

	public String getBandeira_1() {
		return bandeira_1;
	}

	public void setBandeira_1(String bandeira_1) {
		this.bandeira_1 = bandeira_1;
	}

	public String getBandeira_2() {
		return bandeira_2;
	}

	public void setBandeira_2(String bandeira_2) {
		this.bandeira_2 = bandeira_2;
	}

	public String getValor_minimo() {
		return valor_minimo;
	}

	public void setValor_minimo(String valor_minimo) {
		this.valor_minimo = valor_minimo;
	}

	public String getValor_minuto() {
		return valor_minuto;
	}

	public void setValor_minuto(String valor_minuto) {
		this.valor_minuto = valor_minuto;
	}	
}
