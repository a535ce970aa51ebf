/*
 * Builds gateway request URLs. A path that is not absolute is prefixed with the current
 * environment's gateway base URL and parsed with OkHttp's HttpUrl. A new URL is then rebuilt from
 * its scheme, host, port, path segments and query, followed by the caller's params and a lang
 * parameter. getLanguageTag joins the default locale's language with a normalised country code
 * from the geo locale manager. Each stage is a public method, so a subclass can replace one stage
 * without touching the others.
 */
package velnedex.corp.velderio.core.brand;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;

public class BrandHttpConfig implements BrandUrlProvider {
    @Override
    public String buildUrl(ClientContext context, String url, Map<String, String> query) {
        String baseUrl = "";
        if (!url.startsWith("https://")) {
            baseUrl = context.getCurrentEnvironment().getGateway().resolveBaseUrl(context);
        }
        // HttpUrl.parse returns null for text it cannot read as an http or https URL. buildUrl
        // then returns an empty string instead of throwing.
        HttpUrl httpUrl = HttpUrl.parse(baseUrl + url);
        if (httpUrl != null) {
            HttpUrl.Builder builder = newBuilder(httpUrl);
            addPath(httpUrl, builder);
            addQuery(httpUrl, builder);
            addParams(query, builder);
            // lang is added after the caller's params, so it comes last in the query string.
            addParams(Collections.singletonMap("lang", getLanguageTag(context)), builder);
            return buildString(builder);
        }
        return "";
    }

    /**
     * A builder with the scheme, host and port of the url; path and query are added separately.
     */
    public HttpUrl.Builder newBuilder(HttpUrl httpUrl) {
        // Parts not copied here, such as user info and the fragment, do not reach the built URL.
        return new HttpUrl.Builder()
                .scheme(httpUrl.scheme())
                .host(httpUrl.host())
                .port(httpUrl.port());
    }

    public void addPath(HttpUrl httpUrl, HttpUrl.Builder builder) {
        // Segments are read with their percent-escapes kept and added as already encoded, so
        // nothing is encoded twice. Example: a%20b stays a%20b.
        for (String segment : httpUrl.encodedPathSegments()) {
            builder.addEncodedPathSegment(segment);
        }
    }

    public void addQuery(HttpUrl httpUrl, HttpUrl.Builder builder) {
        // Names and values are read decoded and addQueryParameter encodes them again. The original
        // parameters keep their order and come before any added params.
        for (int i = 0; i < httpUrl.querySize(); i++) {
            builder.addQueryParameter(httpUrl.queryParameterName(i), httpUrl.queryParameterValue(i));
        }
    }

    public void addParams(Map<String, String> params, HttpUrl.Builder builder) {
        // A null map adds nothing.
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
    }

    public String buildString(HttpUrl.Builder builder) {
        return builder.build().toString();
    }

    /**
     * buildUrl adds every param passed in to the query.
     */
    @Override
    public boolean isQueryParamsSupported() {
        return true;
    }

    @Override
    public String getLanguageTag(ClientContext clientContext) {
        // The language comes from the running JVM's default Locale. Example: language "en" with
        // country "uk" gives "en-gb", and with no country it gives just "en".
        String language = Locale.getDefault().getLanguage();
        String countryCode = getCountryCode(clientContext);
        return countryCode == null ? language : language + "-" + countryCode;
    }

    public String getCountryCode(ClientContext context) {
        String countryCode = context.getGeoLocaleManager().getNormalizedCountry();
        // A null or empty country returns null, and getLanguageTag then leaves the suffix off.
        // Both "uk" and "gb" map to "gb"; any other code is only lowercased, so "DE" becomes "de".
        if (!StringUtils.isEmpty(countryCode)) {
            String countryCodeLowerCase = countryCode.toLowerCase();
            switch (countryCodeLowerCase) {
                case "gb":
                case "uk":
                    return "gb";
                default:
                    return countryCodeLowerCase;
            }
        }
        return null;
    }
}
