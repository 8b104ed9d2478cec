/*
 * Asks the server for password recovery with a GET URL built from the user name and hashed
 * password, and parses the reply into a RecuperarSenhaRS. postExecuteSuccess shows one dialog with
 * the success text, the server's error description, or a connection failure message. However the
 * dialog is closed, dismissing it finishes the calling activity, whatever the result.
 */
package br.com.a3b.pedeos.js.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import br.com.a3b.pedeos.js.R;
import br.com.a3b.pedeos.js.model.RecuperarSenhaRS;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;

import com.google.gson.Gson;

public class RecuperarSenhaService extends ConsumeService {
	private static final String TAG = "RecuperaService";
	private RecuperarSenhaRS recuperarSenhaRS = null;
	private AlertDialog alerta;
	private Activity activity;
	private AlertDialog.Builder builder;
	private String usuario;
	private String senhamd5;
	
	public RecuperarSenhaService(Activity activity, String usuario, String senhamd5) {
		// String.valueOf writes a null user or hash into the URL as the text "null".
		super(activity, WebServiceURLHelper.getURL(activity, WebServiceURLHelper.Methods.RECUPERA, String.valueOf(usuario), String.valueOf(senhamd5)),R.string.registra_recupera);
		this.activity = activity;
		this.usuario = usuario;
		this.senhamd5 = senhamd5;
	}
	
	@Override
	protected void executeRequestBackground() {
		super.executeRequestBackground();

		// Parsing happens only after a successful request; a Gson exception is printed and leaves
		// recuperarSenhaRS null.
		if (getSuccess()) {
			StringBuilder response = getResponse(); 
			Gson gson = new Gson();
        	try{
        		recuperarSenhaRS = gson.fromJson(response.toString(), RecuperarSenhaRS.class);        		
        	}catch(Exception e){
        		e.printStackTrace();
        	}
		}
	}
	
	@Override
	protected void postExecuteSuccess() {

		builder = new AlertDialog.Builder(activity);
		
		builder.setTitle(R.string.registra_recupera_titulo);
		
		if (recuperarSenhaRS != null) {
			// Zero means success and only logs the reply; any other code shows the server's
			// description.
			if (recuperarSenhaRS.getErro().getCodigo() == 0) {

				Log.i(TAG, recuperarSenhaRS.toString());
				
				builder.setMessage(R.string.registra_recupera_sucesso);
			} else {
				builder.setMessage(recuperarSenhaRS.getErro().getDescricao().toString());
			}
		} else {
			builder.setMessage("Falha na Conex\u00e3o\nVerifique seu Acesso a Internet");
		}

		alerta = builder.create();
		alerta.show();

		// The activity is finished on every dismissal, including after an error or a connection
		// failure.
		alerta.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(DialogInterface dialog) {
				activity.finish();
	        }
	    });		
	}
}
