/*
 * Answers every country question with the one country given to its constructor, whatever context
 * or user info is passed, so a GeoLocaleManager driven by it always settles on that value and its
 * background lookup never fails.
 */
package velnedex.corp.velderio.core.geo_locale;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;

public class DefaultGeoLocaleProvider implements GeoLocaleProvider
{
    private final String mDefaultCountry;
    private final String mDefaultLang;
    private final String[] mAllowedCountries;

    public DefaultGeoLocaleProvider(String country, String lang, String[] allowedCountries)
    {
        mDefaultCountry = country;
        mDefaultLang = lang;
        mAllowedCountries = allowedCountries;
    }

    @Override
    public String getCountryFromUserInfo(ClientContext clientContext, GatewayUserInfo userInfo)
    {
        return getDefaultCountry();
    }

    @Override
    public String getCountryFromContext(ClientContext clientContext)
    {
        return getDefaultCountry();
    }

    @Override
    public String getInitialCountry(ClientContext clientContext)
    {
        return getDefaultCountry();
    }

    @Override
    public String resolveCountry(ClientContext clientContext) throws Exception
    {
        return getDefaultCountry();
    }

    @Override
    public String getDefaultCountry()
    {
        return mDefaultCountry;
    }

}
