package velnedex.corp.velderio.core.brand;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.network.http.UrlBuilder;

import java.util.Map;

public interface BrandUrlProvider extends UrlBuilder {

    String buildUrl(ClientContext ctx, String path, Map<String, String> params);

    /**
     * BrandHttpConfig sends this tag as the lang query parameter.
     */
    String getLanguageTag(ClientContext ctx);

    /**
     * Whether the built URLs carry the query params passed in; the portal then forwards extra
     * params such as query_params_map.
     */
    boolean isQueryParamsSupported();
}
