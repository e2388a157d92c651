/*
 * Adapts an OkHttp callback to a GenericNetworkListener. The body is read once as text, and on a
 * successful status it is handed on either as the raw string or as an object Gson parses into
 * objectPojoClass. The two-argument constructor leaves jsonDeserializer null, which selects plain
 * Gson. The three-argument one registers the given deserializer for objectPojoClass. Transport
 * failures, non-success statuses and most parse errors go to the listener's onFailure or
 * onErrorResponse.
 */
package com.garrovo.ccpp3dssdk.samplesdk.networking;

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
    private JsonDeserializer jsonDeserializer;



    public CallbackImpl(GenericNetworkListener genericNetworkListener, Class objectPojoClass) {
        this.genericNetworkListener = genericNetworkListener ;
        this.objectPojoClass = objectPojoClass;
    }

    public CallbackImpl(GenericNetworkListener genericNetworkListener, Class objectPojoClass, JsonDeserializer jsonDeserializer) {
        this.genericNetworkListener = genericNetworkListener ;
        this.objectPojoClass = objectPojoClass;
        this.jsonDeserializer = jsonDeserializer;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        genericNetworkListener.onFailure(e.getMessage());
    }
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        try {
            final String data;
            // string() consumes the body, so it is read exactly once here and the text is reused
            // by every branch; a missing body becomes "".
            final ResponseBody responseBody = response.body();
            if (responseBody == null) {
                data = "";
            } else {
                data = responseBody.string();
            }

            if (response.isSuccessful()) {
                checkHeader(response.headers());

                if (jsonDeserializer != null) {//custom deserializer
                    GsonBuilder gsonBuilder = new GsonBuilder();

                    gsonBuilder.registerTypeAdapter(objectPojoClass,
                            jsonDeserializer);

                    Gson gson = gsonBuilder.create();

                    try {//try to parse json string to a java object
                        // If custom parsing throws, the raw text goes to onResponse rather than
                        // onErrorResponse, so listeners must accept either a parsed object or a
                        // String.
                        genericNetworkListener.onResponse(gson.fromJson(data,
                                objectPojoClass));
                    } catch (Exception e) {//maybe not a json string
                        //respond with the string
                        genericNetworkListener.onResponse(data);
                    }
                } else {//default deserializer
                    Gson gson=new Gson();
                    try{
                        // When the target class is String the text passes through unparsed, so
                        // plain-text bodies never reach Gson.
                        genericNetworkListener.onResponse(objectPojoClass == String.class ? data
                                : gson.fromJson(data, objectPojoClass));
                    }catch (Exception e){
                        Log.e(LOG_TAG, "Error: response => " + data);
                        Log.e(LOG_TAG, "Error: " + e.getLocalizedMessage());
                        genericNetworkListener.onErrorResponse(e.getLocalizedMessage());
                    }
                }
            } else {
                // Non-success statuses report only the HTTP reason phrase; the body text read
                // above is not passed on.
                genericNetworkListener.onErrorResponse(response.message());
            }
        } catch (final EOFException e) {
            genericNetworkListener.onErrorResponse(e.getMessage());
        } catch (final JsonSyntaxException e) {
            genericNetworkListener.onErrorResponse(e.getMessage());
        }
    }

    public void checkHeader(Headers headers){
    }
}
