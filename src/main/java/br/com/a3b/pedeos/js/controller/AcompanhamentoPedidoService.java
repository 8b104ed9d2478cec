/*
 * Fetches the service unit assigned to one order through an authenticated GET and publishes it in
 * ClientSingleton for other screens. ConsumeService drives the calls: preExecute clears the shared
 * unit, the background step parses the JSON body, and postExecuteSuccess stores the result and
 * decides which dialog to show. Passing 0 as the progress message means no progress dialog appears
 * while the request runs.
 */
package br.com.a3b.pedeos.js.controller;

import android.app.Activity;
import android.app.AlertDialog;

import br.com.a3b.pedeos.js.R;
import br.com.a3b.pedeos.js.model.ConsultaUnidadePedidoRS;
import br.com.a3b.pedeos.js.utils.ClientSingleton;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;

import com.google.gson.Gson;

public class AcompanhamentoPedidoService extends ConsumeService {

	private final static String TAG = "AcompanhamentoPedidoService";

	private AlertDialog alerta;

	private ConsultaUnidadePedidoRS consultaUnidadePedidoRS;

	private Activity activity;
	
	private int codPedido;

	public AcompanhamentoPedidoService(Activity activity, int _codPedido) {

		super(activity, WebServiceURLHelper.getURL(activity,
				WebServiceURLHelper.Methods.UNIDADE_PEDIDO, String
						.valueOf(_codPedido)), 0, ClientSingleton
				.getInstance().getCliente().getToken());
		this.activity = activity;
		this.codPedido = _codPedido;

	}

	@Override
	protected void preExecute() {
		super.preExecute();
		
		// Cleared before each request so that a failed or unparsable response leaves no unit from
		// an earlier order in the shared state.
		ClientSingleton.getInstance().setUnidadePedidoAtual(null);
		
	}

	@Override
	protected void executeRequestBackground() {

		super.executeRequestBackground();
		if (getSuccess()) {

			StringBuilder response = getResponse();
			Gson gson = new Gson();
			try {
				// A parse error is only printed; the field then stays null and postExecuteSuccess
				// treats that like a lost connection.
				consultaUnidadePedidoRS = gson.fromJson(response.toString(),ConsultaUnidadePedidoRS.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	@Override
	protected void postExecuteSuccess() {
		
		if (consultaUnidadePedidoRS != null) {
			
			ClientSingleton.getInstance().setUnidadePedidoAtual(consultaUnidadePedidoRS);
			
			System.out.println("AcompanhamentoPedidoService - "+consultaUnidadePedidoRS.toString());

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);


			// Code 0 shows nothing, 3005 shows the fixed no-unit message, and any other code shows
			// the server's own description.
			switch (consultaUnidadePedidoRS.getErro().getCodigo()) {
			
			case 0:
				
				break;
				
			case 3005:
				
				builder.setTitle(R.string.acompanhamento_pedido_titulo);
				builder.setMessage(R.string.acompanhamento_pedido_sem_unidade);

				alerta = builder.create();
				alerta.show();
				
				break;
				
			default:
	
				builder.setTitle(R.string.acompanhamento_pedido_titulo);
				builder.setMessage(consultaUnidadePedidoRS.getErro().getDescricao().toString());

				alerta = builder.create();
				alerta.show();
				
				break;

			}
		} else {

			// Reached only after an HTTP 200 whose body could not be turned into a response
			// object.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.acompanhamento_pedido_titulo);
			builder.setMessage("Falha na Conexão\nVerifique seu Acesso a Internet");

			alerta = builder.create();
			alerta.show();
		}
	}
}
