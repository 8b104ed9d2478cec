/*
 * Holds three float scores named carro, motorista and empresa.
 */
package br.com.a3b.pedeos.js.model;

public class Notas {
	private float carro, motorista, empresa;
	
	/**
	 * All three scores start at 0.0f; no constructor or setter checks a range.
	 */
	public Notas() {
		super();
	}
	
	/**
	 * The argument order is carro, motorista, empresa, all float, so misordered calls still
	 * compile.
	 */
	public Notas(float carro, float motorista, float empresa) {
		super();
		this.carro = carro;
		this.motorista = motorista;
		this.empresa = empresa;
	}

	public float getCarro() {
		return carro;
	}

	public void setCarro(float carro) {
		this.carro = carro;
	}

	public float getMotorista() {
		return motorista;
	}

	public void setMotorista(float motorista) {
		this.motorista = motorista;
	}

	public float getEmpresa() {
		return empresa;
	}

	public void setEmpresa(float empresa) {
		this.empresa = empresa;
	}

}
