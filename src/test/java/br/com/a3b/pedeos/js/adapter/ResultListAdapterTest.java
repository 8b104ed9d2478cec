/*
 * Checks under Robolectric how ResultListAdapter fills a row from a DiscoveryResult: the name view
 * gets the title, and the vicinity view gets the vicinity with each <br/> turned into a space. It
 * also checks that a row passed back in is reused for the next position.
 */
package br.com.a3b.pedeos.js.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.here.android.mpa.search.DiscoveryResult;

import br.com.a3b.pedeos.js.R;

/** A search result row shows the title and the vicinity on one line. */
@RunWith(RobolectricTestRunner.class)
public class ResultListAdapterTest {

	@Test
	public void rowShowsTitleAndVicinityWithBreaksAsSpaces() {
		// Both vicinities hold breaks, one with two <br/> and one with one, so the test covers
		// more than a single break per address.
		ResultListAdapter adapter = new ResultListAdapter(RuntimeEnvironment.getApplication(), R.layout.result_list_item, Arrays.asList(
				new DiscoveryResult("Confeitaria Colombo", "Rua Gonçalves Dias, 32<br/>Centro<br/>Rio de Janeiro"),
				new DiscoveryResult("Paço Imperial", "Praça XV de Novembro, 48<br/>Centro")));
		ListView lista = new ListView(RuntimeEnvironment.getApplication());
		// A null convertView makes the adapter inflate a new row from result_list_item, with the
		// ListView as its parent.
		View linha = adapter.getView(0, null, lista);
		assertEquals("Confeitaria Colombo", ((TextView) linha.findViewById(R.id.name)).getText().toString());
		// Each <br/> becomes one space, so three address pieces join with two spaces and nothing
		// is added at either end.
		assertEquals("Rua Gonçalves Dias, 32 Centro Rio de Janeiro", ((TextView) linha.findViewById(R.id.vicinity)).getText().toString());
		// The first row handed back as convertView must come back as the same instance, rebound
		// rather than inflated anew.
		assertSame(linha, adapter.getView(1, linha, lista));
		// The reused row now shows the second result, so binding overwrites the earlier text.
		assertEquals("Praça XV de Novembro, 48 Centro", ((TextView) linha.findViewById(R.id.vicinity)).getText().toString());
	}
}
