package velnedex.corp.velderio.core.network.http;

/**
 * A request could not be built, e.g. a URL lacked the values it needs.
 */
public class HttpRequestException extends Exception {
    public HttpRequestException(String message) {
        super(message);
    }

    public HttpRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
