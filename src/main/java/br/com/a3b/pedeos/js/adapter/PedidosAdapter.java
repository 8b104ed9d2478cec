/*
 * Lists the client's current orders, one row per Corrida, with a ride-type icon, a map button
 * whose icon and caption depend on status and type, and a cancel button. Tapping the description
 * opens ConfirmaPedidoActivity with the origin address and request time as extras. Tapping an
 * active map button opens AcompanhamentoActivity, and tapping an inactive one shows an alert.
 * Cancel asks for confirmation, then sends a request built by montarCancelarCorridaRQ through
 * CancelamentoPedidoService. Both navigating handlers first store the chosen Corrida in
 * ClientSingleton as the order in progress, then finish the hosting activity, so context must be
 * an AcompanhamentoListActivity.
 */
package br.com.a3b.pedeos.js.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.a3b.pedeos.js.AcompanhamentoActivity;
import br.com.a3b.pedeos.js.AcompanhamentoListActivity;
import br.com.a3b.pedeos.js.ConfirmaPedidoActivity;
import br.com.a3b.pedeos.js.R;
import br.com.a3b.pedeos.js.controller.CancelamentoPedidoService;
import br.com.a3b.pedeos.js.model.CancelaCorrida;
import br.com.a3b.pedeos.js.model.CancelaCorridaRQ;
import br.com.a3b.pedeos.js.model.Cancelamento;
import br.com.a3b.pedeos.js.model.Corrida;
import br.com.a3b.pedeos.js.model.ItemListView;
import br.com.a3b.pedeos.js.model.SituacaoCorrida;
import br.com.a3b.pedeos.js.model.TipoCorrida;
import br.com.a3b.pedeos.js.utils.ClientSingleton;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewHolder")
public class PedidosAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<ItemListView> itens;
	private TextView textViewDescricao;
	private TextView txtMapa;
	private Button buttonMapa;
	private Button buttonCancelar;
	private Intent iDetalhesPedido;
	private Intent iAcompanhamento;
	private LayoutInflater inflater;
	private int positionView;
	private List<Corrida> corridas;
	private AlertDialog alerta;

	public PedidosAdapter(Context context, List<Corrida> corridas) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.corridas = corridas;

	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View view, ViewGroup parent) {

		// Strings and icon ids are rebuilt from the Corrida on every call, and getItem rebuilds
		// them the same way.
		final ItemListView itemListView = criarItemListView(corridas.get(position));
		
		
		System.out.println("Position "+position);
		
	    view = inflater.inflate(R.layout.listrow, null);
	    positionView = position;
	    System.out.println("this.positionView "+this.positionView);
	    this.textViewDescricao = (TextView) view.findViewById(R.id.textView_detalhes_list_row);
	    this.textViewDescricao.setText(itemListView.getNumeroPedido());
	
	    this.textViewDescricao.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	
	        	iDetalhesPedido = new Intent(context, ConfirmaPedidoActivity.class);
				
	        	// The chosen ride becomes the order in progress before its fields are read back
	        	// from the singleton, so the reads below refer to this ride.
	        	ClientSingleton.getInstance().setPedidoEmAndamento(corridas.get(position));
	        	
	        	String ruaSepatrada = ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getLogradouro().toString();
	 	        // The origin street, origin number and request time must be non-null; a null one
	 	        // throws inside the click handler.
	 	        String numeroSeparado = ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getNumero().toString();
	 	        String complementoSeparado = ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getComplemento();
	 	        String observacaoSeparada = ClientSingleton.getInstance().getPedidoEmAndamento().getObservacao();
	 	        String bairroSeparado = ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getBairro();
	 	        String municipioSeparado = ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getCidade();
	 	        // Same reformatting as the history list: "YYYY-MM-DD hh:mm:ss" becomes "DD/MM/YYYY
	 	        // hh:mm", which is sent under the HORA key.
	 	        String txtDataSplit[] = ClientSingleton.getInstance().getPedidoEmAndamento().getSolicitacao().toString().split(" ");
	 	        String txtData[] = txtDataSplit[0].split("-");;
	 	        String txtHora[] = txtDataSplit[1].split(":");
	 	        String dataSplit = txtData[2] +  "/" + txtData[1]  + "/" + txtData[0] + " " + txtHora[0] + ":" + txtHora[1];
	 	        String pedidoITT = ClientSingleton.getInstance().getPedidoEmAndamento().getOs();
	 	       
	 	        // The receiving activity gets these values only through these exact key strings;
	 	        // reading under any other key returns null.
	 	        iDetalhesPedido.putExtra("RUA", ruaSepatrada);
	 	        iDetalhesPedido.putExtra("NUMERO", numeroSeparado);
	 	        iDetalhesPedido.putExtra("COMPLEMENTO", complementoSeparado);
	 	        iDetalhesPedido.putExtra("OBS", observacaoSeparada);
	 	        iDetalhesPedido.putExtra("BAIRROPROGRA", bairroSeparado);
	 	        iDetalhesPedido.putExtra("MUNICIPIOPROGRA", municipioSeparado);
	 	        iDetalhesPedido.putExtra("DATA", "teste");
	 	        iDetalhesPedido.putExtra("HORA", dataSplit);
	 	        iDetalhesPedido.putExtra("LATPROGRA", pedidoITT);
	 	        iDetalhesPedido.putExtra("LONGPROGRA", "");
	 	       
	        	// The cast below requires the adapter to be built with an
	        	// AcompanhamentoListActivity; finishing that activity removes the list from the
	        	// back stack once the detail screen starts.
	        	context.startActivity(iDetalhesPedido);
	        	
				((AcompanhamentoListActivity) context).finish();
	        }
	     });
	    
	      
	    
	    ImageView imageViewPassageiro = (ImageView) view.findViewById(R.id.imageViewPassageiro);
	    imageViewPassageiro.setImageResource(itemListView.getIconeTipoCorrida());
	      
	    this.txtMapa = (TextView) view.findViewById(R.id.text_mapa_list_row);
	    this.txtMapa.setText(itemListView.getTxtMap());
	    
	    this.buttonMapa = (Button) view.findViewById(R.id.button_mapa_list_row);
	    this.buttonMapa.setBackgroundResource(itemListView.getIconeMapa());
	    this.buttonMapa.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	// The inactive map icon is set for every status other than S, so this branch
	        	// covers rides without a located driver and only shows a message dialog.
	        	if(itemListView.getIconeMapa() == R.drawable.mapa_inativo){
	        		AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.listando_pedidos_atuais_titulo);
					builder.setMessage(R.string.acompanhamento_pedido_sem_unidade);
					alerta = builder.create();
					alerta.show();	        	 
	        	}else {
	        		 ClientSingleton.getInstance().setPedidoEmAndamento(corridas.get(position));
	        		 iAcompanhamento = new Intent(context, AcompanhamentoActivity.class);
					 context.startActivity(iAcompanhamento);						
					
					 // The list activity's threadLocation is interrupted only while it is alive,
					 // before the activity is finished; interrupt only signals the thread.
					 if(((AcompanhamentoListActivity) context).threadLocation.isAlive()){
						 try {
							 ((AcompanhamentoListActivity) context).threadLocation.interrupt();
						} catch (Exception e) {
							e.printStackTrace();
						}
	       	 		}
					 
					((AcompanhamentoListActivity) context).finish();
	        	}
	        		
	        }
	     });
	    
	    this.buttonCancelar = (Button) view.findViewById(R.id.button_cancelar_list_row);
	    this.buttonCancelar.setBackgroundResource(itemListView.getIconeCancelar());
	    this.buttonCancelar.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	  AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    	      
	    		  // The title appends the ride's os, naming the order to be cancelled.
	    		  builder.setTitle(context.getString(R.string.cancelar_pedido_titulo) + " " + corridas.get(position).getOs());
	   	          builder.setMessage(R.string.cancela_pedido_pergunta);
	   	          builder.setIcon(R.drawable.cancelar);
	   	          
	   	       builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
				// Caso o cliente confirme o cancelamento do pedido
				@Override
				public void onClick(DialogInterface dialog, int which) {
				
					// position is read again when Sim is tapped, so the request targets whatever
					// ride sits at that index at that moment.
					CancelaCorridaRQ cancelaCorridaRQ = montarCancelarCorridaRQ(corridas.get(position));
					
					// The context is cast to Activity because the service constructor takes one;
					// executeService starts the cancellation.
					CancelamentoPedidoService cancelamentoPedidoService = new CancelamentoPedidoService((Activity) context, cancelaCorridaRQ);
					cancelamentoPedidoService.executeService();
				}
			});
	   	       
	   	       
	   	       // Não needs no action, since the dialog closes by itself when a button is tapped.
	   	       builder.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	    	
	            alerta = builder.create();
				alerta.show();
	    	}
	     });
		
		return view;
	}
	
	/**
	 * Nests a Cancelamento in a CancelaCorrida in a CancelaCorridaRQ: the reason is fixed text,
	 * the cancelling user is the client's name from ClientSingleton, which must be set, and the os
	 * identifies the ride.
	 */
	private CancelaCorridaRQ montarCancelarCorridaRQ(Corrida corrida) {
		
		CancelaCorridaRQ cancelaCorridaRQ = new CancelaCorridaRQ();
		
		CancelaCorrida cancelaCorrida = new CancelaCorrida();
		
		Cancelamento cancelamento = new Cancelamento();
		
		cancelamento.setMotivo("Cliente cancelou via Aplicativo");
		cancelamento.setUsuarioCancelamento(ClientSingleton.getInstance().getCliente().getNome().toString());
 		
		cancelaCorrida.setCancelamento(cancelamento);
		cancelaCorrida.setOs(corrida.getOs().toString());
		
		cancelaCorridaRQ.setCancelaCorrida(cancelaCorrida);
	
		return cancelaCorridaRQ;
	}

	@Override
	public ItemListView getItem(int position) {

		return criarItemListView(corridas.get(position));
	}

	private ItemListView criarItemListView(Corrida corrida) {

		ItemListView itemListView = new ItemListView();

		String origem = corrida.getOrigem().getLogradouro().toString();
		// Two lines: the order label with the os, then the departure label with the origin street.
		itemListView.setNumeroPedido(context.getString(R.string.pedido_numero) + " " + corrida.getOs().toString() +"\n"+ context.getString(R.string.saindo)+" "+origem);
		
		// Ride type N gets the passenger icon, and every other type gets the scheduling icon.
		if(corrida.getTipoCorrida().equals(TipoCorrida.N)){
			itemListView.setIconeTipoCorrida(R.drawable.passageiro);
		}else{
			itemListView.setIconeTipoCorrida(R.drawable.agendar);
		}
		
		// Status S means a driver was found and gets the active map icon with a tracking caption.
		// Otherwise the icon is inactive and the caption depends on type: status not S with type S
		// gives "Corrida\nAgendada", and with type N it gives "Procurando\nMotorista".
		if (corrida.getStatus().equals(SituacaoCorrida.S)) {
				itemListView.setIconeMapa(R.drawable.mapa);
				itemListView.setTxtMap("Motorista" + "\n" + "Encontrado" + "\n" + "Clique e Acompanhe");
		} else {
			if(corrida.getTipoCorrida().equals(TipoCorrida.S)){
				itemListView.setIconeMapa(R.drawable.mapa_inativo);
				itemListView.setTxtMap("Corrida"+"\n"+"Agendada");
			}else{
				itemListView.setIconeMapa(R.drawable.mapa_inativo);
				itemListView.setTxtMap("Procurando"+"\n"+"Motorista");
			}
		}
		
		itemListView.setIconeCancelar(R.drawable.cancelar);
		
		return itemListView;

	}

	@Override
	public int getCount() {
		return this.corridas.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever corridas changes.
		return position;
	}
}
