package com.here.android.mpa.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This is the class responsible for creating thread pools and assigining the tasks to them.
 */
public class HttpRequestManager extends AbstractNetworkComponent implements RequestExecutor {

	/**
	 * Part of the thread pool developed for network operations.
	 */
	private ThreadPoolExecutor networkPool;

	/**
	 * Part of the thread pool developed for parsing operations.
	 */

	private ThreadPoolExecutor parsingPool;
	private Context context;

	/**
	 * The field is volatile so the double-checked locking below never hands out a partly built
	 * instance. Only the first caller's context is kept; later contexts are ignored.
	 */
	private static volatile HttpRequestManager instance;

	public static HttpRequestManager getInstance(Context context) {
		if(instance == null) {
			synchronized (HttpRequestManager.class) {
				if(instance == null) {
					instance = new HttpRequestManager(context);
				}
			}
		}
		return instance;
	}

	private HttpRequestManager(Context context) {

		this.context = context;
		// The core size equals the maximum and the queue is unbounded, so there are never more
		// than 5 network threads and extra requests wait in the queue.
		networkPool = new ThreadPoolExecutor(
				5,
				5,
				5000L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {

					private final AtomicInteger counter = new AtomicInteger(1);

					@Override
					public Thread newThread(Runnable r) {
						return new Thread(r,
								"network-pool-"
										+ counter.getAndIncrement());
					}
				});

		parsingPool = new ThreadPoolExecutor(
				2,
				2,
				5000L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {

					private final AtomicInteger counter = new AtomicInteger(1);

					@Override
					public Thread newThread(Runnable r) {
						return new Thread(r,
								"parsing-pool-"
										+ counter.getAndIncrement());
					}
				});

	}

	/**
	 * This method will assign a network operation to the network thread pool.
	 */
	@Override
	public void execute(NetworkRequest req) throws NetworkException {
		networkPool.execute(new RequestTask(req));
	}

	/**
	 * This method will assign a parsing operation to the parsng thread pool.
	 */
	public void processStream(NetworkRequest req, InputStream stream)
			throws NetworkException {

		parsingPool.execute(new ParseTask(req, stream));
	}

	private boolean isNetworkAvailable() {
		// With no context, connectivity cannot be checked, so the network is assumed to be up.
		if(this.context == null) {
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager)this.context.
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info == null) {
			return false;
		}
		return true;
	}

	private class RequestTask implements Runnable {

		//The request object which provides all the information to execute the task
		private NetworkRequest req;

		public RequestTask(NetworkRequest r) {
			this.req = r;
		}

		@Override
		public void run() {

			// A request cancelled before it starts ends with no listener call.
			if (req.isCancelled()) {
				req = null;
				return;
			}

			req.setRequestTime(System.currentTimeMillis());
			HttpURLConnection conn = null;

			int idx = 0;
			int errorCode = -1;
			// Retries while no response code has been obtained (-1), up to 20 in total. The idx
			// counter is shared by connection attempts and network waits, so three 4-second waits
			// followed by one attempt leave idx at 4.
			while(errorCode == -1 && idx < 20 && !this.req.isCancelled()){

				try {

					// Each wait for connectivity uses up one of the 20 slots. After 20 waits (80
					// s) idx is 20, and the increment below still makes one attempt at idx 21.
					while(!isNetworkAvailable() && idx < 20) {
						synchronized (this) {
							idx ++;
							this.wait(4000L);
						}
					}

					idx++;

					req.setAttemptCount(idx);
					conn = (HttpURLConnection) req.getUrl().openConnection();						
					conn.setConnectTimeout(5000);

					conn.setDoInput(true);
					if (req.getPostData() != null) {
						conn.setRequestMethod("POST");						
						if(req.hasEmptyContentType()){
							conn.setRequestProperty("Content-type", "");
						}
						else{
							conn.setRequestProperty("Content-type", req.getContentType());
						}
						conn.setDoOutput(true);
						// The body is written before connect(), because getOutputStream opens the
						// connection itself.
						conn.getOutputStream().write(req.getPostData());
					}

					conn.connect();
					errorCode = conn.getResponseCode();
					req.setResponseCode(errorCode);
					if(errorCode > 0){

						switch (errorCode) {

						case HttpURLConnection.HTTP_OK:
							// The body is buffered here and then parsed on the parsing pool, so
							// this network thread is freed before parsing starts.
							req = readResponse(conn, req);
							break;
							
						case HttpURLConnection.HTTP_UNAUTHORIZED:
						case HttpURLConnection.HTTP_FORBIDDEN:
							// For 401 and 403 the error body is only logged. Other non-200 codes
							// are neither read nor retried.
							String errStr = readErrorStream(conn);
							Log.e("HERE", errStr);
							break;
						}
					}
				}
				catch (UnknownHostException e) {
					//called when the server url is bad
					req.setResponseCode(404);
					Log.e(getClass().getName(), "UnknownHostException : while creating server connection. | " + e.getMessage() + " for URL: " + maskCredentials(req.getUrl().toString()));
				}
				catch (MalformedURLException e) {					
					//called when the server url is bad
					req.setResponseCode(404);
					Log.e(getClass().getName(), "MalformedURLException : while creating server connection. | " + e.getMessage() + " for URL: " + maskCredentials(req.getUrl().toString()));					
				}
				catch (IOException e) {						
					//called when we can't connect to the server
					req.setResponseCode(500);
					Log.e(getClass().getName(), "IOException : while creating server connection. | " + e.getMessage() + " for URL: " + maskCredentials(req.getUrl().toString()));
					// retry while attempts remain
					if (idx < 20) {
						// Only an IOException sends the loop round again. Any real response code,
						// and every other exception, ends it after this pass.
						errorCode = -1;
					}
				}
				catch (InterruptedException e) {						
					//called when interrupted while waiting for the network
					req.setResponseCode(500);
					Log.e(getClass().getName(), "Interrupted Exception: while creating server connection. | " + e.getMessage() + " for URL: " + maskCredentials(req.getUrl().toString()));
				}
				finally {
					//Notify the listener when the request did not succeed and is not tried again
					if ((errorCode != 200 && (errorCode != -1 || idx >= 20) && req.getResponseListener() != null)
							&& !req.isCancelled()) {
						req.getResponseListener().onRequestComplete(req);
					}
					if (conn != null)
						conn.disconnect();
				}

			}

			this.req = null;
		}
		
		private String maskCredentials(String url) {
			
			// Each value is masked up to the next '&'. For example, "?app_id=abc&x=1" becomes
			// "?app_id={APP_ID}&x=1".
			return url.replaceAll("app_id=[^&]*", "app_id={APP_ID}")
			.replaceAll("app_code=[^&]*", "app_code={APP_CODE}");
			
		}

		/** Reads the error stream
		 */
		private String readErrorStream(HttpURLConnection conn) {
			InputStream is = null;
			String errorStr = null;		
			try {
				is = conn.getErrorStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[16 * 1024];
				int length = 0;
				while((length = is.read(buffer, 0, buffer.length)) != -1){
					bos.write(buffer, 0, length);
				}
				bos.flush();
				errorStr = bos.toString(Charset.forName("UTF-8").toString());
			} catch (RuntimeException e) {
				errorStr = "RuntimeException : while opening error stream";
			} catch (Exception e) {
				errorStr = "Exception : while opening error stream";
			}
			finally {
				try {
					
					if(is!=null)
						is.close();
				} catch (Exception e) {
					errorStr = "Exception : while closing error stream";
				}
			}

			return errorStr;

		}

		/** Reads and processes the stream if the response code was HTTP_OK
		 */
		private NetworkRequest readResponse(HttpURLConnection conn, NetworkRequest request) {
			InputStream is = null;
			try {
				is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[16 * 1024];
				int len = 0;
				// Cancellation is checked between chunks, so a cancelled download stops early and
				// the partial body is discarded.
				while (!request.isCancelled()) {
					len = is.read(buffer, 0, buffer.length);
					if (len == -1)
						break;
					bos.write(buffer, 0, len);
				}

				request.setResponseTime(System.currentTimeMillis());

				if (request.isCancelled()) {
					bos.close();
					ResponseListener listener = request.getResponseListener();
					if (listener != null) {
						listener.onRequestComplete(request);
					}
				}
				else {
					bos.flush();
					ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
					processStream(request, bis);
				}				

			} catch (IOException e) {
				Log.e(getClass().getName(), "IOException : while parseing the response from server. | " + e.getMessage());
				request.setResponseCode(500);
				// no parse task will run, so the listener is told of the failure here
				ResponseListener listener = request.getResponseListener();
				if (listener != null) {
					listener.onRequestComplete(request);
				}
			}
			finally {
				try {
					if(is!= null)
						is.close();
				} catch (IOException e) {
					Log.e(getClass().getName(), "IOException : while closing input stream. | " + e.getMessage());
					request.setResponseCode(500);
				}
			}

			return request;
		}

	}

	private static class ParseTask implements Runnable {

		//Stream from which the NetworkResponse will be fetched
		private InputStream stream;

		//Request with which the ParseTask is created
		private NetworkRequest req;

		public ParseTask(NetworkRequest request, InputStream in) {
			this.stream = in;
			this.req = request;
		}

		/** Parses the stream read from the response
		 */
		@Override
		public void run() {

			// check whether the response listener is present
			if (req.getResponseListener() != null) {
				// check whether the request is cancelled
				if(!req.isCancelled()){
					req.parseResponse(stream);
					ResponseListener callbackFunction = req.getResponseListener();
					if(callbackFunction != null) {
						callbackFunction.onRequestComplete(req);
					}

				}
				else if (req instanceof CancellableRequest) {
					((CancellableRequest)req).onCancelled();
				}
			}
		}
	}

}
