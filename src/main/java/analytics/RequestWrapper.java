package analytics;

import app.analytics.ResultCallbackBase;

/**
 * Request types run through {@link ResultCallbackBase}.
 */
public final class RequestWrapper {

    private RequestWrapper() {
    }

    /**
     * A request whose result the caller casts to the type it expects.
     */
    public interface Request extends ResultCallbackBase.Callback<Object> {
    }
}
