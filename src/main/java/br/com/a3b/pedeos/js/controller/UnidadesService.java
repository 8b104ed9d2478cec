/*
 * Fetches the free units for a user from the units endpoint, parses the reply into an
 * UnidadesLivresRS and passes its unit list to the map screen to be drawn. A failed request or
 * parse only prints the error, and nothing is shown to the user.
 */
package br.com.a3b.pedeos.js.controller;

import android.app.Activity;

import br.com.a3b.pedeos.js.MapaOld;
import br.com.a3b.pedeos.js.R;
import br.com.a3b.pedeos.js.model.UnidadesLivresRS;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;

import com.google.gson.Gson;

public class UnidadesService extends ConsumeService {
	private UnidadesLivresRS unidadesLivresRS = null;
	private Activity activity;
	
	public UnidadesService(Activity activity, String usuario) {
		// String.valueOf puts a null user into the URL as the text "null".
		super(activity, WebServiceURLHelper.getURL(activity, WebServiceURLHelper.Methods.UNIDADES, String.valueOf(usuario)), R.string.unidades);
		this.activity = activity;
	}
	
	@Override
	protected void executeRequestBackground() {
		super.executeRequestBackground();

		if (getSuccess()) {
			StringBuilder response = getResponse(); 
			Gson gson = new Gson();
        	try{
        		unidadesLivresRS = gson.fromJson(response.toString(), UnidadesLivresRS.class);
        		
        	}catch(Exception e){
        		e.printStackTrace();
        	}
		}
	}
	
	@Override
	protected void postExecuteSuccess() {
		// The cast requires the activity given to the constructor to be a MapaOld, or a
		// ClassCastException is thrown here.
		if (unidadesLivresRS != null) {
			((MapaOld)activity).incluirListaPontosMapa(unidadesLivresRS.getUnidades());
		}
	}
}
