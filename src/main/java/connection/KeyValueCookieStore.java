package connection;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.core.web.KeyValueStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar of the HTTP client kept in a key-value store keyed by URL, so the HTTP client and the
 * web views share one set of cookies.
 */
public class KeyValueCookieStore implements CookieJar
{
    public final KeyValueStore store;

    public KeyValueCookieStore(final KeyValueStore store)
    {
        this.store = store;
    }

    @Override
    public void saveFromResponse(@NonNull final HttpUrl url, @NonNull final List<Cookie> cookies)
    {
        for (final Cookie cookie : cookies)
        {
            store.put(url.toString(), cookie.toString());
        }
    }

    /**
     * The store returns the cookies for a URL as one "name=value; name2=value2" header value.
     */
    @NonNull
    @Override
    public List<Cookie> loadForRequest(@NonNull final HttpUrl url)
    {
        final List<Cookie> cookies = new ArrayList<>();
        final String header = store.get(url.toString());
        if (header == null)
        {
            return cookies;
        }

        for (final String part : header.split(";"))
        {
            final Cookie cookie = Cookie.parse(url, part.trim());
            if (cookie != null)
            {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
