/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: one HTTP request
 * as the app's HttpRequestManager runs it (URL, optional POST body, state it records on
 * each attempt, and parseResponse for a 200 answer, called on its parsing pool).
 */
package com.here.android.mpa.internal;

import java.io.InputStream;
import java.net.URL;

public abstract class NetworkRequest {

    private URL url;
    private byte[] postData;
    private String contentType;
    private volatile boolean cancelled;
    private volatile long requestTime, responseTime;
    private volatile int attemptCount, responseCode;
    private volatile ResponseListener responseListener;

    /** Reads a 200 answer's body. */
    public abstract void parseResponse(InputStream stream);

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    /** The POST body; null sends a GET. */
    public byte[] getPostData() {
        return postData;
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public boolean hasEmptyContentType() {
        return contentType == null || contentType.isEmpty();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public ResponseListener getResponseListener() {
        return responseListener;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }
}
