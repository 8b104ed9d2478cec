/*
 * Lists the account's order history by polling the server on a background thread. ativarThread
 * starts ItensListaPedidos, which calls recuperarConsulta to fetch the history, store the parsed
 * ConsultaCorridaRS in ClientSingleton, and message the handler. criarItens then rebuilds the
 * adapter on the UI thread from that stored result. The first pass after each start waits one
 * second and later passes wait sixty, governed by the volatile rapido flag. Back, the new-order
 * button and onDestroy each interrupt the thread.
 */
package br.com.a3b.pedeos.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.a3b.pedeos.js.adapter.HistoricoPedidosAdapter;
import br.com.a3b.pedeos.js.model.ConsultaCorridaRS;
import br.com.a3b.pedeos.js.utils.ClientSingleton;
import br.com.a3b.pedeos.js.utils.Util;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;
import br.com.a3b.pedeos.js.ws.WebServiceCliente;

import com.google.gson.Gson;

@SuppressLint("HandlerLeak")
public class HistoricoPedidoListActivity extends Activity {
	
	// Private definitions.
	private String token;
	private ListView listView;
	private TextView topo;
	
	/**
	 * The handler is static and replaced on every ativarThread call, so the worker posts to
	 * whichever handler was created most recently.
	 */
	private static Handler handler;
	private ItensListaPedidos itensListaPedidos;
	public Thread threadLocation;
	private HistoricoPedidosAdapter pedidosAdapter;
	private AlertDialog alerta;
	private ConsultaCorridaRS consultaCorridaRS;
	private Gson gson = new Gson();
	final Context contexto = this;
	private Activity activity;
	/**
	 * When false, the next wait is the short one; it is written by both the worker and the refresh
	 * button, hence volatile.
	 */
	volatile boolean rapido = false;
	
	/**
	 *  Override método para capturar botões do celular.
	 */
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_POWER) { 
        	return true; 
		}
        else if (keyCode == KeyEvent.KEYCODE_BACK) { 

        	if(threadLocation.isAlive())
    		{
    			try
    			{
    				threadLocation.interrupt();
    			}
    			catch (Exception e)   		
    			{
    				e.printStackTrace();
    			}
    		}
        	
        	// With sempreConectado set, back only closes the screen. Otherwise the saved "usuario"
        	// and "chave" preferences are blanked, so LoginActivity.initialize finds no
        	// credentials and will not log in automatically.
        	if (ClientSingleton.getInstance().isSempreConectado()) {
        		finish();
        	} else {

            	Util.setPreference(this, "usuario", "");
        		Util.setPreference(this, "chave", "");
        		
        		Intent intent = new Intent(contexto, LoginActivity.class);
        		startActivity(intent);
        		finish();
        		
        	}
        	
			return true;
		}
        else if (keyCode == KeyEvent.KEYCODE_CALL) { 
        	return true; 
		}
        else if (keyCode == KeyEvent.KEYCODE_HOME) { 
        	return true; 
		}
        
        // Unlike the other screens, unhandled keys return false here whatever super.onKeyDown
        // reports.
        super.onKeyDown(keyCode, event);
        return false;
    }
	
    // Override methods
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		
		// Define buttons
		final Button buttonAtualizar=(Button)findViewById(R.id.button_atualizar);
		final Button buttonCorrida=(Button)findViewById(R.id.button_nova_corrida);
		final Button buttonAjuda=(Button)findViewById(R.id.btn_Ajuda);
		final LinearLayout linear = (LinearLayout) findViewById(R.id.layout_Ajuda);
		
		topo = (TextView) findViewById(R.id.topo_listview);
		// Define list view.
		listView = (ListView) findViewById(R.id.list);
		listView.setCacheColorHint(Color.TRANSPARENT);
		
		this.activity = this;
		
		try {
			// If reading the token throws, for example with no client set, the screen is replaced
			// by LoginActivity and no polling starts.
			token = ClientSingleton.getInstance().getCliente().getToken();
			ativarThread();

		} catch (Exception e) {
			Intent intent = new Intent(contexto, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		
		buttonCorrida.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
	        { 
				try {
					if(threadLocation.isAlive())
		    		{
		    			try
		    			{
		    				threadLocation.interrupt();
		    			}
		    			catch (Exception e)   		
		    			{
		    				e.printStackTrace();
		    			}
		    		}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
	        }
	    });
			
		buttonAtualizar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
	        { 
				// Resetting rapido gives the restarted worker a one-second first wait instead of
				// sixty.
				rapido = false;
				ativarThread();

			}
	    });
		
		buttonAjuda.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
	        { 
				// The help panel and its button are hidden together on the first tap; nothing in
				// this class shows them again.
				if(linear.getVisibility()==View.VISIBLE){
					linear.setVisibility(View.GONE);
					buttonAjuda.setVisibility(View.GONE);
				}
	        }
	    });
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (threadLocation != null) {
			threadLocation.interrupt();
		}
	}

	/**
	 * Method for reactivate thread threadLocation.
	 *
	 */
	public void ativarThread() {

		// a refresh replaces the polling thread, it does not add one
		if (threadLocation != null) {
			threadLocation.interrupt();
		}
		// The progress dialog cannot be cancelled by the user; the worker dismisses it after each
		// fetch.
		alerta = ProgressDialog.show(activity, getString(R.string.listando_pedidos_atuais_titulo), getString(R.string.listando_pedidos_atuais)+"...", false, false);
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {

					criarItens();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		itensListaPedidos = new ItensListaPedidos();
		threadLocation = new Thread(itensListaPedidos);
		threadLocation.start();

	}
	
	@SuppressLint("SetTextI18n")
	private void criarItens() {
		// This reads the result stored in the singleton, not data from the message, so a failed
		// fetch redisplays the last stored history.
		consultaCorridaRS = ClientSingleton.getInstance().getPedidosAtuais();

		pedidosAdapter = new HistoricoPedidosAdapter(activity, consultaCorridaRS.getCorridas() );
		listView.setAdapter(pedidosAdapter);
		try {
			int qtd = pedidosAdapter.getCount();
			// The title reflects the count: 0 shows "Sem Pedidos", 1 uses the singular, and 3
			// gives "Histórico de Pedidos (3)".
			if(qtd == 1){	
				topo.setText("Histórico de Pedido" + " (" + qtd + ")");
			
			}else if(qtd == 0){
				topo.setText("Sem Pedidos");
			}else{
				topo.setText("Histórico de Pedidos" + " (" + qtd + ")");
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Runnable class that periodically refreshes the order history
     * and notifies the handler to update the list.
     *
     */
	class ItensListaPedidos implements Runnable {
		@Override
		public void run() {
			// Interrupting the thread during sleep clears its interrupted flag; the catch sets it
			// again so that this loop ends.
			while (!Thread.currentThread().isInterrupted()) {
				
				recuperarConsulta();

	    		try {
	    		    handler.sendEmptyMessage(0);
					alerta.dismiss();
					// Trace: the first pass runs with rapido false, sleeps 1000 ms and sets rapido
					// true; every later pass sleeps 60000 ms until a refresh resets the flag.
					if(rapido){
						Thread.sleep(60000L);
					}
					else{
						Thread.sleep(1000L);
					}
					rapido = true;
	    		} catch (InterruptedException e) {
	    			Thread.currentThread().interrupt();
					alerta.dismiss();
	    		}
	    		
			}
		}
	}
	
    /**
     * Method for consulting the order history of this account on the server
     * and storing the result in the client singleton.
     *
     */
	public void recuperarConsulta() {
		
		WebServiceCliente ws = new WebServiceCliente(token);
		
		// The history URL is built with "0" and "" as its extra arguments.
		StringBuilder[] objetoJSON = ws.get( WebServiceURLHelper.getURL(activity, WebServiceURLHelper.Methods.CONSULTA_PEDIDOS_HISTORICO, "0", "") );
		
		// Index 0 holds the HTTP status as text and index 1 holds the body; only "200" replaces
		// the stored history, and any other response leaves it as it was.
		if (objetoJSON[0].toString().equals("200")) {
			consultaCorridaRS = gson.fromJson(objetoJSON[1].toString(), ConsultaCorridaRS.class);
			ClientSingleton.getInstance().setPedidosAtuais(consultaCorridaRS);
		}
	}
}
