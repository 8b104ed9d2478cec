/*
 * A full-screen rating dialog for the order in progress. The constructor inflates the layout,
 * shows the unit's photo decoded from a Base64 string held by ClientSingleton, and wires up the
 * confirm button. On confirm, the two star ratings are packed with the current order's id and os
 * into a CadastroAvaliacaoRQ and handed to AvaliarService. The static
 * AvaliarService.avaliadoNotifica flag is cleared first.
 */
package br.com.a3b.pedeos.js;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import br.com.a3b.pedeos.js.controller.AvaliarService;
import br.com.a3b.pedeos.js.model.Avaliacao;
import br.com.a3b.pedeos.js.model.CadastroAvaliacaoRQ;
import br.com.a3b.pedeos.js.model.Notas;
import br.com.a3b.pedeos.js.utils.ClientSingleton;

public class CustomDialogAvalia extends Dialog implements
        android.view.View.OnClickListener {

    Activity mActivity;
    Button confirma;
    RatingBar avaliaCarro,avaliaMotorista;
    ImageView fotoMotorista;
    
    public CustomDialogAvalia(Activity context) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setContentView(R.layout.avalia_dialog);
        this.mActivity = context;
        avaliaCarro = (RatingBar) findViewById(R.id.ratingBarCarro);
        avaliaMotorista = (RatingBar) findViewById(R.id.ratingBarMotorista);
        fotoMotorista = (ImageView) findViewById(R.id.thumbnail);
        
        try {
	        // Only the text between the first and second comma is decoded, as after a data-URI
	        // prefix like "data:image/png;base64,". A missing comma, order or photo throws; the
	        // exception is printed and the image view keeps its layout default.
	        byte[] decodedString = Base64.decode(ClientSingleton.getInstance().getPedidoEmAndamento().getUnidade().getFoto().split(",")[1], Base64.DEFAULT);
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 
	        fotoMotorista.setImageBitmap(decodedByte);
        } catch (Exception e) {
			e.printStackTrace();
		}
        
        confirma = (Button) findViewById(R.id.button_confirma);       
        confirma.setOnClickListener(this);
       
    }

    @Override
    public void onClick(View v) {
    	// Only the confirm button is handled, and this method does not dismiss the dialog itself.
    	if (v == confirma) {
    		AvaliarService.avaliadoNotifica = false;
    		mandarAvaliacao();
        }
    }
    
    private CadastroAvaliacaoRQ montarAvaliacao() {
    	
    	// The flag is cleared again here, so it is false on every path that builds a request.
    	AvaliarService.avaliadoNotifica = false;
    	
    	CadastroAvaliacaoRQ rq = new CadastroAvaliacaoRQ();
    	Avaliacao av = new Avaliacao();
    	// Both id and os come from the same pedidoEmAndamento, so an in-progress order must still
    	// be set in the singleton when confirm is pressed.
    	av.setId(ClientSingleton.getInstance().getPedidoEmAndamento().getId());
    	av.setOs(ClientSingleton.getInstance().getPedidoEmAndamento().getOs());
    	
    	Notas nota = new Notas();
    	
    	// The ratings are sent as the RatingBar values as displayed; for example, three and a half
    	// stars is 3.5.
    	nota.setCarro(avaliaCarro.getRating());
    	nota.setMotorista(avaliaMotorista.getRating());
    	
    	av.setNotas(nota);
    	rq.setAvaliacao(av);
    	return rq;
	}
	private void mandarAvaliacao() {
		
			CadastroAvaliacaoRQ rq = montarAvaliacao();
			// The request is sent through AvaliarService, using the activity that opened the
			// dialog as its context.
			new AvaliarService(mActivity, rq).executeService();
		
	}
}
