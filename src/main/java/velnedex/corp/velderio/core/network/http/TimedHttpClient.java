/*
 * Sends HTTP requests through one OkHttp client whose connect, read and write timeouts share a
 * single value, and which may carry a cookie jar and an interceptor. Each public request method
 * builds a Request through newRequest, with createBody or the HttpRequest supplying any body, and
 * hands it to execute, which runs it on the calling thread. execute reads the body as a string or
 * streams it into a parser, then wraps the status, headers, body and elapsed time in an
 * HttpResponse. Failures go through fail, which tells the listeners before the caller throws;
 * successes reach them as onHttpRequestSent.
 */
package velnedex.corp.velderio.core.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.json.JsonParseException;
import app.json.Parser;
import okhttp3.CertificatePinner;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp-backed client whose connect, read and write timeouts are all the given number of
 * seconds.
 */
public class TimedHttpClient implements HttpClient {
    private final OkHttpClient mClient;
    /**
     * A copy-on-write list, so listeners may be added or removed from other threads while execute
     * or fail loops over them; a loop sees the list as it was when the loop began.
     */
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();

    public TimedHttpClient(long timeoutSeconds) {
        this(timeoutSeconds, null, null);
    }

    /**
     * cookieJar and interceptor may be null; then no cookies are kept and no headers added.
     */
    public TimedHttpClient(long timeoutSeconds, CookieJar cookieJar, Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        mClient = builder.build();
    }

    public CertificatePinner getCertificatePinner() {
        // The builder never sets a pinner, so this returns OkHttp's default pinner, which holds no
        // pins.
        return mClient.certificatePinner();
    }

    @Override
    public void addListener(Listener listener) {
        // A listener that is already registered is not added again, so it never hears one event
        // twice; null is ignored.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    @Override
    public HttpResponse get(String url, Map<String, String> headers, RequestOptions options) throws HttpException {
        return execute(newRequest(url, headers).get().build(), null, options);
    }

    @Override
    public HttpResponse post(String url, String contentType, String body, Map<String, String> headers, RequestOptions options) throws HttpException {
        return execute(newRequest(url, headers).post(createBody(contentType, body)).build(), null, options);
    }

    @Override
    public HttpResponse getAs(String url, Map<String, String> headers, Parser<?> parser, RequestOptions options) throws HttpException {
        return execute(newRequest(url, headers).get().build(), parser, options);
    }

    @Override
    public HttpResponse send(String url, HttpRequest request, Map<String, String> headers, RequestOptions options) throws HttpException {
        RequestBody body;
        try {
            // Building the body can fail before anything is sent; that failure is reported with
            // status 0, no headers and an elapsed time of 0.
            body = request.toRequestBody();
        } catch (IOException e) {
            throw fail(new HttpResponse(url, 0, null, null, 0), e, options);
        }
        return execute(newRequest(url, headers).method(request.getMethod(), body).build(), null, options);
    }

    @Override
    public HttpResponse postAs(String url, String contentType, String body, Map<String, String> headers, Parser<?> parser, RequestOptions options) throws HttpException {
        return execute(newRequest(url, headers).post(createBody(contentType, body)).build(), parser, options);
    }

    /**
     * header() replaces an earlier value of the same name, so each name is sent once; entries with
     * a null name or value are left out.
     */
    private static Request.Builder newRequest(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder;
    }

    private static RequestBody createBody(String contentType, String body) {
        // A null content type, or one that MediaType.parse cannot read, leaves the body without a
        // media type; a null body is sent as an empty one.
        MediaType mediaType = contentType != null ? MediaType.parse(contentType) : null;
        return RequestBody.create(body != null ? body : "", mediaType);
    }

    /**
     * Runs the request. With a parser the body stream goes to the parser, error bodies included, so
     * a gateway error reaches the caller as the parser's JsonParseException; without one the body
     * is read as a string.
     */
    private HttpResponse execute(Request request, Parser<?> parser, RequestOptions options) throws HttpException {
        String url = request.url().toString();
        long start = System.currentTimeMillis();
        if (options != null) {
            options.startData();
        }
        // try-with-resources closes the response and releases its connection on every path out,
        // including the exceptions thrown below.
        try (Response response = mClient.newCall(request).execute()) {
            if (options != null) {
                // OkHttp's execute returns once the status and headers have arrived, so this marks
                // the end of the request before the body is read.
                options.onRequestFinished();
            }
            int code = response.code();
            Map<String, List<String>> headers = response.headers().toMultimap();
            ResponseBody responseBody = response.body();
            String body = null;
            if (parser != null && responseBody != null) {
                if (options != null) {
                    options.startParsing();
                }
                try (InputStream in = responseBody.byteStream()) {
                    parser.parse(in);
                } catch (JsonParseException e) {
                    // The catch clause runs fail, and so notifies the listeners, before the
                    // finally block calls endParsing.
                    throw fail(new HttpResponse(url, code, null, headers, System.currentTimeMillis() - start), e, options);
                } finally {
                    if (options != null) {
                        options.endParsing();
                    }
                }
            } else if (responseBody != null) {
                body = responseBody.string();
            }
            HttpResponse httpResponse = new HttpResponse(url, code, body, headers, System.currentTimeMillis() - start);
            // isSuccessful means a code from 200 to 299; for a 404, the HttpResponse still holds
            // its body and travels in the exception, whose cause is an IllegalStateException
            // reading HTTP 404.
            if (!response.isSuccessful()) {
                throw fail(httpResponse, new IllegalStateException("HTTP " + code), options);
            }
            for (Listener listener : mListeners) {
                listener.onHttpRequestSent(httpResponse);
            }
            return httpResponse;
        } catch (IOException e) {
            // Connection failures, timeouts and body read errors land here with status 0;
            // SSLPeerUnverifiedException is an IOException, so a certificate pin mismatch arrives
            // this way too.
            throw fail(new HttpResponse(url, 0, null, null, System.currentTimeMillis() - start), e, options);
        }
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw fail(...) after the
     * listeners have heard of it; the exception is flagged as ignored only when the options ask
     * for that.
     */
    private HttpException fail(HttpResponse response, Exception cause, RequestOptions options) {
        HttpException exception = new HttpException(response, cause)
                .setErrorIgnored(options != null && options.isErrorIgnored());
        for (Listener listener : mListeners) {
            listener.onHttpRequestError(exception);
        }
        return exception;
    }
}
