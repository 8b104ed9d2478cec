/*
 * Builds the rows of a ride-history list from a list of Corrida objects. Each getView call turns
 * one Corrida into display strings through criarItemListView, fills a freshly inflated row with
 * them, decodes the vehicle photo and makes the card clickable. A click stores that ride in
 * ClientSingleton as the order in progress, then shows a toast when the ride is already rated or
 * opens the rating dialog. The dialog is held in a static field so the static paraAvaliacao can
 * close it from outside the adapter.
 */
package br.com.a3b.pedeos.js.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.a3b.pedeos.js.CustomDialogAvalia;
import br.com.a3b.pedeos.js.HistoricoPedidoListActivity;
import br.com.a3b.pedeos.js.R;
import br.com.a3b.pedeos.js.model.Corrida;
import br.com.a3b.pedeos.js.model.ItemListView;
import br.com.a3b.pedeos.js.utils.ClientSingleton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewHolder")
public class HistoricoPedidosAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<ItemListView> itens;
	private TextView txtNumeroPedido;
	private TextView txtOrigem;
	private TextView txtDestino;
	private TextView txtAvaliacao;
	private TextView txtData;
	private TextView txtValor;
	private TextView txtFormaPagamento;
	private TextView txtInfoCarro;
	private ImageView fotoMotorista;
	private LayoutInflater inflater;
	private List<Corrida> corridas;
	private static  CustomDialogAvalia dialog;
	private LinearLayout buttonAvaliar;
	private int positionView;

	public HistoricoPedidosAdapter(Context context, List<Corrida> corridas) {
		
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.corridas = corridas;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View view, ViewGroup parent) {

		// The strings are rebuilt from the Corrida on every call, and getItem rebuilds them the
		// same way, so the text follows the current contents of corridas.
		final ItemListView itemListView = criarItemListView(corridas.get(position));
		
		System.out.println("Position "+position);
		
	    view = inflater.inflate(R.layout.listavalia, null);
	    // Overwritten on each call, so it holds only the position of the row built most recently.
	    positionView = position;
	    System.out.println("this.positionView "+this.positionView);
	    this.txtNumeroPedido = (TextView) view.findViewById(R.id.pedido_numero);
	    this.txtNumeroPedido.setText(itemListView.getNumeroPedido());
	
	    this.txtOrigem = (TextView) view.findViewById(R.id.pedido_origem);
	    this.txtOrigem.setText(itemListView.getTxtOrigem());
	    
	    this.txtDestino = (TextView) view.findViewById(R.id.pedido_destino);
	    this.txtDestino.setText(itemListView.getTxtDestino());
	    
	    this.txtAvaliacao = (TextView) view.findViewById(R.id.nota);
	    this.txtAvaliacao.setText(itemListView.getTxtAvaliacao());
	    
	    this.txtData = (TextView) view.findViewById(R.id.data_pedido);
	    this.txtData.setText(itemListView.getTxtData());
	    
	    this.txtValor = (TextView) view.findViewById(R.id.valor_total);
	    this.txtValor.setText(itemListView.getTxtValor());
	    
	    this.txtFormaPagamento = (TextView) view.findViewById(R.id.tipo_pagamento);
	    this.txtFormaPagamento.setText(itemListView.getTxtFormaPagamento());
	    
	    this.txtInfoCarro = (TextView) view.findViewById(R.id.carInfo);
	    this.txtInfoCarro.setText(itemListView.getTxtInfoCarro());
	    
	    this.fotoMotorista = (ImageView) view.findViewById(R.id.thumbnail);
	    // A foto vem como data URI; a parte apos a virgula e o Base64 da imagem
	    try{
	    	// A photo without a comma, a null photo or invalid Base64 throws here and is caught
	    	// below, leaving the thumbnail as the layout sets it; bytes BitmapFactory cannot
	    	// decode give a null bitmap, which clears the image.
	    	String base64Image = itemListView.getTxtMap().split(",")[1];
		    byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
		    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		    this.fotoMotorista.setImageBitmap(bitmap);
	    } catch(Exception e){
	    }
	      
	    
	    this.buttonAvaliar = (LinearLayout) view.findViewById(R.id.card_view);
	    this.buttonAvaliar.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View view) {

	           // The final position parameter is captured, so the click reads the Corrida at that
	           // index when tapped; the rated check then reads it back from the singleton.
	           ClientSingleton.getInstance().setPedidoEmAndamento(corridas.get(position));
				if (ClientSingleton.getInstance().getPedidoEmAndamento().getAvaliada()) {
					Toast.makeText(context,
							"Pedido ja Avaliado", Toast.LENGTH_LONG).show();
				} else {
					try {
						// The cast succeeds only when the adapter was built with a
						// HistoricoPedidoListActivity; any other Context throws
						// ClassCastException, which is caught below, and no dialog appears.
						dialog = new CustomDialogAvalia(
								(HistoricoPedidoListActivity) context);
						dialog.setCancelable(true);
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

	        }

	     });
		return view;
	}

	@Override
	public ItemListView getItem(int position) {

		return criarItemListView(corridas.get(position));
	}

	private ItemListView criarItemListView(Corrida corrida) {

		ItemListView itemListView = new ItemListView();

		// The result is discarded; a null origin or street throws here, outside the guarded blocks
		// below.
		corrida.getOrigem().getLogradouro().toString();
		
		itemListView.setNumeroPedido(context.getString(R.string.pedido_numero) + " " + corrida.getOs());
		try {
			// At most the first 12 characters of the street; the destination shows at most 10.
			itemListView.setTxtOrigem("Partida: " + corrida.getOrigem().getLogradouro().substring(0, Math.min(12, corrida.getOrigem().getLogradouro().length())) + " ...");}
		catch(Exception e){
			itemListView.setTxtOrigem("Partida: " + "...");
			e.printStackTrace();
		}
		try {
			// Math.min keeps the substring in range: "Rua A" gives "Destino: Rua A ...", and "Rua
			// das Flores" gives "Destino: Rua das Fl ..."; a null destination or street falls back
			// to "Destino: ...".
			itemListView.setTxtDestino("Destino: " + corrida.getDestino().getLogradouro().substring(0, Math.min(10, corrida.getDestino().getLogradouro().length())) + " ...");
		}
		catch(Exception e){
			itemListView.setTxtDestino("Destino: " + "...");
			e.printStackTrace();
		}
		// Only a rating whose text is exactly "0" counts as unrated and prompts the user; any
		// other value shows as "Nota: " followed by it.
		if(String.valueOf(corrida.getNota()).equals("0"))
			itemListView.setTxtAvaliacao("Avalie a Corrida");
		else
			itemListView.setTxtAvaliacao("Nota: " + String.valueOf(corrida.getNota()));
		
		// Expects the request time as text like "YYYY-MM-DD hh:mm:ss", which becomes "DD/MM/YYYY
		// hh:mm" with the seconds dropped; text without a space, dashes or colons throws out of
		// this method.
		String txtDataSplit[] = corrida.getSolicitacao().toString().split(" ");
		String txtData[] = txtDataSplit[0].split("-");;
		String txtHora[] = txtDataSplit[1].split(":");
		itemListView.setTxtData(txtData[2] +  "/" + txtData[1]  + "/" + txtData[0] + " " + txtHora[0] + ":" + txtHora[1]);
		// Always two decimals, with the default locale's separator: 12.5 gives "12.50", and
		// because the integer part is "#", 0.5 gives ".50".
		DecimalFormat textFormat = new DecimalFormat("#.##");
		textFormat.setMinimumFractionDigits(2);
		itemListView.setTxtValor("R$ " + textFormat.format(corrida.getPagamento().getValor()));
		try{
			itemListView.setTxtFormaPagamento(corrida.getPagamento().getTipo().name());}
		catch(Exception e){
			itemListView.setTxtFormaPagamento(" ");
			e.printStackTrace();
		}
		itemListView.setTxtInfoCarro("Veiculo: " + corrida.getUnidade().getModelo() + " | Placa: " + corrida.getUnidade().getPlaca() + " | Carro "
				+ corrida.getUnidade().getNumero());
		// The txtMap slot carries the vehicle photo text, which getView decodes into the
		// thumbnail.
		itemListView.setTxtMap(corrida.getUnidade().getFoto());

		return itemListView;
	}

	@Override
	public int getCount() {
		return this.corridas.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Dismisses the last dialog opened by any instance; before any dialog exists the field is
	 * null, and the exception is caught and printed.
	 */
	public static void paraAvaliacao(){

		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
