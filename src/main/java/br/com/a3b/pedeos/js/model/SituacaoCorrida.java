package br.com.a3b.pedeos.js.model;

/**
 * The single letters are the constant names, so renaming one changes name() and valueOf().
 */
public enum SituacaoCorrida {
	S, // SOLICITADA
	N, // NAO_AUTORIZADA,
	C, // CANCELADA
	P // PAGA/FINALIZADA
}
