/*
 * Registers a new customer by POSTing the request as JSON and reports the outcome in a dialog. The
 * background step parses the reply, postExecuteSuccess picks the message, and the dialog's dismiss
 * listener completes a successful registration. On success the login details are stored as
 * preferences and the app moves to LoginActivity, so closing the dialog is the step that moves the
 * user on.
 */
package br.com.a3b.pedeos.js.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import br.com.a3b.pedeos.js.CadastroClienteActivity;
import br.com.a3b.pedeos.js.LoginActivity;
import br.com.a3b.pedeos.js.R;
import br.com.a3b.pedeos.js.model.CadastroClienteRQ;
import br.com.a3b.pedeos.js.model.CadastroClienteRS;
import br.com.a3b.pedeos.js.utils.ClientSingleton;
import br.com.a3b.pedeos.js.utils.Util;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;

import com.google.gson.Gson;

public class CadastroService extends ConsumeService {

	private final static String TAG = "CadastroService";

	private AlertDialog.Builder builder;

	private AlertDialog alerta;

	private Intent iLog;

	private CadastroClienteRS cadastroClienteRS = null;

	private Activity activity;

	public CadastroService(Activity activity, CadastroClienteRQ _cadastroClienteRQ) {

		
		super(activity, WebServiceURLHelper.postURL(activity, WebServiceURLHelper.Methods.CADASTRO), new Gson().toJson(_cadastroClienteRQ),
				R.string.registra_usuario);
		this.activity=activity;	 
		
	}

	@Override
	protected void executePostBackground() {
		super.executePostBackground();
		if (getSuccess()) {

			StringBuilder response = getResponse();
			Gson gson = new Gson();
			try {
				// A parse error leaves cadastroClienteRS null, which selects the
				// connection-failure message below.
				cadastroClienteRS = gson.fromJson(response.toString(), CadastroClienteRS.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void postExecuteSuccess() {

		builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.registra_usuario_titulo);

		if (cadastroClienteRS != null) {
			if (cadastroClienteRS.getErro().getCodigo() == 0) {
				
				Log.i(TAG, cadastroClienteRS.toString());
				
				builder.setMessage(R.string.registra_usuario_sucesso);

				
			} else {
				builder.setMessage(cadastroClienteRS.getErro().getDescricao().toString());
			}
		} else {
			builder.setMessage("Falha na Conexão\nVerifique seu Acesso a Internet");
		}

		alerta = builder.create();
		alerta.show();

		// The listener is attached after show, which works because dismissal can only happen later
		// through the user.
		alerta.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Failed or unparsed registrations keep the user on this screen to correct the
				// data.
				if (cadastroClienteRS == null || cadastroClienteRS.getErro().getCodigo() != 0) {
					return;
				}
				Util.setPreference(activity, "sempreConectado",
							ClientSingleton.getInstance()
									.isSempreConectado());

				Util.setPreference(activity, "usuario", CadastroClienteActivity.emailSalvo);
				// Only an MD5 hash of the password saved by the registration screen is stored,
				// under the key "chave".
				Util.setPreference(activity, "chave", Util.md5(CadastroClienteActivity.senhaSalva));
				
								
				iLog = new Intent(activity, LoginActivity.class);
				activity.startActivity(iLog);
				activity.finish();
			}
		});

	}

}
