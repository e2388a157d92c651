/*
 * OkHttp interceptor that times each call and logs the request and response for POST, GET, DELETE
 * and PUT. The request proceeds first, then the response body is read into a string for logging.
 * Because reading consumes the body, a new response with a body rebuilt from that string is
 * returned so callers can still read it. The format fragments are joined into one template per
 * method, and the argument order must match their placeholders.
 */
package com.garrovo.ccpp3dssdk.referenceapp.networking;

import com.garrovo.ccpp3dssdk.referenceapp.util.Logger;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LoggingInterceptor implements Interceptor {

  public static final String LOG_TAG = LoggingInterceptor.class.getSimpleName();
  /**
   * %n in these fragments expands to the platform line separator when formatted.
   */
  private static final String F_BREAK = " %n";
  private static final String F_URL = " %s";
  private static final String F_TIME = " in %.1fms";
  private static final String F_HEADERS = "%s";
  private static final String F_RESPONSE = F_BREAK + "Response: %d";
  private static final String F_BODY = "body: %s";
  private static final String F_BREAKER =
      " %n-------------------------------------------\n %n";
  private static final String F_REQUEST_WITHOUT_BODY = F_URL + F_TIME + F_BREAK + F_HEADERS;
  private static final String F_RESPONSE_WITHOUT_BODY =
      F_RESPONSE + F_BREAK + F_HEADERS + F_BREAKER;
  private static final String F_REQUEST_WITH_BODY =
      F_URL + F_TIME + F_BREAK + F_HEADERS + F_BODY + F_BREAK;
  private static final String F_RESPONSE_WITH_BODY =
       F_RESPONSE + F_BREAK + F_HEADERS + F_BODY + " %n" + F_BREAKER;

  /**
   * A fixed locale keeps %.1f using a dot as decimal separator on every device.
   */
  private final Locale locale = new Locale("en", "US");

  private static String requestBodyToString(final Request request) {
    try {
      // The copy's body is written into an in-memory buffer and decoded as UTF-8; on an
      // IOException the error message is logged in place of the body.
      final Request copy = request.newBuilder().build();
      final Buffer buffer = new Buffer();
      copy.body().writeTo(buffer);
      return buffer.readUtf8();
    } catch (final IOException e) {
      return e.getMessage();
    }
  }

  // POST and PUT log a request body; DELETE logs no bodies.
  @Override
  public Response intercept(final Chain chain) throws IOException {
    final Request request = chain.request();
    final long nanoStart = System.nanoTime();

    // The timer spans only proceed, so the delay covers the network exchange and the interceptors
    // after this one.
    final Response response = chain.proceed(request);

    final long nanoEnd = System.nanoTime();

    MediaType mediaType = null;
    String bodyString = null;

    if (response.body() != null) {
      mediaType = response.body().contentType();
      // Consumes the body, which is why it is rebuilt before returning.
      bodyString = response.body().string();
    }


    // Nanoseconds to milliseconds: 12,345,678 ns gives 12.345678, printed as 12.3ms.
    final double delay = (nanoEnd - nanoStart) / 1e6;

    // PATCH, HEAD and any other method match no case and log nothing.
    switch (request.method()) {
      case "POST":
        // Arguments follow the template order: url, delay, request headers, request body, status
        // code, response headers, response body.
        Logger.i(LOG_TAG,
            String.format(locale, F_BREAKER + "POST " + F_REQUEST_WITH_BODY + F_RESPONSE_WITH_BODY,
                request.url(),
                delay,
                request.headers(),
                requestBodyToString(request),
                response.code(),
                response.headers(),
                bodyString));
        break;
      case "GET":
        Logger.i(LOG_TAG,
            String.format(locale, F_BREAKER + "GET " + F_REQUEST_WITHOUT_BODY + F_RESPONSE_WITH_BODY,
                request.url(),
                delay,
                request.headers(),
                response.code(),
                response.headers(),
                bodyString));
        break;
      case "DELETE":
        Logger.i(LOG_TAG,
            String.format(locale, F_BREAKER + "DELETE " + F_REQUEST_WITHOUT_BODY + F_RESPONSE_WITHOUT_BODY,
                request.url(),
                delay,
                request.headers(),
                response.code(),
                response.headers()));
       break;
      case "PUT":
        Logger.i(LOG_TAG,
            String.format(locale, F_BREAKER + "PUT " + F_REQUEST_WITH_BODY + F_RESPONSE_WITH_BODY,
                request.url(),
                delay,
                request.headers(),
                requestBodyToString(request),
                response.code(),
                response.headers(),
                bodyString));
    }

    if (response.body() != null) {

      // The recreated body keeps the original content type, so downstream parsing still sees the
      // same media type.
      final ResponseBody body = ResponseBody.create(mediaType, bodyString);

      return response.newBuilder().body(body).build();
    } else {

      return response;
    }
  }
}
