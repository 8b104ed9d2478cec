package br.com.a3b.pedeos.js.utils;

import android.content.Context;

import br.com.a3b.pedeos.js.ws.QueryParam;

/**
 * Classe com a definicao dos WebService do sistema.
 * 
 * @see Methods
 */
public class WebServiceURLHelper {

	/** Raiz do webservice */
	private static final String MAIN = "http://203.0.113.10:8080/PedidoDiretoMobileVipWS/resource/";
	/** Preferencia que troca a raiz do webservice (padrao MAIN) */
	public static final String MAIN_PREFERENCE = "ws_url";

	/** GET Metodo login */
	private static final String LOGIN = "cliente/login?";

	/** GET Metodo para consultar pedido */
	private static final String CONSULTA_PEDIDOS = "corrida/consultar?";

	/** GET Metodo para consultar historico de pedido */
	private static final String CONSULTA_PEDIDOS_HISTORICO = "corrida/consultarHistorico?";

	/** GET Metodo para localizar unidade de um pedido */
	private static final String LOCALIZA_UNIDADE_PEDIDO = "corrida/consultarUnidade?";

	/** POST Metodo para cadastro */
	private static final String CADASTRO = "cliente/incluir";

	/** POST Metodo para pedido */
	private static final String PEDIDO = "corrida/incluir";

	/** POST Metodo para cancelar pedido */
	private static final String CANCELAMENTO_PEDIDO = "corrida/cancelar";

	/** POST Metodo para enviar mensagem */
	private static final String MENSAGEM = "mensagem/incluir";

	/** POST Metodo para avaliar pedido */
	private static final String AVALIAR = "corrida/avaliar";

	/** GET Metodo para consultar unidades livres */
	private static final String UNIDADES = "corrida/buscarUnidadesLivres";
	
	/** GET Metodo para recuperar senha do usuario */
	private static final String RECUPERA = "cliente/recuperarSenha2?";

	/**
	 * Enum que define todos os metodos do sistemas.
	 */
	public enum Methods {
		LOGIN(1), CADASTRO(2), PEDIDO(3), RECUPERA(4), UNIDADE_PEDIDO(5), CONSULTA_PEDIDOS(6), CANCELAMENTO_PEDIDO(7), MENSAGEM(
				8), UNIDADES(9), CONSULTA_PEDIDOS_HISTORICO(10), AVALIAR(11);

		private final int method;

		Methods(int method) {
			this.method = method;
		}

		public int getMethod() {
			return method;
		}
	}

	/**
	 * Retorna a string contendo o metodo GET requisitado.
	 * 
	 * @param method
	 *            Um dos metodos disponiveis.
	 * @param parameters
	 *            O(s) parametro(s) extra(s) necessario(s) somente para os metodos GET que possuam parametros extras.
	 * @return A url referente ao metodo requisitado.
	 */
	public static String getURL(Context context, Methods method, String... parameters) {
		StringBuilder url = new StringBuilder(Util.getPreference(context, MAIN_PREFERENCE, MAIN));
		switch (method) {
		case LOGIN:
			url.append(LOGIN);
			url.append(QueryParam.EMAIL_PARAMETER);
			url.append(parameters[0]);
			url.append(QueryParam.SEPARATOR_PARAMETER);
			url.append(QueryParam.SENHA_PARAMETER);
			url.append(parameters[1]);
			break;
		case RECUPERA:
			url.append(RECUPERA);
			url.append(QueryParam.EMAIL_PARAMETER);
			url.append(parameters[0]);
			url.append(QueryParam.SEPARATOR_PARAMETER);
			url.append(QueryParam.SENHA_PARAMETER);
			url.append(parameters[1]);
			break;
		case CADASTRO:
			break;
		case CANCELAMENTO_PEDIDO:
			break;
		case CONSULTA_PEDIDOS: 
			url.append(CONSULTA_PEDIDOS);
			url.append(QueryParam.CONSULTA_PEDIDO_ID_PARAMETER);
			url.append(parameters[0]);
			url.append(QueryParam.SEPARATOR_PARAMETER);
			url.append(QueryParam.CONSULTA_PEDIDO_OS_PARAMETER);
			url.append(parameters[1]);
			break;		
		case CONSULTA_PEDIDOS_HISTORICO:
			url.append(CONSULTA_PEDIDOS_HISTORICO);
			url.append(QueryParam.CONSULTA_PEDIDO_ID_PARAMETER);
			url.append(parameters[0]);
			url.append(QueryParam.SEPARATOR_PARAMETER);
			url.append(QueryParam.CONSULTA_PEDIDO_OS_PARAMETER);
			url.append(parameters[1]);
			break;
		case MENSAGEM:
			break;
		case PEDIDO:
			break;
		case UNIDADE_PEDIDO: 
			url.append(LOCALIZA_UNIDADE_PEDIDO);
			url.append(QueryParam.UNIDADE_PEDIDO_PARAMETER);
			url.append(parameters[0]);
			break;
		case UNIDADES:
			url.append(UNIDADES);
			break;
		case AVALIAR:
			break;
		default:
			break;
		}
		return url.toString();
	}

	/**
	 * Retorna a string contendo o metodo POST requisitado.
	 */
	public static String postURL(Context context, Methods method) {
		StringBuilder url = new StringBuilder(Util.getPreference(context, MAIN_PREFERENCE, MAIN));
		switch (method) {
		case CADASTRO:
			url.append(CADASTRO);
			break;
		case CANCELAMENTO_PEDIDO: 
			url.append(CANCELAMENTO_PEDIDO);
			break;
		case MENSAGEM:
			url.append(MENSAGEM);
			break;
		case PEDIDO: 
			url.append(PEDIDO);
			break;
		case AVALIAR: 
			url.append(AVALIAR);
			break;
		default:
			break;
		}
		return url.toString();
	}

}
