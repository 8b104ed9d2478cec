/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: the base of the
 * stand-in's online requests (geocoding, reverse geocoding, routes). Each is a NetworkRequest run by
 * the app's HttpRequestManager; its answer reaches the caller once, on the main thread.
 *
 * Setting: the root URL of the map services (the replacement in stubs/servers/java/stubs/
 * MapServicesServer.java) is the Java system property "here.services.url",
 * default "http://127.0.0.1:8091/".
 */
package com.here.android.mpa.internal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class da extends NetworkRequest implements ResponseListener {

    /** The kinds of request. */
    public enum a {
        ONE_BOX_GEOCODE, GEOCODE, REVERSE_GEOCODE, ROUTE
    }

    /** Told once, on the main thread: the parsed answer, or null when the request failed. */
    public interface Callback {
        void onDone(Object result);
    }

    protected final a kind;
    private volatile Object result;
    private Callback callback;

    protected da(a kind) {
        this.kind = kind;
    }

    /** The path and query below the services root. */
    protected abstract String path();

    /** The result handed to the caller, from the answer's JSON. */
    protected abstract Object parse(JsonObject answer);

    /** Sends the request; false when it could not be sent. */
    public boolean execute(Callback callback) {
        this.callback = callback;
        result = null;
        String root = System.getProperty("here.services.url", "http://127.0.0.1:8091/");
        try {
            setUrl(new URL(root + (root.endsWith("/") ? "" : "/") + path()));
            setResponseListener(this);
            HttpRequestManager.getInstance(Engine.getContext()).execute(this);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void parseResponse(InputStream stream) {
        try {
            result = parse(JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (RuntimeException e) {
            result = null;
        }
    }

    @Override
    public void onRequestComplete(NetworkRequest request) {
        final Object answer = getResponseCode() == 200 ? result : null;
        Engine.post(new Runnable() {
            @Override
            public void run() {
                callback.onDone(answer);
            }
        });
    }
}
