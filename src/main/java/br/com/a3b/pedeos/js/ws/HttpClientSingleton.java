package br.com.a3b.pedeos.js.ws;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Cliente HTTP unico, compartilhado por todas as requisicoes ao WebService.
 */
public class HttpClientSingleton {

	/** Tempo maximo de conexao e de leitura, em milissegundos. */
	private static final int TIMEOUT = 15000;

	private static HttpClient httpClient;

	private HttpClientSingleton() {
	}

	public static synchronized HttpClient getHttpClientInstance() {
		if (httpClient == null) {
			RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
			httpClient = HttpClientBuilder.create().setDefaultRequestConfig(config).setMaxConnPerRoute(10).build();
		}
		return httpClient;
	}
}
