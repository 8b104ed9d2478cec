/*
 * Sends an order rating as a JSON POST and reacts to the server's verdict in a dialog. The
 * background step parses the reply into cadastroAvaliacaoRS, and postExecuteSuccess then builds
 * one dialog whose message and buttons depend on it. Where the OK button leads depends on the
 * static avaliadoNotifica flag, which other code sets before this service runs.
 */
package br.com.a3b.pedeos.js.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import br.com.a3b.pedeos.js.AcompanhamentoActivity;
import br.com.a3b.pedeos.js.AcompanhamentoListActivity;
import br.com.a3b.pedeos.js.HistoricoPedidoListActivity;
import br.com.a3b.pedeos.js.LoginActivity;
import br.com.a3b.pedeos.js.R;
import br.com.a3b.pedeos.js.adapter.HistoricoPedidosAdapter;
import br.com.a3b.pedeos.js.model.CadastroAvaliacaoRQ;
import br.com.a3b.pedeos.js.model.CadastroAvaliacaoRS;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;

import com.google.gson.Gson;

public class AvaliarService extends ConsumeService {
	
	private final static String TAG = "AvaliarService";

	private AlertDialog.Builder builder;

	private AlertDialog alerta;

	private Intent iLogin;

	/**
	 * When true, a successful rating sends the user back to the login screen and closes the
	 * tracking screens; when false, the history list is refreshed instead.
	 */
	public static boolean avaliadoNotifica;

	private CadastroAvaliacaoRS cadastroAvaliacaoRS = null;

	private Activity activity;

	public AvaliarService(Activity activity, CadastroAvaliacaoRQ _cadastroAvaliacaoRQ) {

		super(activity, WebServiceURLHelper.postURL(activity, WebServiceURLHelper.Methods.AVALIAR), new Gson()
				.toJson(_cadastroAvaliacaoRQ), R.string.registra_avaliacao);

		this.activity = activity;
	}

	@Override
	protected void executePostBackground() {
		super.executePostBackground();
		if (getSuccess()) {

			StringBuilder response = getResponse();
			Gson gson = new Gson();
			try {

				// Any parse error leaves cadastroAvaliacaoRS null, which postExecuteSuccess
				// reports as a connection failure.
				cadastroAvaliacaoRS = gson.fromJson(response.toString(), CadastroAvaliacaoRS.class);
			}

			catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void postExecuteSuccess() {

		builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.registra_avaliacao_titulo);

		if (cadastroAvaliacaoRS != null) {
			
			if (cadastroAvaliacaoRS.getErro().getCodigo() == 0) {
				
				Log.i(TAG, cadastroAvaliacaoRS.toString());

				builder.setMessage(R.string.registra_avaliacao_sucesso);
				// The OK button is added only on success; the error and parse-failure dialogs
				// carry no button.
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// alerta is assigned below before the dialog is shown, so it is set by the
						// time this click can happen.
						alerta.dismiss();

						if (AvaliarService.avaliadoNotifica) {

							iLogin = new Intent(activity, LoginActivity.class);
							activity.startActivity(iLogin);
							activity.finish();

							// Any exception from closing a tracking screen is swallowed so that
							// the other screen still gets closed.
							try {
								AcompanhamentoActivity.fecha.finish();
							}
							catch (Exception e) {

							}

							try {
								AcompanhamentoListActivity.fecha.finish();
							}
							catch (Exception e) {

							}

						}
						else {
							try {
								// The cast requires the calling activity to be
								// HistoricoPedidoListActivity; otherwise the exception is caught
								// and printed and no refresh happens.
								HistoricoPedidosAdapter.paraAvaliacao();
								((HistoricoPedidoListActivity)activity).ativarThread();
							}
							 catch (Exception e) {
									e.printStackTrace();
								}
						}

					}
				});
			}
			else {
				builder.setMessage(cadastroAvaliacaoRS.getErro().getDescricao());
			}

		}
		else {
			builder.setMessage("Falha na Conexão\nVerifique seu Acesso a Internet");
		}

	alerta = builder.create();
	alerta.show();
			
	alerta.setOnDismissListener(new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {

		}
	});

}

}
