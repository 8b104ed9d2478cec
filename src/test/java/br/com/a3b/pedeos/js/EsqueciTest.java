/*
 * Drives the forgotten-password screen opened from the login screen. abrirEsqueci fills the
 * e-mail, new password and confirmation, then presses recover. One test expects a success dialog,
 * the screen closing and a sign-in that works with the new password. The other expects a toast for
 * a mismatched confirmation or an empty e-mail, with no dialog shown.
 */
package br.com.a3b.pedeos.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recover the password. */
public class EsqueciTest extends AppTestBase {

	/**
	 * Each call launches the app again, so one test can make several attempts. The screen is
	 * returned right after the recover press, before any result is checked.
	 */
	private static Esqueci abrirEsqueci(String email, String senha, String confirma) throws Exception {
		LoginActivity login = (LoginActivity) StartApp.launch();
		click(login, R.id.esqueciLayout);
		Esqueci esqueci = next(login, Esqueci.class);
		type(esqueci, R.id.esqueciEditEmail, email);
		type(esqueci, R.id.esqueciEditSenha, senha);
		type(esqueci, R.id.esqueciEditConfirmaSenha, confirma);
		click(esqueci, R.id.recuperaSenha);
		return esqueci;
	}

	@Test
	public void theNewPasswordIsStoredAndThenSignsIn() throws Exception {
		String email = newClient("antiga1");
		Esqueci esqueci = abrirEsqueci(email, "nova12", "nova12");
		assertEquals(app.getString(R.string.registra_recupera_sucesso), dialogMessage());
		ShadowDialog.getLatestDialog().dismiss();
		waitFor("the screen closed", esqueci::isFinishing);
		nextIntent(signIn(email, "nova12", false), MapaOld.class);
	}

	@Test
	public void mismatchOrEmptyFieldIsToldByAToastAndNothingIsSent() throws Exception {
		abrirEsqueci("ana@exemplo.com", "nova12", "nova13");
		assertEquals(app.getString(R.string.erroSenha), ShadowToast.getTextOfLatestToast());
		abrirEsqueci("", "nova12", "nova12");
		assertEquals(app.getString(R.string.preencha), ShadowToast.getTextOfLatestToast());
		// Neither attempt got past its toast, so no result dialog was opened.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
