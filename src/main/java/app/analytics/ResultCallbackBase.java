package app.analytics;

import app.permission.Tuples;

import velnedex.corp.velderio.core.network.http.HttpException;

/**
 * Runs one request and reports it to a result listener: the time it took in milliseconds as the
 * tag, and for a failed request its error.
 */
public class ResultCallbackBase<R> {

    public interface Callback<R> {
        R call() throws HttpException;
    }

    public interface ResultListener {
        /**
         * The failure is null when the request succeeded.
         */
        void onResult(String tag, Failure failure);
    }

    /**
     * A failed request: its error pair holds the HTTP status code (null without a response) and
     * the error message.
     */
    public static class Failure {
        public final HttpException exception;

        public Failure(HttpException exception) {
            this.exception = exception;
        }

        public Tuples.Pair2<String, String> getErrorPair() {
            final String code = exception.response != null ? String.valueOf(exception.response.statusCode) : null;
            return new Tuples.Pair2<>(code, exception.getMessage());
        }
    }

    private final Callback<R> callback;
    private final ResultListener resultListener;

    public ResultCallbackBase(Callback<R> callback, ResultListener resultListener) {
        this.callback = callback;
        this.resultListener = resultListener;
    }

    /**
     * The listener hears of the request before its result is returned or its error rethrown.
     */
    public R execute() throws HttpException {
        final long start = System.currentTimeMillis();
        try {
            final R result = callback.call();
            resultListener.onResult(String.valueOf(System.currentTimeMillis() - start), null);
            return result;
        } catch (HttpException e) {
            resultListener.onResult(String.valueOf(System.currentTimeMillis() - start), new Failure(e));
            throw e;
        }
    }
}
