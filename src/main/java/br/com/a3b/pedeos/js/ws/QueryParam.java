package br.com.a3b.pedeos.js.ws;

public class QueryParam {
	
	/** Separador generico de url */
	public static final String SEPARATOR_PARAMETER = "&";
	
	/** Parametro da API Distance Matrix da Google */
	public static final String DISTANCE_API_SENSOR_PARAMETER = "sensor=true";
	
	/** Parametro da API Distance Matrix da Google */
	public static final String DISTANCE_API_LANGUAGE_PARAMETER = "language=";
	
	/** Parametro da API Distance Matrix da Google */
	public static final String DISTANCE_API_MODE_PARAMETER = "mode";
	
	/** Parametro da API Distance Matrix da Google */
	public static final String DISTANCE_API_ORIGINS_PARAMETER = "origins=";
	
	/** Parametro da API Distance Matrix da Google */
	public static final String DISTANCE_API_DESTINATIONS_PARAMETER = "destinations=";

	/** Parametro de email do cliente */
	public static final String EMAIL_PARAMETER = "email=";
	
	/** Parametro de senha do cliente */
	public static final String SENHA_PARAMETER = "chave=";
	
	/** Parametro de consulta do pedido */
	public static final String CONSULTA_PEDIDO_ID_PARAMETER = "id=";
	
	/** Parametro de consulta do pedido */
	public static final String CONSULTA_PEDIDO_OS_PARAMETER = "os=";
	
	/** Parametro de consulta de unidade no pedido */
	public static final String UNIDADE_PEDIDO_PARAMETER = "pedido=";
	
}
