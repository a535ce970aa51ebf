/*
 * Source of app configs: fetchConfig loads a fresh one and may throw, while getCachedConfig
 * returns a stored one.
 */
package velnedex.corp.velderio.core.app_config;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;

public interface AppConfigProvider {
    AppConfig fetchConfig(ClientContext context) throws Exception;
    AppConfig getCachedConfig(ClientContext context);
}
