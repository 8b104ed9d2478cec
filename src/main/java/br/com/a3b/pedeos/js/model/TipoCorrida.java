package br.com.a3b.pedeos.js.model;

/**
 * Renaming S or N changes name() and what valueOf() accepts.
 */
public enum TipoCorrida { 
		S, // Sim, segue do ponto atual
		N // Não segue do ponto atual
	}
