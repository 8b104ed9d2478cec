package br.com.a3b.pedeos.js.ws;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public class WebServiceCliente {

	/** Tag para LOG. */
	private static final String TAG = "WebServiceCliente";
	
	private String token;
	
	/** Parameter de token para WS */ 
	public static final String TOKEN_PARAMETER = "token=";
	
	
	/** Parameter de data para WS */ 
	public static final String DATE_PARAMETER = "date=";
	
	public WebServiceCliente() {
		
	}
	
	public WebServiceCliente(String token) {
		this.token = token;
	}

	/**
	 * Chama GET informado sem qualquer parametro especial.
	 * 
	 * @param url
	 *            URL para requisicao.
	 * @return Um vetor de dois elementos contendo o codigo de status HTTP (0) e o retorno da consulta (1).
	 */
	public StringBuilder[] get(String url) {
		StringBuilder[] result = new StringBuilder[2];
		try {
			
			Log.i(TAG,"GET: "+url);

			HttpGet httpGet = new HttpGet(new URI(url));
			this.setHeaders(httpGet);
			HttpResponse response = HttpClientSingleton.getHttpClientInstance().execute(httpGet);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				result[0] = new StringBuilder().append(response.getStatusLine().getStatusCode());
				try (InputStream instream = entity.getContent()) {
					result[1] = new StringBuilder().append(toStringBuilder(instream));
				}
				Log.i(TAG, "GET RESPONSE: STATUS CODE: " + result[0] + " | JSON: " + result[1]);
			}
		} catch (Exception e) {
			Log.e(TAG, "GET FALHA: ", e);
			result[0] = new StringBuilder("0");
			result[1] = new StringBuilder("Falha de rede!");
		}

		return result;
	}

	/**
	 * Chama POST informado com o conteudo informado.
	 * 
	 * @param url
	 *            URL para requisicao.
	 * @param json
	 *            JSON para o POST.
	 * @return Um vetor de dois elementos contendo o codigo de status HTTP (0) e o retorno da consulta (1).
	 */
	public StringBuilder[] post(String url, String json) {
		StringBuilder[] result = new StringBuilder[2];
		try {
			Log.i(TAG,"POST: "+url);

			HttpPost postRequest = new HttpPost(new URI(url));
			postRequest.addHeader("Content-Type", "application/json");
			this.setHeaders(postRequest);
			StringEntity stringEntity = new StringEntity(json, "UTF-8");
			stringEntity.setContentType("application/json");
			postRequest.setEntity(stringEntity);
			HttpResponse response = HttpClientSingleton.getHttpClientInstance().execute(postRequest);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				result[0] = new StringBuilder().append(response.getStatusLine().getStatusCode());
				try (InputStream instream = entity.getContent()) {
					result[1] = new StringBuilder().append(toStringBuilder(instream));
				}
				Log.i(TAG, "POST RESPONSE: STATUS CODE: " + result[0] + " | JSON: " + result[1]);
			}
		} catch (Exception e) {
			Log.e(TAG, "POST FALHA: ", e);
			result[0] = new StringBuilder("0");
			result[1] = new StringBuilder("Falha de rede!");
		}

		return result;
	}
	
	/**
	 * Chama PUT informado com o conteudo informado.
	 * 
	 * @param url
	 *            URL para requisicao.
	 * @param json
	 *            JSON para o PUT.
	 * @return Um vetor de dois elementos contendo o codigo de status HTTP (0) e o retorno da consulta (1).
	 */
	public StringBuilder[] put(String url, String json) {
		StringBuilder[] result = new StringBuilder[2];
		try {
			Log.i(TAG,"PUT: "+url);

			HttpPut mHttpPut = new HttpPut(new URI(url));
			this.setHeaders(mHttpPut);
			
			StringEntity stringEntity = new StringEntity(json, "UTF-8");
			mHttpPut.setEntity(stringEntity);
			HttpResponse response = HttpClientSingleton.getHttpClientInstance().execute(mHttpPut);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				result[0] = new StringBuilder().append(response.getStatusLine().getStatusCode());
				try (InputStream instream = entity.getContent()) {
					result[1] = new StringBuilder().append(toStringBuilder(instream));
				}
				Log.i(TAG, "PUT RESPONSE: STATUS CODE: " + result[0] + " | JSON: " + result[1]);
			}
		} catch (Exception e) {
			Log.e(TAG, "PUT FALHA: ", e);
			result[0] = new StringBuilder("0");
			result[1] = new StringBuilder("Falha de rede!");
		}

		return result;
	}
	
	/**
	 * Chama DELETE
	 * 
	 * @param url
	 *            URL para requisicao.
	 * @return Um vetor de dois elementos contendo o codigo de status HTTP (0) e o retorno da consulta (1).
	 */
	public StringBuilder[] delete(String url) {
		StringBuilder[] result = new StringBuilder[2];
		try {
			
			Log.i(TAG,"DELETE: "+url);

			HttpDelete httpDelete = new HttpDelete(new URI(url));
			this.setHeaders(httpDelete);
			HttpResponse response = HttpClientSingleton.getHttpClientInstance().execute(httpDelete);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				result[0] = new StringBuilder().append(response.getStatusLine().getStatusCode());
				try (InputStream instream = entity.getContent()) {
					result[1] = new StringBuilder().append(toStringBuilder(instream));
				}
				Log.i(TAG, "DELETE RESPONSE: STATUS CODE: " + result[0] + " | JSON: " + result[1]);
			}
		} catch (Exception e) {
			Log.e(TAG, "DELETE FALHA: ", e);
			result[0] = new StringBuilder("0");
			result[1] = new StringBuilder("Falha de rede!");
		}

		return result;
	}

	/**
	 * Le todo o conteudo do InputStream para um StringBuilder.
	 * 
	 * @param inputStream
	 *            Stream com o retorno da requisicao.
	 * @return O conteudo lido.
	 * @throws IOException
	 */
	private StringBuilder toStringBuilder(InputStream inputStream) throws IOException {
		StringBuilder builder = new StringBuilder("");
		Reader reader = new InputStreamReader(inputStream);
		char[] chars = new char[2048];
		int len;
		while ((len = reader.read(chars)) > 0)
			builder.append(chars, 0, len);
		return builder;
	}

	/**
	 * Seta os headers para a requisicao.
	 * 
	 * @param requestBase
	 *            Requisicao que recebe os headers.
	 */
	private void setHeaders(HttpUriRequest requestBase) {
		requestBase.setHeader("token", token);
	}

}
