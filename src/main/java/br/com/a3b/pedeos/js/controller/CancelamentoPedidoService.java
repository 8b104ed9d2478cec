/*
 * Cancels an order by POSTing the request as JSON, then shows the result in a dialog. The parsed
 * reply, or its absence, chooses among the success message, the server's error description and a
 * connection-failure message.
 */
package br.com.a3b.pedeos.js.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import br.com.a3b.pedeos.js.AcompanhamentoListActivity;
import br.com.a3b.pedeos.js.R;
import br.com.a3b.pedeos.js.model.CancelaCorridaRQ;
import br.com.a3b.pedeos.js.model.CancelaCorridaRS;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;

import com.google.gson.Gson;

public class CancelamentoPedidoService extends ConsumeService {

	private final static String TAG = "CancelamentoPedidoService";

	private AlertDialog.Builder builder;

	private AlertDialog alerta;

	private CancelaCorridaRS cancelaCorridaRS;

	private Activity activity;

	/**
	 * Adds nothing to the base behaviour, so the progress dialog with the cancel message is still
	 * shown.
	 */
	@Override
	protected void preExecute() {
		super.preExecute();
	}

	public CancelamentoPedidoService(Activity activity,
			CancelaCorridaRQ _cancelaCorridaRQ) {

		super(activity, WebServiceURLHelper.postURL(activity,
				WebServiceURLHelper.Methods.CANCELAMENTO_PEDIDO), new Gson()
				.toJson(_cancelaCorridaRQ), R.string.cancelar_pedido);

		this.activity = activity;
	}

	@Override
	protected void executePostBackground() {

		super.executePostBackground();
		if (getSuccess()) {

			StringBuilder response = getResponse();
			Gson gson = new Gson();
			try {
				// Any parse error leaves cancelaCorridaRS null, which postExecuteSuccess reports
				// as a connection failure.
				cancelaCorridaRS = gson.fromJson(response.toString(),
						CancelaCorridaRS.class);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void postExecuteSuccess() {

		builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.registra_corrida_titulo);

		if (cancelaCorridaRS != null) {

			if (cancelaCorridaRS.getErro().getCodigo() == 0) {

				Log.i(TAG, cancelaCorridaRS.toString());

				builder.setMessage(R.string.cancela_pedido_sucesso);

			} else {
				builder.setMessage(cancelaCorridaRS.getErro().getDescricao()
						.toString());
			}
		} else {
			builder.setMessage("Falha na Conexão\nVerifique seu Acesso a Internet");
		}

		alerta = builder.create();
		alerta.show();

		// Runs on every outcome, including errors and failed parsing, and casts the activity to
		// AcompanhamentoListActivity to restart its refresh thread, so this service may only be
		// started from that screen.
		alerta.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {


				((AcompanhamentoListActivity) activity).ativarThread();
			}
		});

	}

}
