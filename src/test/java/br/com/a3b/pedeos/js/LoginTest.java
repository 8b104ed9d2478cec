/*
 * Exercises LoginActivity against the test server. A successful sign-in stores the token and the
 * server's settings in preferences and in ClientSingleton, then opens the map and finishes. A
 * wrong password shows the server's own error text in a dialog, while an empty field or a missing
 * network shows a toast. A kept session stores the e-mail and the password's MD5 so the next
 * launch skips the form. Pressing back on the ride list clears a session that was not kept and
 * returns to login.
 */
package br.com.a3b.pedeos.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import br.com.a3b.pedeos.js.utils.ClientSingleton;
import br.com.a3b.pedeos.js.utils.Util;

/** Sign in, and stay signed in. */
public class LoginTest extends AppTestBase {

	@Test
	public void signInStoresTheSessionAndOpensTheMap() throws Exception {
		String email = newClient("segredo1");
		LoginActivity login = signIn(email, "segredo1", false);
		nextIntent(login, MapaOld.class);
		String token = Util.getPreference(app, "token", "");
		assertEquals(token, ClientSingleton.getInstance().getCliente().getToken());
		// Error code 0 shows the stored token is accepted by the server.
		assertEquals(0, servers.webService.consultar(token, false).getErro().getCodigo());
		assertEquals("5.50", Util.getPreference(app, "valor_inicial", ""));
		assertEquals("chave-local", Util.getPreference(app, "pusherId", ""));
		assertEquals("10", Util.getPreference(app, "antecedencia", ""));
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersErrorText() throws Exception {
		String email = newClient("segredo1");
		signIn(email, "outra", false);
		assertEquals("E-mail ou senha inválidos", dialogMessage());
	}

	@Test
	public void emptyFieldOrNoNetworkIsToldByAToast() throws Exception {
		signIn("", "segredo1", false);
		assertEquals(app.getString(R.string.erro), ShadowToast.getTextOfLatestToast());
		// With no active network the app must stop at the connectivity check. This is set after
		// the empty-field case so that case still fails on the field.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		signIn("a@b.com", "segredo1", false);
		assertEquals(app.getString(R.string.seminternet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keptSessionSignsInByItselfAndBackClearsAnUnkeptOne() throws Exception {
		String email = newClient("segredo2");
		nextIntent(signIn(email, "segredo2", true), MapaOld.class);
		assertEquals(email, Util.getPreference(app, "usuario", ""));
		// Only the MD5 of the password is kept, not the password itself.
		assertEquals(Util.md5("segredo2"), Util.getPreference(app, "chave", ""));
		LoginActivity again = (LoginActivity) StartApp.launch();
		nextIntent(again, MapaOld.class);

		// Turning the keep flag off makes the back key on the list clear the stored user and go
		// back to login.
		ClientSingleton.getInstance().setSempreConectado(false);
		AcompanhamentoListActivity list = Robolectric.buildActivity(AcompanhamentoListActivity.class).setup().get();
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("", Util.getPreference(app, "usuario", ""));
		nextIntent(list, LoginActivity.class);
	}
}
