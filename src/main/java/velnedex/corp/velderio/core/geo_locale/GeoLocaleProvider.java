/*
 * Defines the ways GeoLocaleManager gets a country: from user info, from the client context, at
 * startup, from a lookup that may throw, or from a fixed fallback.
 */
package velnedex.corp.velderio.core.geo_locale;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;

public interface GeoLocaleProvider
{

    String getCountryFromUserInfo(ClientContext clientContext, GatewayUserInfo userInfo);

    String getCountryFromContext(ClientContext clientContext);

    String getInitialCountry(ClientContext clientContext);

    String resolveCountry(ClientContext clientContext) throws Exception;

    String getDefaultCountry();
}
