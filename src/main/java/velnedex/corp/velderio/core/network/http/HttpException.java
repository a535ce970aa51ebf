package velnedex.corp.velderio.core.network.http;

import android.util.Pair;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

import velnedex.corp.velderio.core.ClientContext;

/**
 * A failed request: the response (status 0 when nothing came back) and the cause.
 */
public class HttpException extends Exception {

    public enum ResultType {
        /**
         * No connection could be made or it broke off.
         */
        CONNECTION_ERROR,
        TIMEOUT_ERROR,
        /**
         * The server answered with an error, or its answer could not be read.
         */
        RESPONSE_ERROR
    }

    public final HttpResponse response;
    public final Exception exception;
    public final ResultType resultType;
    private boolean errorIgnored;

    public HttpException(HttpResponse response, Exception exception) {
        super(exception != null ? exception.getMessage() : null, exception);
        this.response = response;
        this.exception = exception;
        this.resultType = resultTypeOf(exception);
    }

    static ResultType resultTypeOf(Exception exception) {
        if (exception instanceof HttpException) {
            return ((HttpException) exception).resultType;
        }
        if (exception instanceof SocketTimeoutException || exception instanceof InterruptedIOException) {
            return ResultType.TIMEOUT_ERROR;
        }
        if (exception instanceof IOException) {
            return ResultType.CONNECTION_ERROR;
        }
        return ResultType.RESPONSE_ERROR;
    }

    HttpException setErrorIgnored(boolean errorIgnored) {
        this.errorIgnored = errorIgnored;
        return this;
    }

    /**
     * True when the request asked for its errors not to reach the app's offline and access-denied
     * handling.
     */
    public boolean isIgnoredBy(ClientContext context) {
        return errorIgnored;
    }

    /**
     * The status code and the message of the failure, as analytics reports them; the code is
     * empty without a response.
     */
    public Pair<String, String> getPair() {
        return new Pair<>(response != null ? String.valueOf(response.statusCode) : "", getMessage());
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (response == null) {
            return message;
        }
        return resultType + " " + response.statusCode + " " + response.url + (message != null ? ": " + message : "");
    }
}
