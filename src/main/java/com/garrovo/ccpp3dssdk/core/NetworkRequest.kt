/*
 * Sends HTTP calls to the configured base URL through one lazily built, shared OkHttp client.
 * requestOAuth posts the client credentials as a form through formRequest. When the reply is an
 * OAuthResponse, it stores "tokenType accessToken" in accessToken. request then sends that stored
 * value as its Authorization header, so it carries a token only after the token call has
 * succeeded. Both request methods enqueue the call asynchronously and return it, and results reach
 * the given Callback. Base URL and credentials are read from Configuration at call time, so
 * setConfiguration has to run first.
 */
package com.garrovo.ccpp3dssdk.core

import com.garrovo.ccpp3dssdk.BuildConfig
import com.garrovo.ccpp3dssdk.constants.Configuration
import com.garrovo.ccpp3dssdk.models.OAuthResponse
import com.garrovo.ccpp3dssdk.referenceapp.listeners.GenericNetworkListener
import com.garrovo.ccpp3dssdk.referenceapp.networking.AbstractNetworkRequest
import com.garrovo.ccpp3dssdk.referenceapp.networking.CallbackImpl
import com.garrovo.ccpp3dssdk.referenceapp.networking.LoggingInterceptor
import com.google.gson.Gson

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.TlsVersion

object NetworkRequest {

    private val LOG_TAG = AbstractNetworkRequest::class.java.simpleName
    private val connectionTimeout = 10
    private val readTimeout = 30
    private val writeTimeout = 10
    /**
     * Null until the first request; both request methods build it once and then reuse it.
     */
    private var client: OkHttpClient? = null

    /**
     * Empty until requestOAuth receives an OAuthResponse; request sends it unchanged as the
     * Authorization header.
     */
    @JvmStatic
    var accessToken: String = ""

    /**
     * Builds the OkHttpClient with the timeout and TLS settings used for all requests.
     */
    private fun getOkhttpClient(): OkHttpClient {

        // Limits TLS connections to TLS 1.2 and three AES-128-GCM cipher suites.
        val spec: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
            .tlsVersions(TlsVersion.TLS_1_2)
            .cipherSuites(
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
            )
            .build()

        // For the "dev" and "local" build types only the cleartext spec is set, so those builds
        // use plain HTTP instead of the TLS spec above.
        val enableHTTP = if (BuildConfig.BUILD_TYPE == "dev" || BuildConfig.BUILD_TYPE == "local") {
            ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build()
        } else spec

        // Timeouts are 10 s to connect, 10 s to write and 30 s to read, and every call passes
        // through LoggingInterceptor.
        return OkHttpClient.Builder()
            .connectTimeout(connectionTimeout.toLong(), TimeUnit.SECONDS)
            .writeTimeout(writeTimeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(readTimeout.toLong(), TimeUnit.SECONDS)
            .connectionSpecs(listOf(enableHTTP))
            .addInterceptor(LoggingInterceptor())
            .build()
    }

    /**
     * The outer callback is optional and is notified after the internal handling in each branch.
     */
    fun requestOAuth(callback: GenericNetworkListener? = null) {
        val params = mutableMapOf<String, String>().apply {
            this["grant_type"] = "client_credentials"
            this["client_id"] = Configuration.clientId
            this["client_secret"] = Configuration.secretId
        }
        formRequest(ServiceApiType.OAuth, params, CallbackImpl(object : GenericNetworkListener {
            override fun onFailure(errorMessage: String?) {
                println("onFailure: $errorMessage")
                callback?.onFailure(errorMessage)
            }
            override fun onResponse(responseObject: Any?) {
                println("$responseObject")

                if (responseObject is OAuthResponse) {
                    println("onResponse: ${responseObject.scope}")

                    // For example, tokenType "Bearer" and accessToken "abc" give "Bearer abc".
                    accessToken = "${responseObject.tokenType} ${responseObject.accessToken}"
                }
                // Forwards whatever object arrived, even when it is not an OAuthResponse.
                callback?.onResponse(responseObject)
            }

            override fun onErrorResponse(errorMessage: String?) {
                println("onErrorResponse: $errorMessage")
                callback?.onErrorResponse(errorMessage)
            }
        }, OAuthResponse::class.java))
    }

    /**
     * Each param becomes a form field, and only a User-Agent header is sent, with no
     * Authorization. A null callback throws NullPointerException before the call is enqueued.
     */
    @Throws(IOException::class)
    fun formRequest(
        type: ServiceApiType,
        params: Map<String, String>,
        callback: Callback?
    ): Call {
        if (client == null) {
            client = getOkhttpClient()
        }

        val builder = FormBody.Builder()
        for (key in params.keys) {
            builder.add(key, params[key]!!)
        }

        // Plain concatenation, so the base URL must end with a slash: the SIT base URL plus
        // "identity/connect/token" gives the full token URL.
        val baseURL = Configuration.baseUrl + type.path
        val headers = Headers.headersOf("User-Agent", "android")

        val request = Request.Builder()
            .headers(headers)
            .url(baseURL)
            .method(type.method, builder.build())
            .build()

        val call = client!!.newCall(request)
        call.enqueue(callback!!)
        return call
    }

    fun request(
        type: ServiceApiType,
        params: Map<String, String?>? = null,
        body: Any? = null,
        headers: Headers? = null,
        callback: Callback? = null
    ): Call {

        if (client == null) {
            client = getOkhttpClient()
        }

        // Gson turns a null body into the JSON text null; it is attached to every method but GET.
        val jsonBody = Gson().toJson(body)
        val baseURL = Configuration.baseUrl + type.path

        // toHttpUrl throws IllegalArgumentException when the combined string is not a valid http
        // or https URL.
        val urlBuilder = baseURL.toHttpUrl().newBuilder()

        // Params become query parameters only for GET and are ignored for every other method; a
        // null value adds the key with no value.
        if (type.method == MethodRequest.GET.name && params != null) {
            for (key in params.keys) {
                urlBuilder.addQueryParameter(key, params[key])
            }
        }

        val MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

        // Caller headers come first, then Authorization is appended, so a caller-supplied
        // Authorization header would be sent alongside it.
        val request = Request.Builder()
            .headers(headers ?: Headers.headersOf())
            .addHeader("Authorization", accessToken)
            .url(urlBuilder.build())
            .method(type.method, if (type.method == MethodRequest.GET.name) null else jsonBody.toRequestBody(MEDIA_TYPE))
            .build()

        // enqueue runs the call on OkHttp's dispatcher threads, and the returned Call can be used
        // to cancel it.
        val call = client!!.newCall(request)
        call.enqueue(callback!!)
        return call
    }
}
