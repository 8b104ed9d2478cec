/*
 * Tests the get and post of WSConsultas against a local HttpServer that echoes the method, path
 * and query, the Accept header and the body. Each call returns a two-slot array holding the status
 * first and the body second. A port just freed by a ServerSocket gives a refused connection, for
 * which both calls return status 0 and a fixed text. The second test sends a long answer of
 * multibyte characters through WSConsultas and through WebServiceCliente.
 */
package br.com.a3b.pedeos.js.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import br.com.a3b.pedeos.js.ws.WebServiceCliente;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON helper against a local server; the services' client (WebServiceCliente) reads alike. */
@RunWith(RobolectricTestRunner.class)
public class WSConsultasTest {

	/**
	 * Joins the status and the body with a space, so one assertEquals checks both slots.
	 */
	private static String resultado(StringBuilder[] r) {
		return r[0] + " " + r[1];
	}

	@Test
	public void getAndPostGiveStatusAndBodyAndARefusedConnectionGivesNetworkFailure() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The echo ends with the raw body, so an empty GET body leaves a trailing space in the
			// expected text.
			byte[] corpo = (ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Accept") + " "
					+ new String(ex.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
			// POST gets 201 and every other method gets 404, showing that a status other than 200
			// still comes back with its body.
			ex.sendResponseHeaders(ex.getRequestMethod().equals("POST") ? 201 : 404, corpo.length);
			ex.getResponseBody().write(corpo);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/corrida/consultar?id=7";
		try {
			WSConsultas ws = new WSConsultas();
			// The Accept header application/json is sent on GET too, and the query string reaches
			// the server intact.
			assertEquals("404 GET /corrida/consultar?id=7 application/json ", resultado(ws.get(url)));
			assertEquals("201 POST /corrida/consultar?id=7 application/json {\"os\":\"12\"}", resultado(ws.post(url, "{\"os\":\"12\"}")));
		} finally {
			server.stop(0);
		}
		int fechada;
		// Binding a free port and closing it at once leaves nothing listening there when the
		// requests are made.
		try (ServerSocket socket = new ServerSocket(0)) {
			fechada = socket.getLocalPort();
		}
		String recusada = "http://127.0.0.1:" + fechada + "/";
		// Status 0 marks a failure before any HTTP answer, and the body slot carries the message
		// instead.
		assertEquals("0 Falha de rede!", resultado(new WSConsultas().get(recusada)));
		assertEquals("0 Falha de rede!", resultado(new WSConsultas().post(recusada, "{}")));
	}

	@Test
	public void aLongAnswerKeepsItsAccentsWhereverTheReadsSplitIt() throws Exception {
		// ç and ã take two UTF-8 bytes each, so 1000 repeats make 5000 bytes, and reads of the
		// stream can end inside a character.
		String texto = "ção".repeat(1000);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.getRequestBody().readAllBytes();
			byte[] corpo = texto.getBytes(UTF_8);
			// The exact byte length is declared, so the client reads up to that end.
			ex.sendResponseHeaders(200, corpo.length);
			ex.getResponseBody().write(corpo);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/corrida/consultarHistorico";
		try {
			assertEquals(texto, new WSConsultas().get(url)[1].toString());
			assertEquals(texto, new WSConsultas().post(url, "{}")[1].toString());
			// WebServiceCliente is built both with and without an argument, and both forms must
			// decode alike.
			assertEquals(texto, new WebServiceCliente("t").get(url)[1].toString());
			assertEquals(texto, new WebServiceCliente().post(url, "{}")[1].toString());
		} finally {
			server.stop(0);
		}
	}
}
