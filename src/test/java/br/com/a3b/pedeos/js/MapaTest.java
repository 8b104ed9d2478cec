/*
 * Drives the map screen with a simulated GPS and the local map and web services. openMap signs a
 * new client in with the device at a fixed point. toFare confirms the origin, types a destination
 * and waits for the route and fare. order presses confirm and reads the new ride back from the
 * server. The tests check the fare range, the route and pins, an expired session, how the schedule
 * and option boxes shape the stored ride, the fare rules, free-car markers, and the menu, back-key
 * and close paths.
 */
package br.com.a3b.pedeos.js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapRoute;

import br.com.a3b.pedeos.js.model.Corrida;
import br.com.a3b.pedeos.js.model.TipoCorrida;
import br.com.a3b.pedeos.js.model.Unidade;
import br.com.a3b.pedeos.js.utils.Util;

/** Order a ride, free cars, the map screen's menu and keys; montarPedido's and the fare's rules. */
public class MapaTest extends AppTestBase {

	/**
	 * Device position, which becomes the map centre and the origin pin.
	 */
	private static final double LAT = -22.9050, LNG = -43.1770;

	private LocationManager locations() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	/** A GPS fix, a second after the one before. */
	private void fix(double lat, double lng) {
		// Advances the main looper's clock a second before each fix, so successive fixes carry
		// increasing wall-clock and elapsed-realtime times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// Delivers the fix to the registered location listeners; idling the looper then runs their
		// callbacks.
		shadowOf(locations()).simulateLocation(location);
		ShadowLooper.idleMainLooper();
	}

	/** Signs in with the device at LAT, LNG and opens the map screen, allowing what it asks for. */
	private MapaOld openMap() throws Exception {
		// Both providers are enabled before the first fix so the screen finds one whichever it
		// asks for.
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		fix(LAT, LNG);
		MapaOld mapa = next(signIn(newClient("segredo1"), "segredo1", false), MapaOld.class);
		StartApp.allow(mapa);
		// The map object may not exist yet, so it is null-checked before its centre is compared.
		waitFor("the map centred on the device", () -> mapa(mapa) != null && mapa(mapa).getCenter().getLatitude() == LAT);
		return mapa;
	}

	/** From the map centre to a typed destination, until the route and the fare are shown. */
	private void toFare(MapaOld mapa) {
		// The first press geocodes the map centre, and the button shows again once the address is
		// ready. The second press moves on to the destination step.
		click(mapa, R.id.Origem_button_confirma);
		waitFor("the origin's address", () -> shown(mapa, R.id.Origem_button_confirma));
		assertEquals("Avenida Rio Branco, 130 - Centro, Rio de Janeiro", texto(mapa, R.id.locationText));
		click(mapa, R.id.Origem_button_confirma);
		assertEquals("Escreva o endereço de destino", texto(mapa, R.id.texto_localiza));
		type(mapa, R.id.location, "Avenida Atlântica");
		type(mapa, R.id.locationNumber, "1702");
		type(mapa, R.id.locationBairro, "Copacabana");
		click(mapa, R.id.map_ok);
		// A new fix is sent on each poll of this wait, so location-driven work keeps going until
		// the edit button appears.
		waitFor("the destination's address", () -> {
			fix(LAT, LNG);
			return shown(mapa, R.id.map_editar);
		});
		assertEquals("Avenida Atlântica, 1702 - Copacabana, Rio de Janeiro", texto(mapa, R.id.locationText));
		// The third press asks for the route. The fare text starts empty and fills once the
		// estimate is computed.
		click(mapa, R.id.Origem_button_confirma);
		waitFor("the route and the fare", () -> shown(mapa, R.id.layout_final) && texto(mapa, R.id.textView_valor).length() > 0);
	}

	private static boolean shown(MapaOld mapa, int id) {
		return mapa.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Keeps the map's own object order, so in the tests the origin pin comes before the
	 * destination pin.
	 */
	private static <T extends MapObject> List<T> objects(MapaOld mapa, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (MapObject object : mapa(mapa).getMapObjects()) {
			if (type.isInstance(object)) {
				found.add(type.cast(object));
			}
		}
		return found;
	}

	private static void back(MapaOld mapa) {
		mapa.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	private List<Corrida> rides() {
		return servers.webService.consultar(Util.getPreference(app, "token", ""), false).getCorridas();
	}

	/** Presses "Confirma Pedido" and returns the ride that the server stores. */
	private Corrida order(MapaOld mapa) {
		// The server lists rides in creation order, so the new ride sits at the index equal to the
		// old count.
		int before = rides().size();
		click(mapa, R.id.Origem_button_confirma);
		waitFor("the ride stored", () -> rides().size() > before);
		return rides().get(before);
	}

	@Test
	public void ordersARideFromTheMapCentreToATypedDestination() throws Exception {
		MapaOld mapa = openMap();
		toFare(mapa);
		assertEquals("Estimativa Valor entre R$26.64 e R$29.54", texto(mapa, R.id.textView_valor));
		assertEquals(1, objects(mapa, MapRoute.class).size());
		List<MapMarker> pins = objects(mapa, MapMarker.class);
		assertEquals(LAT, pins.get(0).getCoordinate().getLatitude(), 1e-9);
		assertEquals(-22.9671, pins.get(1).getCoordinate().getLatitude(), 1e-9);
		String token = Util.getPreference(app, "token", "");
		// An expired token must produce the invalid-session dialog without starting another screen
		// or finishing this one. The real token is restored afterwards.
		Util.setPreference(app, "token", "vencido");
		// Clears earlier starts so a null result below proves this press started nothing.
		shadowOf(mapa).clearNextStartedActivities();
		click(mapa, R.id.Origem_button_confirma);
		assertEquals("Sessão inválida, entre novamente", dialogMessage());
		ShadowDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(mapa).getNextStartedActivity());
		assertFalse(mapa.isFinishing());
		Util.setPreference(app, "token", token);
		Corrida corrida = order(mapa);
		assertEquals(app.getString(R.string.registra_corrida_sucesso), dialogMessage());
		yes();
		nextIntent(mapa, AcompanhamentoListActivity.class);
		assertEquals("Avenida Rio Branco", corrida.getOrigem().getLogradouro());
		// Coordinates are stored as latitude;longitude, with Double.toString dropping trailing
		// zeros, so -22.9050 becomes -22.905.
		assertEquals("-22.905;-43.177", corrida.getOrigem().getLatLngCompleta());
		assertEquals("Avenida Atlântica", corrida.getDestino().getLogradouro());
		assertEquals(Integer.valueOf(1702), corrida.getDestino().getNumero());
		assertEquals("-22.9671;-43.1785", corrida.getDestino().getLatLngCompleta());
		assertEquals(TipoCorrida.N, corrida.getTipoCorrida());
	}

	@Test
	public void optionBoxesAndTheScheduleShapeTheOrder() throws Exception {
		MapaOld mapa = openMap();
		toFare(mapa);
		Calendar next = Calendar.getInstance();
		// Next year, same month, day 1 at 10:30:00, a future time that makes the ride scheduled
		// (type S).
		next.set(next.get(Calendar.YEAR) + 1, next.get(Calendar.MONTH), 1, 10, 30, 0);
		click(mapa, R.id.Dia_btn);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1);
		press(date);
		click(mapa, R.id.Horario_btn);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 30);
		press(time);
		Corrida agendada = order(mapa);
		assertEquals(TipoCorrida.S, agendada.getTipoCorrida());
		// Compared in whole seconds because Calendar.set leaves the current milliseconds in place.
		assertEquals(next.getTimeInMillis() / 1000, agendada.getSolicitacao().getTime() / 1000);
		// With no box checked there are no restrictions, and the complement is a single space.
		assertArrayEquals(new int[0], agendada.getRestricoesIds());
		assertEquals(" ", agendada.getOrigem().getComplemento());

		click(mapa, R.id.Dia_btn);
		// The same date dialog is moved two years before that time, into the past, so the next
		// order is a normal ride again.
		date.updateDate(next.get(Calendar.YEAR) - 2, next.get(Calendar.MONTH), 1);
		press(date);
		((CheckBox) mapa.findViewById(R.id.checkMala)).setChecked(true);
		type(mapa, R.id.editText_complemento, "Portaria 2");
		Corrida mala = order(mapa);
		assertEquals(TipoCorrida.N, mala.getTipoCorrida());
		// The luggage box adds these ids and its phrase after the typed complement.
		assertArrayEquals(new int[] {3333, 3}, mala.getRestricoesIds());
		assertEquals("Portaria 2, Passageiro Pede Mala Grande", mala.getOrigem().getComplemento());

		((CheckBox) mapa.findViewById(R.id.checkMala)).setChecked(false);
		((CheckBox) mapa.findViewById(R.id.checkAnimal)).setChecked(true);
		((CheckBox) mapa.findViewById(R.id.checkCartao)).setChecked(true);
		Corrida juntas = order(mapa);
		// The animal and card boxes together give three ids and a single joined phrase. The typed
		// complement is still kept.
		assertArrayEquals(new int[] {1, 10, 3}, juntas.getRestricoesIds());
		assertEquals("Portaria 2, Segue com Animal e Pagamento Cartão", juntas.getOrigem().getComplemento());
	}

	@Test
	public void fareEstimateAppliesTheMinimumAndRaisesEqualFares() throws Exception {
		MapaOld mapa = openMap();
		Util.setPreference(app, "valor_minimo", "40.00");
		toFare(mapa);
		// The minimum replaces a lower estimate, and the upper end is 10% above it: 40.00 × 1.1 =
		// 44.00.
		assertEquals("Estimativa Valor entre R$40.00 e R$44.00", texto(mapa, R.id.textView_valor));

		mapa = openMap();
		// With both fare tables equal the upper end is still raised by 10%: 26.64 × 1.1 = 29.304,
		// shown as 29.30.
		Util.setPreference(app, "bandeira_2", Util.getPreference(app, "bandeira_1", ""));
		toFare(mapa);
		assertEquals("Estimativa Valor entre R$26.64 e R$29.30", texto(mapa, R.id.textView_valor));
	}

	@Test
	public void carButtonShowsOneMarkerPerFreeCar() throws Exception {
		MapaOld mapa = openMap();
		// The zoom goes back to 18 at the end of each round, so the next round's wait on zoom 14
		// passes only after the button acts again.
		for (int press = 0; press < 2; press++) {
			List<Unidade> livres = servers.webService.unidadesLivres().getUnidades();
			click(mapa, R.id.Origem_Botao_VTR);
			waitFor("the free cars", () -> mapa(mapa).getZoomLevel() == 14.0);
			List<MapMarker> markers = objects(mapa, MapMarker.class);
			assertEquals(livres.size(), markers.size());
			for (int i = 0; i < livres.size(); i++) {
				// Markers follow the server's order, with coordinates parsed from the server's
				// strings.
				assertEquals(Double.parseDouble(livres.get(i).getLatitude()), markers.get(i).getCoordinate().getLatitude(), 1e-9);
				assertEquals(Double.parseDouble(livres.get(i).getLongitude()), markers.get(i).getCoordinate().getLongitude(), 1e-9);
			}
			// Showing the cars does not move the map centre.
			assertEquals(LAT, mapa(mapa).getCenter().getLatitude(), 1e-9);
			mapa(mapa).setZoomLevel(18.0);
		}
	}

	@Test
	public void menuAndKeysOfTheMapScreen() throws Exception {
		MapaOld mapa = openMap();
		fix(-22.9120, -43.1760);
		// The position button recentres the map on the newest fix, not on the first one.
		click(mapa, R.id.Origem_button_posicao);
		assertEquals(-22.9120, mapa(mapa).getCenter().getLatitude(), 1e-9);

		click(mapa, R.id.buttonMenu);
		click(mapa, R.id.buttonPedidos);
		nextIntent(mapa, HistoricoPedidoListActivity.class);
		click(mapa, R.id.buttonMenu);
		assertTrue(shown(mapa, R.id.sair));
		// Back closes the open menu instead of asking anything.
		back(mapa);
		assertFalse(shown(mapa, R.id.sair));

		click(mapa, R.id.Origem_button_confirma);
		waitFor("the origin's address", () -> shown(mapa, R.id.Origem_button_confirma));
		// Back during the origin step offers to start over. Answering yes restores the first
		// step's button and title.
		back(mapa);
		assertEquals("Iniciar novo Pedido ?", yes());
		assertEquals("Avançar", texto(mapa, R.id.Origem_button_confirma));
		assertEquals("Local de partida", texto(mapa, R.id.texto_localiza));
		// Back at the first step offers to close the app. Answering yes clears the stored user,
		// opens login and finishes.
		back(mapa);
		assertEquals("Deseja fechar o Aplicativo ?", yes());
		assertEquals("", Util.getPreference(app, "usuario", ""));
		nextIntent(mapa, LoginActivity.class);
		assertTrue(mapa.isFinishing());

		// A VOLTAR extra of "back" shows the current-rides button, which opens the list and
		// finishes the map. With "notback" the exit button still finishes the screen.
		MapaOld daLista = Robolectric.buildActivity(MapaOld.class, new Intent(app, MapaOld.class).putExtra("VOLTAR", "back")).setup().get();
		assertTrue(shown(daLista, R.id.buttonAtuais));
		click(daLista, R.id.buttonAtuais);
		nextIntent(daLista, AcompanhamentoListActivity.class);
		assertTrue(daLista.isFinishing());
		MapaOld outro = Robolectric.buildActivity(MapaOld.class, new Intent(app, MapaOld.class).putExtra("VOLTAR", "notback")).setup().get();
		click(outro, R.id.buttonSair);
		assertTrue(outro.isFinishing());

		// Without the extra the current-rides button stays hidden. Once allowed, the screen
		// registers location listeners, and destroying it must remove them all.
		ActivityController<MapaOld> semVoltar = Robolectric.buildActivity(MapaOld.class).setup();
		assertFalse(shown(semVoltar.get(), R.id.buttonAtuais));
		StartApp.allow(semVoltar.get());
		waitFor("the positioning", () -> !shadowOf(locations()).getLocationUpdateListeners().isEmpty());
		click(semVoltar.get(), R.id.buttonSair);
		semVoltar.pause().stop().destroy();
		assertTrue(shadowOf(locations()).getLocationUpdateListeners().isEmpty());
	}
}
