/*
 * Sends a message by POSTing a MensagemRQ, serialized with Gson, to the message endpoint and
 * parsing the reply into a MensagemRS. Both the URL and the body are fixed when the service is
 * built, and the body is also printed to standard output. postExecuteSuccess always shows one
 * dialog. It carries the success text with an OK button, the server's error description, or a
 * connection failure message.
 */
package br.com.a3b.pedeos.js.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.util.Log;

import br.com.a3b.pedeos.js.R;
import br.com.a3b.pedeos.js.model.MensagemRQ;
import br.com.a3b.pedeos.js.model.MensagemRS;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;

import com.google.gson.Gson;

public class MensagemService extends ConsumeService {
	private static final String TAG = "MensagemService";
	private MensagemRS mensagemRS = null;
	private AlertDialog alerta;
	private Activity activity;
	private PendingIntent pIntent;
	private AlertDialog.Builder builder;
	
	public MensagemService(Activity activity,MensagemRQ mensagemRQ) {
		// The body is serialized here, so later changes to mensagemRQ do not reach the request.
		super(activity, WebServiceURLHelper.postURL(activity, WebServiceURLHelper.Methods.MENSAGEM),new Gson().toJson(mensagemRQ),R.string.registra_mensagem);
		this.activity = activity;
		System.out.println(new Gson().toJson(mensagemRQ));
	}

	@Override
	protected void executePostBackground() {
		super.executePostBackground();
		
		// Only a successful response is parsed; a Gson exception is printed and leaves mensagemRS
		// null.
		if (getSuccess()) {
			StringBuilder response = getResponse(); 
			Gson gson = new Gson();
        	try{
        		mensagemRS = gson.fromJson(response.toString(), MensagemRS.class);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
		}
	}
	
	@Override
	protected void postExecuteSuccess() {

		// A new builder is made on each call, so the title, message and buttons from an earlier
		// call are not carried over.
		builder = new AlertDialog.Builder(activity);
		
		builder.setTitle(R.string.registra_mensagem_titulo);
		
		if (mensagemRS != null) {
			if (mensagemRS.getErro().getCodigo() == 0) {

				Log.i(TAG, mensagemRS.toString());
				
				builder.setMessage(R.string.registra_mensagem_sucesso);
				// Only the success dialog gets an OK button. Its listener reads the alerta field,
				// which is assigned below before the dialog is shown and so before any click.
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						alerta.dismiss();
						
					}});
			} else {
				builder.setMessage(mensagemRS.getErro().getDescricao().toString());
			}
		} else {
			builder.setMessage("Falha na Conex\u00e3o\nVerifique seu Acesso a Internet");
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
