/*
 * Lazily builds one Apache HttpClient and hands the same instance to every caller. The
 * synchronized getter keeps two threads from building two clients, and the pool registers only the
 * plain http scheme.
 */
package br.com.a3b.pedeos.js.ws;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Cliente HTTP unico, compartilhado por todas as requisicoes ao WebService (HTTP simples).
 */
public class HttpClientSingleton {

	/** Tempo maximo de conexao e de leitura, em milissegundos. */
	private static final int TIMEOUT = 15000;

	private static HttpClient httpClient;

	private HttpClientSingleton() {
	}

	public static synchronized HttpClient getHttpClientInstance() {
		if (httpClient == null) {
			// Connecting and waiting between received data each give up after TIMEOUT, which is 15
			// seconds.
			RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
			PoolingHttpClientConnectionManager conexoes = new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
			// Up to ten concurrent connections to the same host, because all requests share this
			// one client.
			conexoes.setDefaultMaxPerRoute(10);
			httpClient = HttpClientBuilder.create().setConnectionManager(conexoes).setDefaultRequestConfig(config).build();
		}
		return httpClient;
	}
}
