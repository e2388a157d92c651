/*
 * Base for the SDK's posts to the ACS. Each instance has an OkHttpClient with a 10 s connect
 * timeout and a 30 s read timeout. The two public methods differ only in the content type they
 * send, JSON or application/jose, and both send asynchronously.
 */
package com.garrovo.ccpp3dssdk.samplesdk.networking;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts to the ACS URL as given: none of NetworkRequest's TLS restrictions apply here.
 */
public abstract class AbstractNetworkRequest {

    /**
     * Public and non-final, so other code can replace the client, and the timeouts then come from
     * the replacement.
     */
    public OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public void insecurePost(String url, String json, Callback callback) {
        post(url, RequestBody.create(json, MediaType.get("application/json; charset=utf-8")), callback);
    }

    public void insecurePostJose(String url, String jose, Callback callback) {
        post(url, RequestBody.create(jose, MediaType.get("application/jose")), callback);
    }

    /**
     * enqueue returns at once. The Callback's onFailure runs on a timeout or connection error and
     * onResponse otherwise, both on an OkHttp thread.
     */
    private void post(String url, RequestBody body, Callback callback) {
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
