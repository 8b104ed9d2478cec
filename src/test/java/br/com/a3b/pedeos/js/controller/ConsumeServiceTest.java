/*
 * Drives CadastroService against a local HTTP server that takes each request and closes it without
 * an answer. It checks what the user sees once the retries run out: the generic error, both in a
 * dialog and in a toast. The handler counts every request it receives, so the test pins one first
 * attempt plus three retries.
 */
package br.com.a3b.pedeos.js.controller;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import br.com.a3b.pedeos.js.AppTestBase;
import br.com.a3b.pedeos.js.CadastroClienteActivity;
import br.com.a3b.pedeos.js.R;
import br.com.a3b.pedeos.js.model.CadastroClienteRQ;
import br.com.a3b.pedeos.js.model.Cliente;
import br.com.a3b.pedeos.js.utils.Util;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;

/** ConsumeService: a request that fails on the network is tried again three times, then the error is shown. */
public class ConsumeServiceTest extends AppTestBase {

	@Test
	public void aNetworkFailureIsRetriedThreeTimesThenTheGenericErrorIsShown() throws Exception {
		// The handler runs on the server's own thread, so the count is kept in an atomic.
		AtomicInteger tentativas = new AtomicInteger();
		// Port 0 lets the system pick a free port; a backlog of 0 means the default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			tentativas.incrementAndGet();
			// Draining the body lets the client finish sending, so the failure lands on the
			// missing answer and not on the send.
			ex.getRequestBody().readAllBytes();
			ex.close(); // no answer: the connection drops
		});
		server.start();
		try {
			// The main web-service preference is pointed at the chosen port before the activity
			// and the service are built.
			Util.setPreference(app, WebServiceURLHelper.MAIN_PREFERENCE, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
			CadastroClienteRQ cadastro = new CadastroClienteRQ();
			cadastro.setCliente(new Cliente());
			CadastroClienteActivity activity = Robolectric.buildActivity(CadastroClienteActivity.class).setup().get();
			new CadastroService(activity, cadastro).executeService();
			assertEquals(app.getString(R.string.GENERIC_ERROR), dialogMessage());
			assertEquals(app.getString(R.string.GENERIC_ERROR), ShadowToast.getTextOfLatestToast());
			// Four is the first attempt plus three retries, each reaching the handler once.
			assertEquals(4, tentativas.get());
		} finally {
			// The server is stopped even when an assertion fails, which frees its port and thread.
			server.stop(0);
		}
	}
}
