/*
 * Drives the ride-tracking screen against the test servers. Each test signs in, orders a ride, has
 * the web service assign a car and move it, then opens tracking from the list row's map button.
 * The tests check the info text and map objects against a route the map service computes, the
 * car-only view for status 8, a message sent to the car, and that the polling thread ends when the
 * screen is recreated or closed. encerrar cancels the ride and resets the car after every test, so
 * later tests find it as before.
 */
package br.com.a3b.pedeos.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapRoute;

import br.com.a3b.pedeos.js.model.CancelaCorrida;
import br.com.a3b.pedeos.js.model.Mensagem;
import br.com.a3b.pedeos.js.model.TipoCorrida;
import br.com.a3b.pedeos.js.model.Unidade;
import br.com.a3b.pedeos.js.utils.ClientSingleton;
import br.com.a3b.pedeos.js.utils.Util;

/** Track the car, and message the driver. */
public class AcompanhamentoTest extends AppTestBase {

	/**
	 * ORIGEM is the pickup point that pedir orders, as "lat;lng"; LAT and LNG are where the car is
	 * moved. The route runs from the car to the pickup.
	 */
	private static final String ORIGEM = "-22.9030;-43.1760", LAT = "-22.9068", LNG = "-43.1729";
	private String os;
	private Unidade carro;
	private ActivityController<AcompanhamentoActivity> controle;

	/** Signs in, has the ride given a car at LAT, LNG (with that status) and opens it from the row's map button. */
	private AcompanhamentoActivity acompanhar(Integer status) throws Exception {
		// Signing in without keeping the session must lead to MapaOld; the token that sign-in
		// stored in the preferences then orders the ride.
		nextIntent(signIn(newClient("segredo3"), "segredo3", false), MapaOld.class);
		os = pedir(Util.getPreference(app, "token", ""), TipoCorrida.N).getOs();
		carro = servers.webService.atribuir(os).getUnidade();
		servers.webService.mover(carro.getNumero(), LAT, LNG, status);
		// Clears any car cached by an earlier test, so the screen loads this ride's car afresh;
		// the message test waits for it to be set again.
		ClientSingleton.getInstance().setUnidadePedidoAtual(null);
		// Granted up front so the screen does not take the denied-permission path, which finishes
		// it.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AcompanhamentoListActivity list = Robolectric.buildActivity(AcompanhamentoListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.list);
		// The list fills from its own thread, so the adapter is polled until this ride's single
		// row is there.
		waitFor("the ride's row", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.button_mapa_list_row).performClick();
		// Built from the intent that the row's click started, so the screen opens on the chosen
		// ride.
		controle = Robolectric.buildActivity(AcompanhamentoActivity.class, nextIntent(list, AcompanhamentoActivity.class)).setup();
		return controle.get();
	}

	@After
	public void encerrar() {
		// The tracking screen's polling thread is held in a static field; interrupting it keeps it
		// from running on into the next test.
		if (AcompanhamentoActivity.threadLocaliza != null) {
			AcompanhamentoActivity.threadLocaliza.interrupt();
		}
		if (os != null) {
			CancelaCorrida cancela = new CancelaCorrida();
			cancela.setOs(os);
			servers.webService.cancelar(cancela);
			// Clears the car's position and sets status 1, so the next test's assignment finds the
			// car as it was before.
			servers.webService.mover(carro.getNumero(), null, null, 1);
		}
	}

	@Test
	public void showsTheCarItsDriverRouteDistanceAndTime() throws Exception {
		AcompanhamentoActivity tela = acompanhar(null);
		// Asks the map service for the route from the car to the pickup, so the expected distance
		// and time are whatever it computes.
		JsonObject resumo = JsonParser.parseString(new String(new URL("http://127.0.0.1:" + servers.mapServices.getPort()
				+ "/routing/7.2/calculateroute.json?waypoint0=geo!" + LAT + "," + LNG + "&waypoint1=geo!" + ORIGEM.replace(';', ','))
				.openStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("response")
				.getAsJsonArray("route").get(0).getAsJsonObject().getAsJsonObject("summary");
		// Minutes are travelTime divided by 60 with integer division, so 539 shows as 8 minutos.
		String esperado = tela.getString(R.string.taxi_numero) + " " + carro.getMdt() + "\n" + tela.getString(R.string.taxi_placa)
				+ " " + carro.getPlaca() + "\nModelo :  " + carro.getModelo() + "\n" + tela.getString(R.string.taxi_nome) + " "
				+ carro.getNomeAssociado() + "\n" + tela.getString(R.string.distancia) + " " + resumo.get("distance").getAsInt()
				+ " metros\n" + tela.getString(R.string.tempo) + " " + resumo.get("travelTime").getAsInt() / 60 + " minutos";
		TextView info = tela.findViewById(R.id.acompanhar_informes);
		Map mapa = mapa(tela);
		// Three objects, which the assertions below read in this order: the pickup marker, the car
		// marker and the route.
		waitFor("car, distance and route", () -> info.getText().toString().equals(esperado) && mapa.getMapObjects().size() == 3);
		List<MapObject> objetos = mapa.getMapObjects();
		assertEquals(-22.9030, ((MapMarker) objetos.get(0)).getCoordinate().getLatitude(), 1e-9);
		assertEquals(-43.1729, ((MapMarker) objetos.get(1)).getCoordinate().getLongitude(), 1e-9);
		assertEquals(-22.9030, ((MapRoute) objetos.get(2)).getRoute().getBoundingBox().getTopLeft().getLatitude(), 1e-9);
		// The car's photo must be decoded and shown as a bitmap 24 pixels wide.
		assertEquals(24, ((BitmapDrawable) ((ImageView) tela.findViewById(R.id.thumbnail)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aCarInStatus8IsShownAloneWithoutDistance() throws Exception {
		AcompanhamentoActivity tela = acompanhar(8);
		TextView info = tela.findViewById(R.id.acompanhar_informes);
		Map mapa = mapa(tela);
		waitFor("the car", () -> mapa.getMapObjects().size() == 1);
		MapObject primeiro = mapa.getMapObjects().get(0);
		// The map is redrawn on each poll; waiting for a different single object shows that the
		// car-only view holds after a refresh, not just on the first draw.
		waitFor("the next refresh", () -> mapa.getMapObjects().size() == 1 && mapa.getMapObjects().get(0) != primeiro);
		assertEquals(-22.9068, ((MapMarker) mapa.getMapObjects().get(0)).getCoordinate().getLatitude(), 1e-9);
		assertEquals(-43.1729, mapa.getCenter().getLongitude(), 1e-9);
		assertEquals(18.0, mapa.getZoomLevel(), 0);
		assertTrue(info.getText().toString().startsWith(tela.getString(R.string.taxi_numero) + " " + carro.getMdt()));
		assertFalse(info.getText().toString().contains(tela.getString(R.string.distancia)));
	}

	@Test
	public void messageReachesTheCarUpperCasedWithoutAccentsAndEmptyIsNotSent() throws Exception {
		AcompanhamentoActivity tela = acompanhar(null);
		// The message is addressed to the car's number, so the screen must have loaded the car
		// first.
		waitFor("the car's data", () -> ClientSingleton.getInstance().getUnidadePedidoAtual() != null);
		int antes = servers.webService.getMensagens().size();
		// An empty text goes first: the count rises by one only, from the second text, so the
		// empty one is not sent.
		escrever(tela, "");
		escrever(tela, "Estou na esquina, ação já!");
		assertEquals(tela.getString(R.string.registra_mensagem_sucesso), dialogMessage());
		List<Mensagem> mensagens = servers.webService.getMensagens();
		assertEquals(antes + 1, mensagens.size());
		Mensagem enviada = mensagens.get(antes);
		// The text gets a fixed prefix and is upper-cased with accents stripped, so "ação já"
		// becomes "ACAO JA".
		assertEquals("MENSAGEM ENVIADA PELO CLIENTE PEDIDO MOBILE VIP: \n\nESTOU NA ESQUINA, ACAO JA!", enviada.getTexto());
		// vtr is the car's mdt with a leading zero, and the sender is the first name that
		// newClient stored.
		assertEquals("0" + carro.getMdt(), enviada.getVtr());
		assertEquals("Ana", enviada.getUsuario());
	}

	@Test
	public void aRecreatedOrClosedScreenEndsItsPolling() throws Exception {
		acompanhar(null);
		Thread primeira = AcompanhamentoActivity.threadLocaliza;
		// Recreating builds a new activity that starts a new polling thread in the same static
		// field; the first thread must end on its own.
		controle.recreate();
		Thread segunda = AcompanhamentoActivity.threadLocaliza;
		waitFor("the first screen's polling to end", () -> !primeira.isAlive());
		assertTrue(segunda.isAlive());
		// Denying location permission must finish the screen.
		controle.get().onRequestPermissionsResult(1, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(controle.get().isFinishing());
		controle.pause().stop().destroy();
		// Destroying the screen must stop its polling thread too.
		waitFor("the closed screen's polling to end", () -> !segunda.isAlive());
	}

	private static void escrever(AcompanhamentoActivity tela, String texto) {
		click(tela, R.id.mandar_msg);
		AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialogo).getView()).setText(texto);
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
