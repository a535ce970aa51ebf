/*
 * Supplies a session HTTP interceptor and ties it, and the default web socket, to the maintenance
 * flag in the app config. While maintenance is active and the local ignore-maintenance setting is
 * off, isEnabled reports false and a config change drops the default socket. When a new config
 * ends maintenance, the socket is reconnected. With the ignore setting on, isEnabled is always
 * true and config changes leave the socket alone.
 */
package velnedex.corp.velderio.core.brand.impl;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.brand.BrandInterceptorProvider;
import velnedex.corp.velderio.core.network.http.SessionInterceptor;
import velnedex.corp.velderio.core.network.ws.WebSocketManager;

import okhttp3.Interceptor;

public class AppMaintenanceHooks implements BrandInterceptorProvider {

    @Override
    public Interceptor getInterceptor(ClientContext clientContext) {
        // A new interceptor is built on each call, bound to the given context.
        return new SessionInterceptor(clientContext);
    }

    // Drops the default socket connection when maintenance starts and reconnects once it ends.
    @Override
    public void onConfigChanged(ClientContext clientContext, AppConfig oldConfig, AppConfig newConfig) {
        if (!clientContext.getLocalSettings().isMaintenanceIgnored()) {
            WebSocketManager webSocketClient = clientContext.getWebSocketClient();
            if (newConfig.features.maintenance.isActive(clientContext)) {
                WebSocketManager.ConnectionType connectionType = WebSocketManager.ConnectionType.DEFAULT;
                // The return skips the reconnect test below. If the socket is already down,
                // control falls through, but that test is then false anyway, because the new
                // config still reports maintenance.
                if (webSocketClient.isConnected(connectionType)) {
                    webSocketClient.disconnect(connectionType, null);
                    return;
                }
            }
            // Reconnects only on an active-to-inactive change; the first config seen (oldConfig
            // null) never triggers a connect.
            if (oldConfig != null && oldConfig.features.maintenance.isActive(clientContext) && !newConfig.features.maintenance.isActive(clientContext)) {
                webSocketClient.connect(WebSocketManager.ConnectionType.DEFAULT, null);
            }
        }
    }

    @Override
    public boolean isEnabled(ClientContext clientContext) {
        if (clientContext.getLocalSettings().isMaintenanceIgnored()) {
            return true;
        }
        AppConfig appConfig = clientContext.getAppConfigManager().getAppConfig();
        // With no config loaded yet, the provider counts as enabled.
        if (appConfig != null) {
            return !appConfig.features.maintenance.isActive(clientContext);
        }
        return true;
    }

    @Override
    public String getName() {
        return "inApp";
    }

}
