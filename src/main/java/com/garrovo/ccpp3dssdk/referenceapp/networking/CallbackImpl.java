/*
 * Adapts OkHttp's asynchronous callback to a GenericNetworkListener. Transport failures go to
 * onFailure, successful responses are parsed with Gson into the given class and passed to
 * onResponse, and non-2xx responses or unparsable bodies go to onErrorResponse with the HTTP
 * reason text. An optional JsonDeserializer takes over parsing of that class, and checkHeader is a
 * hook that runs on successful responses before parsing.
 */
package com.garrovo.ccpp3dssdk.referenceapp.networking;

import android.util.Log;

import com.garrovo.ccpp3dssdk.referenceapp.listeners.GenericNetworkListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSyntaxException;

import java.io.EOFException;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CallbackImpl implements Callback {
  public static final String LOG_TAG = CallbackImpl.class.getSimpleName();
  private GenericNetworkListener genericNetworkListener;
  private Class objectPojoClass;
  /**
   * Stays null with the two-argument constructor, which selects plain Gson parsing.
   */
  private JsonDeserializer jsonDeserializer;

  /**
   * Instantiates a new Callback.
   */
  public CallbackImpl(GenericNetworkListener genericNetworkListener, Class objectPojoClass) {
    this.genericNetworkListener = genericNetworkListener;
    this.objectPojoClass = objectPojoClass;
  }

  public CallbackImpl(GenericNetworkListener genericNetworkListener, Class objectPojoClass,
      JsonDeserializer jsonDeserializer) {
    this.genericNetworkListener = genericNetworkListener;
    this.objectPojoClass = objectPojoClass;
    this.jsonDeserializer = jsonDeserializer;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    // String.valueOf keeps a null message from reaching Log as null.
    Log.e(LOG_TAG, String.valueOf(e.getMessage()));
    genericNetworkListener.onFailure(e.getMessage());
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    try {
      String responseBodyString;
      ResponseBody responseBody = response.body();
      if (responseBody == null) {
        // A missing body is treated as an empty string, which Gson parses to null, so onResponse
        // then receives null.
        responseBodyString = "";
      } else {
        // The body is read once here; string() consumes it, so later code must use this string.
        responseBodyString = responseBody.string();
      }

      // True only for status codes 200 through 299.
      if (response.isSuccessful()) {
        // Check headers
        checkHeader(response.headers());

        if (jsonDeserializer != null) {
          GsonBuilder gsonBuilder = new GsonBuilder();
          // The adapter applies to objectPojoClass exactly, not to its subclasses or nested fields
          // of other types.
          gsonBuilder.registerTypeAdapter(objectPojoClass, jsonDeserializer);
          Gson gson = gsonBuilder.create();
          genericNetworkListener.onResponse(gson.fromJson(responseBodyString, objectPojoClass));
        } else {
          Gson gson = new Gson();
          genericNetworkListener.onResponse(gson.fromJson(responseBodyString, objectPojoClass));
        }

      } else {
        genericNetworkListener.onErrorResponse(response.message());
      }
    } catch (EOFException | JsonSyntaxException exception) {
      Log.e(LOG_TAG, exception.toString());
      genericNetworkListener.onErrorResponse(response.message());
    }
  }

  /**
   * Does nothing by default.
   */
  public void checkHeader(Headers headers) {

  }
}
