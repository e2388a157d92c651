/*
 * Base for the reference app's requests. Each instance builds its own OkHttpClient that passes
 * every call through LoggingInterceptor, and post sends a JSON string to a URL.
 */
package com.garrovo.ccpp3dssdk.referenceapp.networking;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class AbstractNetworkRequest {

  private final OkHttpClient client = new OkHttpClient.Builder()
      .addInterceptor(new LoggingInterceptor())
      .build();

  public void post(String url, String json, Callback callback) {
    RequestBody body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
    // enqueue returns at once, and the Callback runs later on an OkHttp background thread.
    client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
  }
}
