/*
 * Registers a ride by POSTing a CorridaRQ, serialized with a shared date-formatted Gson, to the
 * order endpoint and parsing the reply into a CorridaRS. postExecuteSuccess shows a dialog with
 * success text and an OK button, the server's error description, or a connection failure message.
 * When that dialog is dismissed after a code-0 reply, the ride tracking list is opened and the
 * current activity finishes. After an error or no reply, dismissing only closes the dialog.
 */
package br.com.a3b.pedeos.js.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import br.com.a3b.pedeos.js.AcompanhamentoListActivity;
import br.com.a3b.pedeos.js.R;
import br.com.a3b.pedeos.js.model.CorridaRQ;
import br.com.a3b.pedeos.js.model.CorridaRS;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class PedidoService extends ConsumeService {
	private static final String TAG = "PedidoService";
	private CorridaRS corridaRS = null;
	private AlertDialog alerta;
	private Activity activity;
	private PendingIntent pIntent;
	private AlertDialog.Builder builder;
	
	/**
	 * Built in the constructor and started only from the dismiss listener after a successful
	 * reply.
	 */
	private Intent iLista;
	
	// shared Gson instance with the date format used when serializing requests
	static Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss aaa").create();

	
	
	public PedidoService(Activity activity,CorridaRQ corridaRQ) {
		// Because gson is static it can be used inside the super(...) arguments, where instance
		// fields are not yet set.
		super(activity, WebServiceURLHelper.postURL(activity, WebServiceURLHelper.Methods.PEDIDO),gson.toJson(corridaRQ),R.string.registra_corrida);
		this.activity = activity;
		iLista = new Intent(activity, AcompanhamentoListActivity.class);
		System.out.println(gson.toJson(corridaRQ));
	}

	@Override
	protected void executePostBackground() {
		super.executePostBackground();
		
		if (getSuccess()) {
			StringBuilder response = getResponse(); 
			// This local Gson hides the static one, so the reply is parsed with default settings,
			// without the request date format.
			Gson gson = new Gson();
        	try{
        		corridaRS = gson.fromJson(response.toString(), CorridaRS.class);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
		}
	}
	
	@Override
	protected void postExecuteSuccess() {

		builder = new AlertDialog.Builder(activity);
		
		builder.setTitle(R.string.registra_corrida_titulo);
		
		// A null corridaRS covers both a failed request and a reply Gson could not parse.
		if (corridaRS != null) {
			if (corridaRS.getErro().getCodigo() == 0) {

				Log.i(TAG, corridaRS.toString());
				
				builder.setMessage(R.string.registra_corrida_sucesso);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						alerta.dismiss();
						
					}});
			} else {
				builder.setMessage(corridaRS.getErro().getDescricao().toString());
			}
		} else {
			builder.setMessage("Falha na Conex\u00e3o\nVerifique seu Acesso a Internet");
		}

		alerta = builder.create();
		alerta.show();

		// The listener is set after show(), and it runs for any dismissal, whether by OK or by
		// back.
		alerta.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(DialogInterface dialog) {
	        	// The same null and code check as above keeps navigation to successful orders
	        	// only.
	        	if (corridaRS == null || corridaRS.getErro().getCodigo() != 0) {
	        		return;
	        	}
	        	activity.startActivity(iLista);
				activity.finish();
	        }
	    });
	}
}
