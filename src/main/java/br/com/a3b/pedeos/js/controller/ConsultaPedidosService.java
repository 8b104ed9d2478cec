/*
 * Queries the orders of one unit with an authenticated GET and publishes them through
 * ClientSingleton. The background step parses the JSON into consultaCorridaRS. postExecuteSuccess
 * stores the whole reply, marks the first listed order as the one in progress, and shows a dialog
 * for server errors or an unparsable body.
 */
package br.com.a3b.pedeos.js.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import br.com.a3b.pedeos.js.R;
import br.com.a3b.pedeos.js.model.ConsultaCorridaRS;
import br.com.a3b.pedeos.js.model.Corrida;
import br.com.a3b.pedeos.js.utils.ClientSingleton;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;

import com.google.gson.Gson;

import java.util.Iterator;

public class ConsultaPedidosService extends ConsumeService {

	private final static String TAG = "ConsultaPedidosService";

	private AlertDialog alerta;

	private ConsultaCorridaRS consultaCorridaRS;

	private Activity activity;
	
	private String codPedido;

	public ConsultaPedidosService(Activity activity, int unidade, String pedido) {

		super(activity, WebServiceURLHelper.getURL(activity,
				WebServiceURLHelper.Methods.CONSULTA_PEDIDOS, String
						.valueOf(unidade), pedido), R.string.consulta_pedido,
				ClientSingleton.getInstance().getCliente().getToken());
		this.activity = activity;
		this.codPedido = pedido;

	}

	@Override
	protected void preExecute() {
		super.preExecute();
	}

	@Override
	protected void executeRequestBackground() {

		super.executeRequestBackground();
		if (getSuccess()) {

			StringBuilder response = getResponse();
			Gson gson = new Gson();
			try {

				// A parse error leaves consultaCorridaRS null, which postExecuteSuccess reports as
				// a connection failure.
				consultaCorridaRS = gson.fromJson(response.toString(),
						ConsultaCorridaRS.class);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void postExecuteSuccess() {

		if (consultaCorridaRS != null) {
			
			// Stored before the error check, so the shared list is replaced even when the server
			// reports an error code.
			ClientSingleton.getInstance().setPedidosAtuais(consultaCorridaRS);

				if (consultaCorridaRS.getErro().getCodigo() == 0) {
				
					Log.i(TAG, "postExecuteSuccess ");
					Log.i(TAG, "Consulta de Pedidos " + consultaCorridaRS.toString());
	
					// Only the first order is taken as the one in progress
					Iterator<Corrida> iterator = consultaCorridaRS.getCorridas().iterator();
					// With an empty list the previously stored in-progress order is left unchanged
					// rather than cleared.
					if (iterator.hasNext()) {
						
						Corrida corrida = iterator.next();
						ClientSingleton.getInstance().setPedidoEmAndamento(corrida);
					
					}

			}
				
			// Any nonzero code shows the server description in a dialog; code 0 shows none.
			if (consultaCorridaRS.getErro().getCodigo() != 0) {
				
				Log.i(TAG, "postExecuteSuccess ");
				Log.i(TAG, "Erro de Consulta de Pedidos " + consultaCorridaRS.getErro().getCodigo());

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.consulta_pedido_titulo);
				builder.setMessage(consultaCorridaRS.getErro().getDescricao().toString());

				alerta = builder.create();
				alerta.show();
			}
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.consulta_pedido_titulo);
			builder.setMessage("Falha na Conexão\nVerifique seu Acesso a Internet");

			alerta = builder.create();
			alerta.show();
		}
	}

	/**
	 * Made public so callers can poll the task; it only works after executeService has built the
	 * task, because consumeTask is null before that.
	 */
	@Override
	public AsyncTask.Status getAsyncStatus() {
		return super.getAsyncStatus();
	}

}
