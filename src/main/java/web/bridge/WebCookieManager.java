/*
 * Serves as a key-value store backed by the WebView cookie store, reading and writing the cookie
 * string for each URL. Constructing it also installs a new JVM-wide java.net.CookieManager that
 * accepts all cookies as the default handler.
 */
package web.bridge;

import android.content.Context;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.web.KeyValueStore;

import java.net.CookieHandler;
import java.net.CookiePolicy;

public class WebCookieManager implements KeyValueStore {
    public final ClientContext owner;

    public WebCookieManager(ClientContext owner, Context context) {
        this.owner = owner;
        java.net.CookieManager manager = new java.net.CookieManager();
        manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(manager);
    }

    @Override
    public String get(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }

    @Override
    public void put(String url, String cookie) {
        android.webkit.CookieManager.getInstance().setCookie(url, cookie);
    }
}
