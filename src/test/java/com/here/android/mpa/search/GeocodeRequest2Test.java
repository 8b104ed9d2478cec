/*
 * Executes a GeocodeRequest2, waits through waitFor until its callback has added the results, and
 * checks the single place returned. The second test checks the IllegalArgumentException message
 * for each argument the builder refuses, and that 100 is still accepted as a collection size.
 */
package com.here.android.mpa.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.here.android.mpa.common.GeoCoordinate;

import br.com.a3b.pedeos.js.AppTestBase;

/** Free-text geocoding through GeocodeRequest2 against the map services, and what it refuses. */
public class GeocodeRequest2Test extends AppTestBase {

	private static final GeoCoordinate CENTRO = new GeoCoordinate(-22.910117, -43.179467);

	@Test
	public void queryInAnAreaGivesTheNearestPlacesUpToTheCollectionSize() {
		List<List<GeocodeResult>> respostas = new ArrayList<>();
		// The search area and a collection size of 1 cap the answer at one place.
		ErrorCode enviado = new GeocodeRequest2("Rua do Ouvidor e Rua Uruguaiana").setSearchArea(CENTRO, 2000)
				.setCollectionSize(1).execute((data, error) -> respostas.add(data));
		// NONE means only that the request was sent; the places arrive later through the callback.
		assertEquals(ErrorCode.NONE, enviado);
		// The result list arrives after execute returns, so the test waits instead of asserting at
		// once.
		waitFor("the places", () -> !respostas.isEmpty());
		assertEquals(1, respostas.get(0).size());
		Location lugar = respostas.get(0).get(0).getLocation();
		assertEquals("Rua Uruguaiana, 1 - Centro, Rio de Janeiro", lugar.getAddress().getText());
		// A tolerance of 1e-9 makes this an exact check of the four-decimal latitude.
		assertEquals(-22.9068, lugar.getCoordinate().getLatitude(), 1e-9);
	}

	@Test
	public void refusesNoQueryNoRadiusAndACollectionSizeOutside1To100() {
		recusa("Query text is null", () -> new GeocodeRequest2(null));
		recusa("Query text is empty", () -> new GeocodeRequest2(""));
		recusa("Search radius must be greater than 0", () -> new GeocodeRequest2("Rua do Ouvidor").setSearchArea(CENTRO, 0));
		recusa("Collection size value must be greater than zero", () -> new GeocodeRequest2("Rua do Ouvidor").setCollectionSize(0));
		recusa("Collection size value cannot be greater than 100", () -> new GeocodeRequest2("Rua do Ouvidor").setCollectionSize(101));
		// 100 is the upper bound itself and is kept unchanged.
		assertEquals(100, new GeocodeRequest2("Rua do Ouvidor").setCollectionSize(100).getCollectionSize());
	}

	private static void recusa(String mensagem, Runnable pedido) {
		try {
			pedido.run();
			// Reached only when nothing was thrown, and the message names the refusal that did not
			// happen.
			fail("accepted: " + mensagem);
		} catch (IllegalArgumentException e) {
			// Messages are compared exactly, so their wording must stay as it is.
			assertEquals(mensagem, e.getMessage());
		}
	}
}
