/*
 * Covers AcompanhamentoListActivity and PedidosAdapter against the test web service and push
 * server. Rides are created or changed on the server, the list is awaited by its header text, and
 * polling is stopped with parar before rows are clicked. The push tests wait for the token's
 * subscription, then check the notification, vibration and refreshed row after a car is assigned.
 * They also check rating in AvaliaActivity once the ride finishes, and that the push connection is
 * replaced when a new list opens. The last test feeds Gson-built rides to the adapter to check row
 * texts and icons by status and type.
 */
package br.com.a3b.pedeos.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;


import java.util.Set;

import org.java_websocket.WebSocket;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.a3b.pedeos.js.adapter.PedidosAdapter;
import br.com.a3b.pedeos.js.model.CancelaCorrida;
import br.com.a3b.pedeos.js.model.Corrida;
import br.com.a3b.pedeos.js.model.Notas;
import br.com.a3b.pedeos.js.model.SituacaoCorrida;
import br.com.a3b.pedeos.js.model.TipoCorrida;
import br.com.a3b.pedeos.js.model.TipoPagamento;
import br.com.a3b.pedeos.js.utils.ClientSingleton;
import br.com.a3b.pedeos.js.utils.Util;

import com.google.gson.Gson;

/** Current rides, cancel, ride news by push (and rating from the push); PedidosAdapter's rules. */
public class PedidosAtuaisTest extends AppTestBase {

	@Test
	public void currentRidesAreCountedRefreshedAndOpenTheirScreens() throws Exception {
		String email = newClient("senha8");
		String token = token(email, "senha8");
		// Only the first ride gets a car; the second is created later without one, so the two rows
		// behave differently.
		Corrida comCarro = pedir(token, TipoCorrida.N);
		servers.webService.atribuir(comCarro.getOs());
		AcompanhamentoListActivity lista = next(signIn(email, "senha8", false), AcompanhamentoListActivity.class);
		// One ride gives the singular header and two give the plural one.
		waitFor("one ride", () -> topo(lista).equals("Meu Pedido Atual (1)"));
		Thread primeira = lista.threadLocation;
		Corrida semCarro = pedir(token, TipoCorrida.N);
		// Refresh starts a new poll, and the thread captured before it must end.
		click(lista, R.id.button_atualizar);
		waitFor("two rides", () -> topo(lista).equals("Meus Pedidos Atuais (2)"));
		waitFor("the first polling's end", () -> !primeira.isAlive());
		click(lista, R.id.btn_Ajuda);
		assertEquals(View.GONE, lista.findViewById(R.id.layout_Ajuda).getVisibility());

		// Row 1 is the ride without a car, so its map button shows a dialog instead of opening the
		// tracking screen.
		linha(lista, 1).findViewById(R.id.button_mapa_list_row).performClick();
		assertEquals(app.getString(R.string.acompanhamento_pedido_sem_unidade), dialogMessage());
		linha(lista, 1).findViewById(R.id.textView_detalhes_list_row).performClick();
		ConfirmaPedidoActivity confirma = next(lista, ConfirmaPedidoActivity.class);
		assertTrue(texto(confirma, R.id.textView_endereco).contains("\nRua do Ouvidor, 50\n"));
		assertEquals("Pedido para o dia\n07/03/2024 às 14:35", texto(confirma, R.id.textView_programada));
		assertEquals("Pedido nº " + semCarro.getOs(), texto(confirma, R.id.textView_titulo));
		// Row 0 has a car, so its map button opens the tracking screen.
		linha(lista, 0).findViewById(R.id.button_mapa_list_row).performClick();
		nextIntent(lista, AcompanhamentoActivity.class);
		click(lista, R.id.button_nova_corrida);
		nextIntent(lista, MapaOld.class);
		parar(lista);
		// The assigned ride is cancelled on the server once the list has stopped polling.
		CancelaCorrida cancela = new CancelaCorrida();
		cancela.setOs(comCarro.getOs());
		servers.webService.cancelar(cancela);
	}

	@Test
	public void cancellingARideTellsAndRefreshesTheList() throws Exception {
		String email = newClient("senha9");
		Corrida corrida = pedir(token(email, "senha9"), TipoCorrida.N);
		ActivityController<AcompanhamentoListActivity> controle = Robolectric.buildActivity(AcompanhamentoListActivity.class,
				nextIntent(signIn(email, "senha9", false), AcompanhamentoListActivity.class)).setup();
		AcompanhamentoListActivity lista = controle.get();
		waitFor("the ride", () -> topo(lista).equals("Meu Pedido Atual (1)"));
		parar(lista);
		linha(lista, 0).findViewById(R.id.button_cancelar_list_row).performClick();
		// The cancel button asks for confirmation first; only after yes does the server mark the
		// ride C.
		yes();
		assertEquals(app.getString(R.string.cancela_pedido_sucesso), dialogMessage());
		assertEquals(SituacaoCorrida.C, servers.webService.getCorrida(corrida.getOs()).getStatus());
		ShadowDialog.getLatestDialog().dismiss();
		waitFor("the emptied list", () -> topo(lista).equals("Sem Pedidos"));
		String token = Util.getPreference(app, "token", "");
		waitFor("the subscription", () -> servers.push.temInscrito(token));
		// Each push connection's attachment is the set of tokens it subscribed to. This picks the
		// one holding the client's token.
		WebSocket velha = servers.push.getConnections().stream().filter(c -> c.<Set<String>>getAttachment().contains(token)).findFirst().get();
		Thread ultima = lista.threadLocation;
		controle.pause().stop().destroy();
		waitFor("the polling's end", () -> !ultima.isAlive());
		AcompanhamentoListActivity outra = Robolectric.buildActivity(AcompanhamentoListActivity.class).setup().get();
		// The new list must close the old connection and subscribe the token again on its own.
		waitFor("the new list's push connection in place of the old one", () -> !velha.isOpen() && servers.push.temInscrito(token));
		parar(outra);
	}

	@Test
	public void rideNewsArriveByPushAndAFinishedRideIsRatedThere() throws Exception {
		String email = newClient("senha10");
		Corrida corrida = pedir(token(email, "senha10"), TipoCorrida.N);
		AcompanhamentoListActivity lista = next(signIn(email, "senha10", false), AcompanhamentoListActivity.class);
		String token = Util.getPreference(app, "token", "");
		waitFor("the subscription", () -> servers.push.temInscrito(token));
		waitFor("the ride", () -> topo(lista).equals("Meu Pedido Atual (1)"));
		parar(lista);
		// Assigning a car on the server triggers a push. The list must post notification 11 with
		// the driver text, vibrate for 2000 ms and refresh the row.
		servers.webService.atribuir(corrida.getOs());
		NotificationManager notificacoes = (NotificationManager) lista.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", () -> {
			Notification n = shadowOf(notificacoes).getNotification(11);
			return n != null && n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString().startsWith("MOTORISTA A CAMINHO");
		});
		assertEquals(2000, shadowOf((Vibrator) lista.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		waitFor("the refreshed row", () -> texto(linha(lista, 0), R.id.text_mapa_list_row).startsWith("Motorista\nEncontrado"));

		servers.webService.finalizar(corrida.getOs(), 23.5, TipoPagamento.Dinheiro);
		// Finishing the ride on the server makes the list open AvaliaActivity.
		AvaliaActivity avalia = next(lista, AvaliaActivity.class);
		((RatingBar) avalia.findViewById(R.id.ratingBarCarro)).setRating(3);
		((RatingBar) avalia.findViewById(R.id.ratingBarMotorista)).setRating(5);
		click(avalia, R.id.button_confirma);
		assertEquals(app.getString(R.string.registra_avaliacao_sucesso), dialogMessage());
		yes();
		// After the rating is confirmed, the login screen comes next.
		nextIntent(avalia, LoginActivity.class);
		Notas notas = servers.webService.getNotas(corrida.getOs());
		assertEquals(3f, notas.getCarro(), 0f);
		assertEquals(5f, notas.getMotorista(), 0f);
		assertTrue(servers.webService.getCorrida(corrida.getOs()).getAvaliada());

		// With the singleton's current ride already marked rated, a finish event sent straight
		// through push still posts a notification and then shows the already-rated toast.
		ClientSingleton.getInstance().getPedidoEmAndamento().setAvaliada(true);
		notificacoes.cancelAll();
		servers.push.enviar(token, "msg_event", "{\"pedido\":\"" + corrida.getOs() + "\",\"message\":\"CORRIDA FINALIZADA\",\"name\":\"Ana\"}");
		waitFor("the notification of a rated ride", () -> shadowOf(notificacoes).getNotification(11) != null);
		waitFor("the toast", () -> "Pedido ja Avaliado".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rowsShowIconsAndTextsByStatusAndType() {
		Gson gson = new Gson();
		PedidosAdapter adapter = new PedidosAdapter(app, java.util.Arrays.asList(
				gson.fromJson("{os:'1',origem:{logradouro:'Rua Larga'},tipoCorrida:'N',status:'N'}", Corrida.class),
				gson.fromJson("{os:'2',origem:{logradouro:'Rua Larga'},tipoCorrida:'S',status:'N'}", Corrida.class),
				gson.fromJson("{os:'3',origem:{logradouro:'Rua Larga'},tipoCorrida:'S',status:'S'}", Corrida.class)));
		// Worked cases by index: type N and status N search for a driver, type S and status N are
		// scheduled, and status S has found a driver. The passenger icon goes with type N, and the
		// active map button only with status S.
		String[] textos = { "Procurando\nMotorista", "Corrida\nAgendada", "Motorista\nEncontrado\nClique e Acompanhe" };
		int[] tipos = { R.drawable.passageiro, R.drawable.agendar, R.drawable.agendar };
		int[] mapas = { R.drawable.mapa_inativo, R.drawable.mapa_inativo, R.drawable.mapa };
		for (int i = 0; i < 3; i++) {
			View linha = adapter.getView(i, null, null);
			assertEquals("Pedido nº " + (i + 1) + "\nSaindo de Rua Larga", texto(linha, R.id.textView_detalhes_list_row));
			assertEquals(textos[i], texto(linha, R.id.text_mapa_list_row));
			assertEquals(textos[i], adapter.getItem(i).getTxtMap());
			assertEquals(tipos[i], shadowOf(((ImageView) linha.findViewById(R.id.imageViewPassageiro)).getDrawable()).getCreatedFromResId());
			assertEquals(mapas[i], shadowOf(((Button) linha.findViewById(R.id.button_mapa_list_row)).getBackground()).getCreatedFromResId());
			assertEquals(R.drawable.cancelar, shadowOf(((Button) linha.findViewById(R.id.button_cancelar_list_row)).getBackground()).getCreatedFromResId());
		}
	}
}
