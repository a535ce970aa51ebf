/*
 * Localises a URL path map by country. When the geo locale manager has no country, its default
 * country is used; otherwise its normalised country is used. The code is lowercased before
 * AppConfig.localizeUrl receives it.
 */
package velnedex.corp.velderio.core.brand;

import config.AppConfig;

import velnedex.corp.velderio.core.ClientContext;

import java.util.Map;

public final class BrandUtils {
    /**
     * Example: a normalised country of "GB" reaches localizeUrl as "gb".
     */
    public static String getLocalizedValue(BrandHttpSettings brandHttpSettings, Map<String, String> path, ClientContext clientContext) {
        return AppConfig.localizeUrl(path, (!clientContext.getGeoLocaleManager().hasCountry() ? clientContext.getGeoLocaleManager().getDefaultCountry() : clientContext.getGeoLocaleManager().getNormalizedCountry()).toLowerCase());
    }
}
