/*
 * Logs a user in by requesting the login URL built from the user name and hashed password, parsing
 * the JSON reply into a LoginRS and acting on its error code. preExecute first clears the shared
 * client in ClientSingleton. executeRequestBackground sets it from the parsed reply, and
 * postExecuteSuccess sets it again. On code 0 the user, hash, token, fare values, Pusher settings
 * and lead time are stored as preferences, and either the map or the ride tracking list is opened
 * before the calling activity finishes. Any other code, or no parsed reply, shows a dialog
 * instead.
 */
package br.com.a3b.pedeos.js.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import br.com.a3b.pedeos.js.AcompanhamentoListActivity;
import br.com.a3b.pedeos.js.MapaOld;
import br.com.a3b.pedeos.js.R;
import br.com.a3b.pedeos.js.model.Cliente;
import br.com.a3b.pedeos.js.model.LoginRS;
import br.com.a3b.pedeos.js.utils.ClientSingleton;
import br.com.a3b.pedeos.js.utils.Util;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;

import com.google.gson.Gson;

public class LoginService extends ConsumeService {
	private static final String TAG = "LoginService";
	/**
	 * Stays null when the request fails or Gson throws, and postExecuteSuccess treats null as a
	 * connection failure.
	 */
	private LoginRS loginRS = null;
	private String usuario;
	private String senha;
	private String senhamd5;
	private AlertDialog alerta;
	private Activity activity;
	private Intent iMap;
	private Intent iAcompanhamentoList;
	private Cliente cliente;
	
	public LoginService(Activity activity, String usuario, String senha, String senhamd5) {
		// String.valueOf turns a null user or hash into the text "null" instead of failing while
		// the URL is built.
		super(activity, WebServiceURLHelper.getURL(activity, WebServiceURLHelper.Methods.LOGIN, String.valueOf(usuario), String.valueOf(senhamd5)),R.string.valida_usuario);
		this.activity = activity;
		this.senha = senha;
		this.senhamd5 = senhamd5;
		this.usuario = usuario;
	}
	
	@Override
	protected void executeRequestBackground() {
		super.executeRequestBackground();

		// A reply is parsed only when the base request succeeded; a parse exception is printed and
		// swallowed, leaving loginRS null.
		if (getSuccess()) {
			StringBuilder response = getResponse(); 
			Gson gson = new Gson();
        	try{
        		loginRS = gson.fromJson(response.toString(), LoginRS.class);
        		
        		ClientSingleton.getInstance().setCliente(loginRS.getCliente());
        	}catch(Exception e){
        		e.printStackTrace();
        	}
		}
	}
	
	@Override
	protected void postExecuteSuccess() {
		if (loginRS != null) {
			// Zero is the server's success code; any other value shows the server's own
			// description in a dialog.
			if (loginRS.getErro().getCodigo() == 0) {
				
				ClientSingleton.getInstance().setCliente(loginRS.getCliente());
				
				// This flag comes from the singleton, not from the reply, so it keeps whatever
				// value was set before login.
				Util.setPreference(activity, "sempreConectado",ClientSingleton.getInstance().isSempreConectado());				
				Util.setPreference(activity, "usuario",usuario);
				Util.setPreference(activity, "chave",senhamd5);				
				Util.setPreference(activity, "token", loginRS.getToken());
				Util.setPreference(activity, "valor_inicial", loginRS.getValores().getValor_inicial());
				Util.setPreference(activity, "bandeira_1", loginRS.getValores().getBandeira_1());
				Util.setPreference(activity, "bandeira_2", loginRS.getValores().getBandeira_2());
				
				Util.setPreference(activity, "valor_minimo", loginRS.getValores().getValor_minimo());
				Util.setPreference(activity, "valor_minuto", loginRS.getValores().getValor_minuto());
				
				Util.setPreference(activity, "pusherId", loginRS.getPusherKey());
				Util.setPreference(activity, "pusherCluster", loginRS.getPusherCloud());
				
				// Stored as text through String.valueOf, whatever numeric type getAntecedencia
				// returns.
				Util.setPreference(activity, "antecedencia", String.valueOf(loginRS.getAntecedencia()));

				// With no pending ride the map opens with VOLTAR set to "notback"; otherwise the
				// tracking list opens so the pending ride can be followed.
				if (!loginRS.isCorridaPendente()) {
					iMap = new Intent(activity, MapaOld.class);
					iMap.putExtra("VOLTAR", "notback");
					activity.startActivity(iMap);
				}
				else {
					iAcompanhamentoList = new Intent(activity, AcompanhamentoListActivity.class);
					activity.startActivity(iAcompanhamentoList);
				}
				// Finishing takes the login screen off the back stack after either activity
				// starts.
				activity.finish();

			} else {
				Log.i(TAG, "postExecuteSuccess ");
				Log.i(TAG, "Erro de login " + loginRS.getErro().getCodigo());

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.login_titulo);
				builder.setMessage(loginRS.getErro().getDescricao());
				
				alerta = builder.create();
				alerta.show();
			}
		} else {
			// Covers both a failed request and a reply Gson could not parse.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.login_titulo);
			builder.setMessage("Falha na Conexão\nVerifique seu Acesso a Internet");
			alerta = builder.create();
			alerta.show();
		}
	}

	@Override
	protected void preExecute() {
		super.preExecute();
		// Clearing before the request means a failed login leaves no client from an earlier
		// session in the singleton.
		ClientSingleton.getInstance().setCliente(null);
	}
}
