/*
 * Checks the ride-history screen against the local test server. Rides are requested, given a car
 * and finished through servers.webService, and one of them may be rated there. The history
 * activity is then built after a sign-in. The tests wait for the header's count and stop the
 * screen's polling with parar before reading or clicking rows. A rated row shows its note and
 * answers a click with a toast, while an unrated row opens the rating dialog. The last test builds
 * HistoricoPedidosAdapter directly from Gson-parsed rides to check shortened addresses and
 * formatted date and value.
 */
package br.com.a3b.pedeos.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import java.sql.Timestamp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import br.com.a3b.pedeos.js.adapter.HistoricoPedidosAdapter;
import br.com.a3b.pedeos.js.model.Avaliacao;
import br.com.a3b.pedeos.js.model.Corrida;
import br.com.a3b.pedeos.js.model.Notas;
import br.com.a3b.pedeos.js.model.TipoCorrida;
import br.com.a3b.pedeos.js.model.TipoPagamento;
import br.com.a3b.pedeos.js.model.Unidade;

import com.google.gson.Gson;

/** Ride history, and rating from the history; HistoricoPedidosAdapter's rules. */
public class HistoricoTest extends AppTestBase {

	@Test
	public void historyShowsFinishedRidesAndTellsARatedOne() throws Exception {
		String email = newClient("senha13");
		String token = token(email, "senha13");
		// The first ride is rated on the server before the screen opens, so its row must show a
		// note while the second ride stays unrated.
		Corrida avaliada = finalizada(token, 31.0, TipoPagamento.CartaoCredito);
		Avaliacao avaliacao = new Avaliacao();
		avaliacao.setOs(avaliada.getOs());
		avaliacao.setNotas(new Notas(4, 4, 0));
		servers.webService.avaliar(avaliacao);
		Corrida nova = finalizada(token, 18.5, TipoPagamento.Dinheiro);
		HistoricoPedidoListActivity historico = historico(email, "senha13").get();
		// The header carries the count in plural form here; with one ride the next test expects
		// the singular form.
		waitFor("two finished rides", () -> topo(historico).equals("Histórico de Pedidos (2)"));
		// Pressing refresh starts a new poll, and the thread captured before the press must end,
		// so two polls never keep running side by side.
		Thread primeira = historico.threadLocation;
		click(historico, R.id.button_atualizar);
		waitFor("the first polling's end", () -> !primeira.isAlive());
		parar(historico);

		// Index 1 is the second finished ride, the unrated one, as the order number check below
		// confirms.
		View linha = linha(historico, 1);
		Unidade carro = servers.webService.getCorrida(nova.getOs()).getUnidade();
		assertEquals("Pedido nº " + nova.getOs(), texto(linha, R.id.pedido_numero));
		assertEquals("Partida: Rua do Ouvid ...", texto(linha, R.id.pedido_origem));
		assertEquals("Destino: Avenida Ri ...", texto(linha, R.id.pedido_destino));
		assertEquals("07/03/2024 14:35", texto(linha, R.id.data_pedido));
		assertEquals("R$ 18.50", texto(linha, R.id.valor_total));
		assertEquals("Dinheiro", texto(linha, R.id.tipo_pagamento));
		assertEquals("Veiculo: " + carro.getModelo() + " | Placa: " + carro.getPlaca() + " | Carro " + carro.getNumero(),
				texto(linha, R.id.carInfo));
		assertTrue(((ImageView) linha.findViewById(R.id.thumbnail)).getDrawable() instanceof BitmapDrawable);
		assertEquals("Avalie a Corrida", texto(linha, R.id.nota));
		// Expected notes as worked numbers: car 4 and driver 4 show "Nota: 4" here, and car 4 and
		// driver 2 show "Nota: 3" in the next test.
		assertEquals("Nota: 4", texto(linha(historico, 0), R.id.nota));

		// A rated row only shows a toast, while an unrated row opens the rating dialog.
		linha(historico, 0).findViewById(R.id.card_view).performClick();
		assertEquals("Pedido ja Avaliado", ShadowToast.getTextOfLatestToast());
		linha.findViewById(R.id.card_view).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogAvalia);
	}

	@Test
	public void ratingFromHistoryStoresTheNotesAndRefreshesTheList() throws Exception {
		String email = newClient("senha14");
		Corrida corrida = finalizada(token(email, "senha14"), 12.0, TipoPagamento.Voucher);
		ActivityController<HistoricoPedidoListActivity> controle = historico(email, "senha14");
		HistoricoPedidoListActivity historico = controle.get();
		waitFor("the finished ride", () -> topo(historico).equals("Histórico de Pedido (1)"));
		parar(historico);
		linha(historico, 0).findViewById(R.id.card_view).performClick();
		CustomDialogAvalia dialogo = (CustomDialogAvalia) ShadowDialog.getLatestDialog();
		((RatingBar) dialogo.findViewById(R.id.ratingBarCarro)).setRating(4);
		((RatingBar) dialogo.findViewById(R.id.ratingBarMotorista)).setRating(2);
		dialogo.findViewById(R.id.button_confirma).performClick();
		// Runs queued main-thread work so the server's answer dialog exists before its message is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.registra_avaliacao_sucesso), dialogMessage());
		// Answering the result dialog must also close the rating dialog and refresh the row with
		// the new note.
		yes();
		assertFalse(dialogo.isShowing());
		waitFor("the rated row", () -> texto(linha(historico, 0), R.id.nota).equals("Nota: 3"));
		Thread ultima = historico.threadLocation;
		// Pausing, stopping and destroying the activity must end its polling thread.
		controle.pause().stop().destroy();
		waitFor("the polling's end when the screen closes", () -> !ultima.isAlive());
		// The notes chosen on the two rating bars must reach the server unchanged, and the ride
		// must be marked rated.
		assertEquals(4f, servers.webService.getNotas(corrida.getOs()).getCarro(), 0f);
		assertEquals(2f, servers.webService.getNotas(corrida.getOs()).getMotorista(), 0f);
		assertTrue(servers.webService.getCorrida(corrida.getOs()).getAvaliada());
	}

	@Test
	public void rowsShortenAddressesAndFormatDateAndValue() {
		Corrida corrida = new Gson().fromJson("{os:'7',origem:{logradouro:'Rua Larga'},destino:{logradouro:'Avenida Presidente Vargas'},"
				+ "pagamento:{valor:7},unidade:{modelo:'Fiat Uno',placa:'ABC-1234',numero:'9'}}", Corrida.class);
		// The JSON has no request time, so one is set to check the dd/MM/yyyy HH:mm format.
		corrida.setSolicitacao(Timestamp.valueOf("2024-11-02 09:05:00"));
		HistoricoPedidosAdapter adapter = new HistoricoPedidosAdapter(app, java.util.Collections.singletonList(corrida));
		View linha = adapter.getView(0, null, null);
		assertEquals("Partida: Rua Larga ...", texto(linha, R.id.pedido_origem));
		// After getView the item carries the same shortened text the row shows. A short street
		// such as the origin's still gets the " ..." suffix.
		assertEquals("Destino: Avenida Pr ...", adapter.getItem(0).getTxtDestino());
		assertEquals("Destino: Avenida Pr ...", texto(linha, R.id.pedido_destino));
		assertEquals("02/11/2024 09:05", texto(linha, R.id.data_pedido));
		// A whole value of 7 is shown with two decimals.
		assertEquals("R$ 7.00", texto(linha, R.id.valor_total));
		// A ride with no payment type shows a single space, not an empty text.
		assertEquals(" ", texto(linha, R.id.tipo_pagamento));
	}

	/** A ride of the client, given a car and finished on the server. */
	private static Corrida finalizada(String token, double valor, TipoPagamento tipo) {
		Corrida corrida = pedir(token, TipoCorrida.N);
		// The car is assigned before the ride is finished, matching the order the server expects
		// for a normal ride.
		servers.webService.atribuir(corrida.getOs());
		servers.webService.finalizar(corrida.getOs(), valor, tipo);
		return corrida;
	}

	/** The history screen after signing in (no open ride: the map comes first). */
	private static ActivityController<HistoricoPedidoListActivity> historico(String email, String senha) throws Exception {
		// The sign-in must land on the map first; the history activity is then built on its own,
		// with the session already stored.
		nextIntent(signIn(email, senha, false), MapaOld.class);
		return Robolectric.buildActivity(HistoricoPedidoListActivity.class).setup();
	}
}
