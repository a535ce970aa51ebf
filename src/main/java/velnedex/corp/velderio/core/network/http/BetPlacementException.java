package velnedex.corp.velderio.core.network.http;

import java.util.Map;

import velnedex.corp.velderio.core.bean.BetRequest;

/**
 * A bet placement failure that still knows the requests it was sending.
 */
public interface BetPlacementException {
    Map<String, BetRequest> getRequests();
}
