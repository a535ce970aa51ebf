/*
 * Wraps an HttpException, reusing its response and cause, and carries the request supplier that
 * failed so GatewayMaintenanceController can run it again.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.network.http.HttpClient;
import velnedex.corp.velderio.core.network.http.HttpException;

public class GatewayFailureException extends HttpException {
    private final HttpClient.Supplier mFailedAction;

    public GatewayFailureException(HttpException source, HttpClient.Supplier failedAction) {
        super(source.response, source.exception);
        mFailedAction = failedAction;
    }

    public HttpClient.Supplier getFailedAction() {
        return mFailedAction;
    }
}
