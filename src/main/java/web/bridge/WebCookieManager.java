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
    public String get(String token) {
        return android.webkit.CookieManager.getInstance().getCookie(token);
    }

    @Override
    public void put(String token, String tokenValue) {
        android.webkit.CookieManager.getInstance().setCookie(token, tokenValue);
    }
}
