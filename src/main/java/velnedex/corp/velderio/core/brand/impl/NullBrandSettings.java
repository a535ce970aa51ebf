/*
 * Fallback HTTP settings: zero port offset in every environment, no scheme, not secure, and the
 * PPC2 environment's enum name as host. Header building is delegated to BrandUtils, with this
 * object passed as the brand.
 */
package velnedex.corp.velderio.core.brand.impl;

import velnedex.corp.velderio.core.EnvironmentType;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.brand.BrandHttpSettings;
import velnedex.corp.velderio.core.brand.BrandUtils;

import java.util.Map;

public class NullBrandSettings implements BrandHttpSettings {

    @Override
    public int getPortOffset(boolean isProd) {
        return 0;
    }

    @Override
    public String getHost() {
        return EnvironmentType.PPC2.name();
    }

    @Override
    public String getScheme() {
        // Returns null, so callers must cope with a missing scheme.
        return null;
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public String buildHeaders(Map headerMap, ClientContext clientContext) {
        return BrandUtils.getLocalizedValue(this, headerMap, clientContext);
    }
}
