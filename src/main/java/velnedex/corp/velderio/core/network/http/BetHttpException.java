package velnedex.corp.velderio.core.network.http;

import java.util.Map;

import velnedex.corp.velderio.core.bean.BetRequest;

/**
 * An HTTP failure of a bet placement, carrying the request map of the placement.
 */
public class BetHttpException extends HttpException implements BetPlacementException {
    private Map<String, BetRequest> requests;

    public BetHttpException(HttpResponse response, Exception exception) {
        super(response, exception);
    }

    public void setRequests(Map<String, BetRequest> requests) {
        this.requests = requests;
    }

    @Override
    public Map<String, BetRequest> getRequests() {
        return requests;
    }
}
