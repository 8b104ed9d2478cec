/*
 * Tests registration opened from the sign-in screen. A full registration stores the client with
 * its phone split into ddd and number, and saves the credentials so the next launch signs in on
 * its own. Form faults are told one at a time by toast, in the order they are checked, and an
 * e-mail already stored is refused with the server's text and no navigation.
 */
package br.com.a3b.pedeos.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import br.com.a3b.pedeos.js.model.Telefone;
import br.com.a3b.pedeos.js.utils.Util;

/** Register. */
public class CadastroClienteTest extends AppTestBase {

	private static CadastroClienteActivity abrirCadastro() throws Exception {
		LoginActivity login = (LoginActivity) StartApp.launch();
		// The register link on the sign-in screen starts CadastroClienteActivity.
		click(login, R.id.registroLayout);
		return next(login, CadastroClienteActivity.class);
	}

	/**
	 * The surname is always Lima; the other fields vary from case to case.
	 */
	private static void preencher(Activity cadastro, String email, String nome, String telefone, String senha, String confirma) {
		type(cadastro, R.id.registroEditEmail, email);
		type(cadastro, R.id.registroEditNome, nome);
		type(cadastro, R.id.registroEditSobrenome, "Lima");
		type(cadastro, R.id.registroEditTelefone, telefone);
		type(cadastro, R.id.registroEditSenha, senha);
		type(cadastro, R.id.registroEditSenhaConfirma, confirma);
	}

	private String toastAoCadastrar(Activity cadastro) {
		click(cadastro, R.id.registrobuttonCadastrar);
		// Only the latest toast is read, so each call returns the first fault found on that click.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerStoresTheClientAndSignInThenUsesTheSavedCredentials() throws Exception {
		CadastroClienteActivity cadastro = abrirCadastro();
		String email = newEmail();
		// md5 of "senha53" starts with 0: register and sign in must send the same string
		preencher(cadastro, email, "Bruno", "", "senha53", "senha53");
		EditText telefone = cadastro.findViewById(R.id.registroEditTelefone);
		// Typed one digit at a time so the mask reformats after each keystroke, as it does when a
		// person types.
		for (char digito : "21987654321".toCharArray()) {
			telefone.append(String.valueOf(digito));
		}
		assertEquals("(21)98765-4321", telefone.getText().toString());
		Button cadastrar = cadastro.findViewById(R.id.registrobuttonCadastrar);
		// Register stays disabled until the terms box is ticked.
		assertFalse(cadastrar.isEnabled());
		click(cadastro, R.id.chckBxTermo);
		assertTrue(cadastrar.isEnabled());
		click(cadastro, R.id.textView_termos_de_uso);
		// The terms link opens the terms page with ACTION_VIEW instead of a screen of the app.
		Intent termos = shadowOf(cadastro).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, termos.getAction());
		assertTrue(termos.getDataString().endsWith("termosDeUso.html"));

		click(cadastro, R.id.registrobuttonCadastrar);
		assertEquals(app.getString(R.string.registra_usuario_sucesso), dialogMessage());
		Telefone salvo = servers.webService.login(email, Util.md5("senha53")).getCliente().getTelefone();
		// The masked "(21)98765-4321" is stored as ddd 21 and number 987654321.
		assertEquals("21/987654321", salvo.getDdd() + "/" + salvo.getNumero());
		ShadowDialog.getLatestDialog().dismiss();
		// Dismissing the success dialog leads back to LoginActivity, with the e-mail and its md5
		// digest kept as usuario and chave.
		nextIntent(cadastro, LoginActivity.class);
		assertEquals(email, Util.getPreference(app, "usuario", ""));
		assertEquals(Util.md5("senha53"), Util.getPreference(app, "chave", ""));
		// A fresh launch signs in with the saved credentials and goes straight to MapaOld.
		nextIntent(StartApp.launch(), MapaOld.class);
	}

	@Test
	public void eachFaultOfTheFormIsToldInTheOrderItIsChecked() throws Exception {
		CadastroClienteActivity cadastro = abrirCadastro();
		click(cadastro, R.id.chckBxTermo);
		// Every field starts wrong, and each fix below uncovers the next fault: the e-mail, then
		// the empty name, then ddd 01, then the passwords that differ.
		preencher(cadastro, "bruno@exemplo", "", "01987654321", "abc123", "abc124");
		assertEquals(app.getString(R.string.email_invalido), toastAoCadastrar(cadastro));
		type(cadastro, R.id.registroEditEmail, "bruno@exemplo.com");
		assertEquals(app.getString(R.string.preencha), toastAoCadastrar(cadastro));
		type(cadastro, R.id.registroEditNome, "Bruno");
		assertEquals(app.getString(R.string.ddd), toastAoCadastrar(cadastro));
		type(cadastro, R.id.registroEditTelefone, "21987654321");
		assertEquals(app.getString(R.string.erroSenha), toastAoCadastrar(cadastro));
		type(cadastro, R.id.registroEditSenhaConfirma, "abc123");
		// A one-digit phone is told as an unfilled field, not as a ddd fault.
		type(cadastro, R.id.registroEditTelefone, "2");
		assertEquals(app.getString(R.string.preencha), toastAoCadastrar(cadastro));
		// Faults are told by toast only, and no dialog is opened.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void anEmailAlreadyStoredIsRefusedWithTheServersText() throws Exception {
		String email = newClient("segredo1");
		CadastroClienteActivity cadastro = abrirCadastro();
		preencher(cadastro, email, "Bruno", "21987654321", "outra1", "outra1");
		click(cadastro, R.id.chckBxTermo);
		click(cadastro, R.id.registrobuttonCadastrar);
		// The dialog shows the server's description as given, including the e-mail.
		assertEquals("E-mail já cadastrado: " + email, dialogMessage());
		// The stored client keeps its old password: signing in with it still gives codigo 0.
		assertEquals(0, servers.webService.login(email, Util.md5("segredo1")).getErro().getCodigo());
		ShadowDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
		// After the dialog is dismissed, the screen stays open, nothing is started and no
		// credentials are saved.
		assertNull(shadowOf(cadastro).getNextStartedActivity());
		assertFalse(cadastro.isFinishing());
		assertEquals("", Util.getPreference(app, "usuario", ""));
	}
}
