/*
 * Stand-in for the hosted push service (not the real service): a WebSocket server on 127.0.0.1
 * (Java-WebSocket) speaking the part of the Pusher protocol that the app's pusher-java-client
 * uses: connection established with a socket id, pusher:subscribe → subscription succeeded,
 * pusher:ping → pusher:pong, and enviar() sends an event to every socket subscribed to a channel.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer extends WebSocketServer {

	private final CountDownLatch pronto = new CountDownLatch(1);
	private final AtomicInteger conexoes = new AtomicInteger();
	private volatile Exception falha;

	/** port 0 takes any free port. */
	public PushServer(int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		setReuseAddr(true);
	}

	/** Returns once the server listens. */
	@Override
	public void start() {
		super.start();
		try {
			if (!pronto.await(10, TimeUnit.SECONDS)) {
				throw new IllegalStateException("push server did not start");
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
		if (falha != null) {
			throw new IllegalStateException(falha);
		}
	}

	@Override
	public void stop() {
		try {
			super.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Sends {event, channel, data} to every socket subscribed to the channel; returns how many. */
	public int enviar(String canal, String evento, String dadosJson) {
		int enviados = 0;
		for (WebSocket conn : getConnections()) {
			Set<String> canais = conn.getAttachment();
			if (conn.isOpen() && canais != null && canais.contains(canal)) {
				conn.send(quadro(evento, canal, dadosJson));
				enviados++;
			}
		}
		return enviados;
	}

	/** Whether some socket is subscribed to the channel (tests wait on it before sending). */
	public boolean temInscrito(String canal) {
		for (WebSocket conn : getConnections()) {
			Set<String> canais = conn.getAttachment();
			if (conn.isOpen() && canais != null && canais.contains(canal)) {
				return true;
			}
		}
		return false;
	}

	/** A Pusher frame; data travels as a JSON-encoded string. */
	private static String quadro(String evento, String canal, String dados) {
		JsonObject quadro = new JsonObject();
		quadro.addProperty("event", evento);
		if (canal != null) {
			quadro.addProperty("channel", canal);
		}
		quadro.addProperty("data", dados);
		return quadro.toString();
	}

	@Override
	public void onStart() {
		pronto.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		conn.setAttachment(ConcurrentHashMap.newKeySet());
		int n = conexoes.incrementAndGet();
		conn.send(quadro("pusher:connection_established", null,
				"{\"socket_id\":\"" + (100000 + n) + "." + (700000 + n) + "\",\"activity_timeout\":120}"));
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		JsonObject mensagem = JsonParser.parseString(message).getAsJsonObject();
		JsonElement dados = mensagem.get("data");
		if (dados != null && dados.isJsonPrimitive()) {
			dados = JsonParser.parseString(dados.getAsString());
		}
		switch (mensagem.get("event").getAsString()) {
		case "pusher:subscribe":
			String canal = dados.getAsJsonObject().get("channel").getAsString();
			conn.<Set<String>>getAttachment().add(canal);
			conn.send(quadro("pusher_internal:subscription_succeeded", canal, "{}"));
			break;
		case "pusher:ping":
			conn.send(quadro("pusher:pong", null, "{}"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		if (conn == null) {
			falha = ex;
			pronto.countDown();
		} else {
			ex.printStackTrace();
		}
	}
}
