package br.com.a3b.pedeos.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import java.sql.Timestamp;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapFragment;

import br.com.a3b.pedeos.js.model.Cliente;
import br.com.a3b.pedeos.js.model.Corrida;
import br.com.a3b.pedeos.js.model.CorridaRQ;
import br.com.a3b.pedeos.js.model.Endereco;
import br.com.a3b.pedeos.js.model.TipoCorrida;
import br.com.a3b.pedeos.js.utils.ClientSingleton;
import br.com.a3b.pedeos.js.utils.Util;
import stubs.Servers;

/** Starts the stand-in servers of stubs/ once and points the app at them; waits on conditions. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static Servers servers;
	private static int clients;
	protected Application app;

	@Before
	public void pointAtStubs() throws Exception {
		if (servers == null) {
			servers = Servers.start(true);
		}
		app = RuntimeEnvironment.getApplication();
		servers.pointApp(app);
		ClientSingleton.getInstance().setCliente(null);
	}

	/** Runs the main looper until the condition holds; the app's own threads decide when. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The intent of the activity that the given one starts next, once it has started it. */
	protected static Intent nextIntent(Activity from, Class<? extends Activity> expected) {
		Intent[] started = new Intent[1];
		waitFor(expected.getSimpleName() + " started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** The activity that the given one starts next, built and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		return Robolectric.buildActivity(expected, nextIntent(from, expected)).setup().get();
	}

	/** A client stored on the web service replacement, as registering would store it. */
	protected static String newClient(String password) {
		Cliente cliente = new Cliente();
		cliente.setEmail(newEmail());
		cliente.setSenha(Util.md5(password));
		cliente.setNome("Ana");
		cliente.setSobreNome("Souza");
		servers.webService.incluirCliente(cliente);
		return cliente.getEmail();
	}

	/** Signs in from the start screen as a person would; returns the sign-in screen. */
	protected static LoginActivity signIn(String email, String password, boolean keep) throws Exception {
		LoginActivity login = (LoginActivity) StartApp.launch();
		type(login, R.id.logEditEmail, email);
		type(login, R.id.logEditSenha, password);
		((CheckBox) login.findViewById(R.id.checkBoxManterConectado)).setChecked(keep);
		click(login, R.id.logButtonOk);
		return login;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The message of the dialog that the screen shows next (progress dialogs aside). */
	protected static String dialogMessage() {
		waitFor("a dialog", () -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
		});
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	protected static void press(Dialog dialog) {
		dialog.findViewById(android.R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Answers the latest dialog with its positive button; returns its message. */
	protected static String yes() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		press(dialog);
		return message;
	}

	/** A new e-mail address for each client that a test registers. */
	protected static String newEmail() {
		return "cliente" + (++clients) + "." + System.nanoTime() + "@exemplo.com.br";
	}

	/** A token of the client from a sign-in on the server itself. */
	protected static String token(String email, String senha) {
		return servers.webService.login(email, Util.md5(senha)).getToken();
	}

	/** A ride ordered on the server with the client's token; the server fills in its os. */
	protected static Corrida pedir(String token, TipoCorrida tipo) {
		Corrida corrida = new Corrida();
		corrida.setOrigem(endereco("Rua do Ouvidor", 50, "-22.9030;-43.1760"));
		corrida.setDestino(endereco("Avenida Rio Branco", 120, "-22.9060;-43.1770"));
		corrida.setTipoCorrida(tipo);
		corrida.setSolicitacao(Timestamp.valueOf("2024-03-07 14:35:00"));
		CorridaRQ rq = new CorridaRQ();
		rq.setToken(token);
		rq.setCorrida(corrida);
		assertEquals(0, servers.webService.incluirCorrida(rq).getErro().getCodigo());
		return corrida;
	}

	private static Endereco endereco(String rua, int numero, String ponto) {
		Endereco endereco = new Endereco();
		endereco.setLogradouro(rua);
		endereco.setNumero(numero);
		endereco.setComplemento("Casa");
		endereco.setBairro("Centro");
		endereco.setCidade("Rio de Janeiro");
		endereco.setLatLng(ponto);
		return endereco;
	}

	/** Ends the list screen's polling thread and waits until it has ended. */
	protected static void parar(Activity lista) {
		Thread thread = lista instanceof AcompanhamentoListActivity ? ((AcompanhamentoListActivity) lista).threadLocation
				: ((HistoricoPedidoListActivity) lista).threadLocation;
		thread.interrupt();
		waitFor("the polling thread's end", () -> !thread.isAlive());
	}

	protected static String topo(Activity lista) {
		return texto(lista, R.id.topo_listview);
	}

	protected static View linha(Activity lista, int posicao) {
		ListView listView = lista.findViewById(R.id.list);
		return listView.getAdapter().getView(posicao, null, listView);
	}

	protected static String texto(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String texto(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static Map mapa(Activity activity) {
		return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.mapfragment)).getMap();
	}
}
