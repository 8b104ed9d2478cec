/*
 * Runs NetworkRequests through the HttpRequestManager singleton against a raw ServerSocket, where
 * each test scripts the reply per connection and then polls until the listener is called. Pedido
 * records every response code its listener receives, the parsed body, and the name of the thread
 * that parsed it. The tests check that a connection closed unanswered is retried, that an HTTP
 * error is told after one attempt, and that a refused connection is told with 500 only after the
 * last attempt. They also check that a cut body is told as 500, and that a cancel during the
 * answer gives one call and no parsing.
 */
package com.here.android.mpa.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpRequestManager retries after an I/O error, tells its listener of failures and cancels. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestManagerTest {

	private ServerSocket server;

	/** A request that keeps its parsed body and the response code of every listener call. */
	static class Pedido extends NetworkRequest implements ResponseListener {
		/**
		 * Copy-on-write, because the manager's threads add to the list while the test thread polls
		 * it.
		 */
		final List<Integer> avisos = new CopyOnWriteArrayList<>();
		/**
		 * Volatile, so the test thread sees values written on the parsing thread.
		 */
		volatile String corpo, leitor;

		Pedido(String url) throws Exception {
			setUrl(new URL(url));
			setResponseListener(this);
		}

		@Override
		public void parseResponse(InputStream stream) {
			try {
				corpo = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// Recorded so the first test can check that parsing ran on a parsing-pool- thread.
			leitor = Thread.currentThread().getName();
		}

		@Override
		public void onRequestComplete(NetworkRequest request) {
			avisos.add(getResponseCode());
		}
	}

	interface Resposta {
		void servir(int conexao, Socket socket) throws Exception;
	}

	/** A local server that reads each request and hands the connection (numbered from 1) on. */
	private String servir(Resposta resposta) throws Exception {
		// Port 0 picks a free port, and binding to loopback keeps the server local.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread aceita = new Thread(() -> {
			// n counts accepted connections from 1, so a script can stay silent on the first ones.
			for (int n = 1; !server.isClosed(); n++) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
					// Skips the request line and the headers up to the blank line. A connection
					// that closes first makes readLine return null, and the resulting exception
					// ends only that connection.
					while (!in.readLine().isEmpty()) {
					}
					// A script that writes nothing lets try-with-resources close the socket
					// unanswered, which the client sees as an I/O error.
					resposta.servir(n, socket);
				} catch (Exception e) {
					// Once fechar closes the server, accept fails and the thread ends; any other
					// error moves on to the next connection.
					if (server.isClosed()) {
						return;
					}
				}
			}
		});
		// Daemon, so a thread still blocked in accept does not keep the JVM alive.
		aceita.setDaemon(true);
		aceita.start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/x";
	}

	private static void responder(Socket socket, int codigo, String corpo) throws Exception {
		// Content-Length counts chars, which equals the byte count for the ASCII bodies used here;
		// Connection: close ends each exchange.
		socket.getOutputStream().write(("HTTP/1.1 " + codigo + " X\r\nContent-Length: " + corpo.length()
				+ "\r\nConnection: close\r\n\r\n" + corpo).getBytes(StandardCharsets.UTF_8));
	}

	private static Pedido executar(Pedido pedido) throws InterruptedException {
		HttpRequestManager.getInstance(RuntimeEnvironment.getApplication()).execute(pedido);
		return esperar(pedido);
	}

	private static Pedido esperar(Pedido pedido) throws InterruptedException {
		// Polls for the first listener call every 10 ms, for up to 30 seconds.
		long fim = System.currentTimeMillis() + 30000;
		while (pedido.avisos.isEmpty()) {
			if (System.currentTimeMillis() > fim) {
				fail("the listener was not told");
			}
			Thread.sleep(10);
		}
		return pedido;
	}

	@After
	public void fechar() throws Exception {
		if (server != null) {
			server.close();
		}
	}

	@Test
	public void anIOErrorIsRetriedAndOnlyTheAnswerIsTold() throws Exception {
		// the first two connections close unanswered (the JDK itself may retry one of them)
		Pedido pedido = executar(new Pedido(servir((n, socket) -> {
			if (n > 2) {
				responder(socket, 200, "resposta");
			}
		})));
		// The failed attempts produce no listener call; only the final 200 is told.
		assertEquals(Arrays.asList(200), pedido.avisos);
		assertEquals("resposta", pedido.corpo);
		assertTrue(pedido.leitor.startsWith("parsing-pool-"));
		// This is a lower bound only, because some retried connections may not be counted by the
		// manager.
		assertTrue(pedido.getAttemptCount() >= 2);
	}

	@Test
	public void anHttpErrorIsToldAtOnceAndARefusedConnectionAfterTheLastAttempt() throws Exception {
		Pedido negado = executar(new Pedido(servir((n, socket) -> responder(socket, 404, "nada"))));
		assertEquals(Arrays.asList(404), negado.avisos);
		// An HTTP error is neither retried nor parsed.
		assertEquals(1, negado.getAttemptCount());
		assertNull(negado.corpo);

		ServerSocket livre = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int porta = livre.getLocalPort();
		livre.close();
		Pedido recusado = executar(new Pedido("http://127.0.0.1:" + porta + "/x"));
		assertEquals(Arrays.asList(500), recusado.avisos);
		// Twenty attempts are all refused, then the listener gets a single call with 500.
		assertEquals(20, recusado.getAttemptCount());
	}

	@Test
	public void anAnswerCutWhileItsBodyIsReadIsToldAsAFailure() throws Exception {
		Pedido pedido = executar(new Pedido(servir((n, socket) -> socket.getOutputStream().write(
				"HTTP/1.1 200 X\r\nTransfer-Encoding: chunked\r\n\r\n10\r\nparte".getBytes(StandardCharsets.UTF_8)))));
		assertEquals(Arrays.asList(500), pedido.avisos);
		assertNull(pedido.corpo);
	}

	@Test
	public void aRequestCancelledWhileItsAnswerComesIsToldAndNotParsed() throws Exception {
		CountDownLatch chegou = new CountDownLatch(1), cancelado = new CountDownLatch(1);
		Pedido pedido = new Pedido(servir((n, socket) -> {
			// chegou shows that the request reached the server, which then holds its answer until
			// the test has cancelled.
			chegou.countDown();
			cancelado.await();
			responder(socket, 200, "tarde");
		}));
		HttpRequestManager.getInstance(RuntimeEnvironment.getApplication()).execute(pedido);
		assertTrue(chegou.await(30, TimeUnit.SECONDS));
		pedido.cancel();
		cancelado.countDown();
		esperar(pedido);
		// The cancelled request gets exactly one listener call, and the late answer is not parsed.
		assertEquals(1, pedido.avisos.size());
		assertTrue(pedido.isCancelled());
		assertNull(pedido.corpo);
	}
}
