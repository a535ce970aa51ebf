/*
 * Parses and builds URL query strings. Appended values are UTF-8 encoded and placed before any
 * fragment, and a parsed query becomes an insertion-ordered map from each name to every value
 * given for it. toUri and isValidUrl turn parse failures into null or false instead of throwing.
 */
package app.permission;

import velnedex.corp.velderio.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UrlUtils {
    public static URI toUri(String s) {
        try {
            return URI.create(s);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static boolean isValidUrl(String value) {
        try {
            // Text that StringUtils.isEmpty accepts skips parsing and counts as valid. Anything
            // else must parse both as a URL and as a URI.
            if (!StringUtils.isEmpty(value)) {
                new URL(value).toURI();
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static URL appendQuery(URL url, Map<String, List<String>> params) throws Exception {
        URI uri = url.toURI();
        String query = uri.getQuery() == null ? "" : uri.getQuery();
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                String item = URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8.name()) + '='
                        + URLEncoder.encode(value, StandardCharsets.UTF_8.name()).replace("+", "%20");
                // Only the very first new pair gets '?', and only when the URL has no query yet.
                // Every other pair is joined with '&'.
                if (builder.length() == 0 && query.length() == 0) {
                    builder.append('?');
                    builder.append(item);
                } else {
                    builder.append('&');
                    builder.append(item);
                }
            }
        }
        String base = url.toString();
        int hash = base.indexOf('#');
        if (hash < 0) {
            hash = base.length();
        }
        return new URL(base.substring(0, hash) + builder.toString() + base.substring(hash));
    }

    public static Map<String, List<String>> parseQueryString(String queryString) throws UnsupportedEncodingException {
        LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();
        String[] query = queryString == null ? new String[]{} : queryString.split("&");
        for (String param : query) {
            String name;
            int separator = param.indexOf("=");
            // A name is decoded only when '=' follows at least one character. A piece such as "b"
            // or "=x" keeps the whole raw piece as its name.
            if (separator > 0) {
                name = URLDecoder.decode(param.substring(0, separator), "UTF-8");
            } else {
                name = param;
            }
            if (!params.containsKey(name)) {
                params.put(name, new LinkedList<String>());
            }
            // Missing or empty text after '=' gives a null value, so "a=1&a=2&c=" yields a=[1, 2]
            // and c=[null].
            String value = (separator > 0 && param.length() > separator + 1) ? URLDecoder.decode(param.substring(separator + 1), "UTF-8") : null;
            params.get(name).add(value);
        }
        return params;
    }

    public static Map<String, List<String>> parseUriQuery(URI uri) throws UnsupportedEncodingException {
        // A null input, or a URI without a query, yields an empty map.
        if (uri != null) {
            return parseQueryString(uri.getQuery());
        }
        return new LinkedHashMap<>();
    }

    public static Map<String, List<String>> parseUrlQuery(URL url) throws UnsupportedEncodingException {
        if (url != null) {
            return parseQueryString(url.getQuery());
        }
        return new LinkedHashMap<>();
    }
}
