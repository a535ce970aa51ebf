package velnedex.corp.velderio.core.network.http;

import java.util.Map;

import velnedex.corp.velderio.core.ClientContext;

/**
 * Builds a full request URL from a path (relative to the current environment) and query values.
 */
public interface UrlBuilder {
    String buildUrl(ClientContext ctx, String path, Map<String, String> params);
}
