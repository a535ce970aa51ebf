package velnedex.corp.velderio.core.network.http;

import java.util.Map;

import app.json.Parser;

/**
 * Blocking HTTP client used by the gateway and the config loaders. The map argument of every call
 * holds the request headers.
 */
public interface HttpClient {

    /**
     * Told about every finished request: a response on success, the exception on failure.
     */
    interface Listener {
        void onHttpRequestSent(HttpResponse response);

        void onHttpRequestError(HttpException exception);
    }

    /**
     * Per-request hooks; a caller's stage listener passes itself here to time the DATA and PARSE
     * phases.
     */
    interface RequestOptions {
        default void startData() {
        }

        default void onRequestFinished() {
        }

        default void startParsing() {
        }

        default void endParsing() {
        }

        /**
         * Errors of a request marked here are not reported as offline or access-denied.
         */
        default boolean isErrorIgnored() {
            return false;
        }
    }

    /**
     * A request that can be run again, as the maintenance retry loop does.
     */
    interface Supplier {
        HttpResponse execute() throws HttpException;

        default HttpResponse get() throws HttpException {
            return execute();
        }
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    HttpResponse get(String url, Map<String, String> headers, RequestOptions options) throws HttpException;

    HttpResponse post(String url, String contentType, String body, Map<String, String> headers, RequestOptions options) throws HttpException;

    HttpResponse getAs(String url, Map<String, String> headers, Parser<?> parser, RequestOptions options) throws HttpException;

    HttpResponse send(String url, HttpRequest request, Map<String, String> headers, RequestOptions options) throws HttpException;

    HttpResponse postAs(String url, String contentType, String body, Map<String, String> headers, Parser<?> parser, RequestOptions options) throws HttpException;
}
