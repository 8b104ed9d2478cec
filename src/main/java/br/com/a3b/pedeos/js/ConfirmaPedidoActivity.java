/*
 * Shows a read-only summary of one order. onCreate copies the address, date and time extras from
 * the launching Intent into public fields and fills six TextViews from them. onKeyDown later reads
 * the stored dataPedido to decide where the back key leads. The DATA extra doubles as a mode flag:
 * "teste" and "historico" mark an order opened from a list, where HORA holds a combined date and
 * time and LATPROGRA is shown in the title. Any other value just closes the screen on back.
 */
package br.com.a3b.pedeos.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import br.com.a3b.pedeos.js.utils.ClientSingleton;

/**
 *  Tela para confirmar pedido.
 *
 */
public class ConfirmaPedidoActivity extends Activity {
	/**
	 * These fields are filled once in onCreate from the Intent extras; dataPedido must be set
	 * before onKeyDown runs, since back reads it.
	 */
	public String logradouro = null;
	public String numero = null;
	public String complemento = null;
	public String observacao = null;
	public String bairro = null;
	public String cidade = null;
	public String dataPedido = null;
	public String horaPedido = null;
	public String latitude = null;
	public String longitude = null;
	public String meunome=null;
	final Context contexto = this;
	
	/**
	 *  Override método para capturar botões do celular.
	 */
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Power, call and home return true, which reports them as handled to the framework; keys
        // not listed fall through to the Activity default.
        if(keyCode == KeyEvent.KEYCODE_POWER) { 
        	return true; 
		}
        else if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	
        	// Back chooses the next screen from the mode flag: "teste" opens
        	// AcompanhamentoListActivity, "historico" opens HistoricoPedidoListActivity, and
        	// anything else only finishes, returning to whatever lies below.
        	if(dataPedido.equals("teste")){
        		Intent intent = new Intent(contexto, AcompanhamentoListActivity.class);
        		startActivity(intent);
        		finish();
        	}else if(dataPedido.equals("historico")){
        		Intent intent = new Intent(contexto, HistoricoPedidoListActivity.class);
        		startActivity(intent);
        		finish();
        	}
        	else{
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
        
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirma);
		
		try {
			// Any exception while reading the client name, such as no client being set, falls back
			// to the fixed name "Cliente Aplicativo".
			this.meunome=ClientSingleton.getInstance().getCliente().getNome();
		} catch (Exception e) {
			this.meunome = "Cliente Aplicativo";
		}
		
		TextView txt = (TextView) findViewById(R.id.textView_endereco); 
		TextView txt2 = (TextView) findViewById(R.id.textView_programada);
		TextView txt3 = (TextView) findViewById(R.id.textViewEndereco); 
		TextView txt4 = (TextView) findViewById(R.id.textViewHora); 
		TextView txt5 = (TextView) findViewById(R.id.textViewData);
		TextView txt6 = (TextView) findViewById(R.id.textView_titulo);
		
		Intent i = getIntent();
		
		String logradouro = i.getStringExtra("RUA");
		String numero = i.getStringExtra("NUMERO");
		String bairro = i.getStringExtra("BAIRROPROGRA");
		String complemento = i.getStringExtra("COMPLEMENTO");
		String observacao = i.getStringExtra("OBS");
		String cidade = i.getStringExtra("MUNICIPIOPROGRA");
		String dataPedido = i.getStringExtra("DATA");
		String horaPedido = i.getStringExtra("HORA");
		String latitude = i.getStringExtra("LATPROGRA");
		String longitude = i.getStringExtra("LONGPROGRA");
		
		// The locals are copied into fields so that onKeyDown can still read dataPedido after
		// onCreate returns.
		this.logradouro = logradouro;
		this.numero = numero;
		this.complemento = complemento;
		this.observacao = observacao;
		this.bairro = bairro;
		this.cidade = cidade;
		this.dataPedido = dataPedido;
		this.horaPedido = horaPedido;
		this.latitude = latitude;
		this.longitude = longitude;
		
		txt3.setText(R.string.endereco2);
		txt5.setText(R.string.data);
		txt4.setText(R.string.hora2);
		// The address block is the label, then "street, number", the complement, the note and
		// "district - city", each on its own line; an absent extra is printed as the text null by
		// string concatenation.
		txt.setText(txt3.getText().toString()+"\n"+this.logradouro+", "+this.numero+"\n"+this.complemento+"\n"+this.observacao+"\n"+this.bairro+" - "+this.cidade);
		
		if(dataPedido.equals("teste") || dataPedido.equals("historico")){

			// HORA is split on spaces, so "x y" gives data "x" and hora "y". A value with no space
			// yields a single element, and reading index 1 would then throw.
			String[] arrayDataHora = horaPedido.toString().split(" ");
			String data = arrayDataHora[0];
			String hora = arrayDataHora[1];
			
			txt2.setText(getString(R.string.pedido_dia)+"\n"+data+" "+getString(R.string.as)+" "+hora);
			// In list mode, the title shows the LATPROGRA extra after the pedido_info text.
			txt6.setText(getString(R.string.pedido_info)+" "+latitude);
		}
		
	}

}
