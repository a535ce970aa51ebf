/*
 * Brand hooks for HTTP connection details: the secure flag, scheme, host, a port offset chosen by
 * the production flag, and header building.
 */
package velnedex.corp.velderio.core.brand;

import velnedex.corp.velderio.core.ClientContext;

import java.util.Map;

public interface BrandHttpSettings {
    boolean isSecure();
    String getScheme();
    String getHost();
    int getPortOffset(boolean isProd);
    String buildHeaders(Map<String, String> map, ClientContext clientContext);
}
