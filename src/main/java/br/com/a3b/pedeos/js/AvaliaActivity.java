/*
 * Rating screen for the order held in ClientSingleton as in progress. It shows the unit's photo,
 * reads two star ratings and sends them through AvaliarService. Confirming sets
 * AvaliarService.avaliadoNotifica, then montarAvaliacao builds the request from the order's id and
 * os and the two ratings.
 */
package br.com.a3b.pedeos.js;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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

public class AvaliaActivity extends Activity {

	RatingBar avaliaMotorista;
	RatingBar avaliaCarro;
	Button confirma;
	ImageView fotoMotorista;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avalia_dialog);
		this.avaliaCarro = (RatingBar) findViewById(R.id.ratingBarCarro);
		this.avaliaMotorista = (RatingBar) findViewById(R.id.ratingBarMotorista);
		this.fotoMotorista = (ImageView) findViewById(R.id.thumbnail);
		this.confirma = (Button) findViewById(R.id.button_confirma);

		try {
			// The photo string is split at commas and the part after the first comma is
			// Base64-decoded. If there is no comma, or the data is not a decodable image, the
			// catch leaves the image view as the layout set it.
			byte[] mb = Base64.decode(ClientSingleton.getInstance()
					.getPedidoEmAndamento().getUnidade().getFoto().split(",")[1],
					Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(mb, 0, mb.length);

			fotoMotorista.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			
		}


		confirma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AvaliarService.avaliadoNotifica = true;
				mandarAvaliacao();

			}

		});

	}

	private CadastroAvaliacaoRQ montarAvaliacao() {


		// Set here as well as in the click handler, so the flag is true whenever a rating request
		// is built.
		AvaliarService.avaliadoNotifica = true;
		
		CadastroAvaliacaoRQ cAvaliacao = new CadastroAvaliacaoRQ();

		Avaliacao avaliacao = new Avaliacao();

		avaliacao.setId(ClientSingleton.getInstance().getPedidoEmAndamento()
				.getId());

		avaliacao.setOs(ClientSingleton.getInstance().getPedidoEmAndamento()
				.getOs());

		Notas notas = new Notas();

		// Ratings are sent as the RatingBar float values, so half stars pass through unchanged.
		notas.setCarro(avaliaCarro.getRating());
		notas.setMotorista(avaliaMotorista.getRating());

		avaliacao.setNotas(notas);

		cAvaliacao.setAvaliacao(avaliacao);

		return cAvaliacao;

	}

	private void mandarAvaliacao() {

		CadastroAvaliacaoRQ cAvaliacao = montarAvaliacao();
		new AvaliarService(AvaliaActivity.this, cAvaliacao).executeService();

	}

}
