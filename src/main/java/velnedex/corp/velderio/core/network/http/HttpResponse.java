/*
 * Holds the result of one finished HTTP exchange: URL, status, optional body, headers and
 * duration.
 */
package velnedex.corp.velderio.core.network.http;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One finished HTTP exchange. body is null when the response was handed to a parser instead.
 */
public class HttpResponse {
    public final String url;
    public final int statusCode;
    public final String body;
    public final Map<String, List<String>> headers;
    public final long durationMs;

    public HttpResponse(String url, int statusCode, String body, Map<String, List<String>> headers, long durationMs) {
        this.url = url;
        this.statusCode = statusCode;
        this.body = body;
        // A null header map is replaced with an empty immutable map, so callers never need a null
        // check.
        this.headers = headers != null ? headers : Collections.emptyMap();
        this.durationMs = durationMs;
    }

    public boolean isSuccessful() {
        // Only 2xx codes count. For example, 204 passes, while 304 and a 0 status from a failed
        // exchange do not.
        return statusCode >= 200 && statusCode < 300;
    }

    @Override
    public String toString() {
        return "HttpResponse{" + statusCode + " " + url + " in " + durationMs + " ms}";
    }
}
