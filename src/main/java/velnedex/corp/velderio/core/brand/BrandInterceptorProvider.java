/*
 * Supplies a named OkHttp interceptor for each context, reports whether it is enabled, and is told
 * of app config changes with both the old and the new config.
 */
package velnedex.corp.velderio.core.brand;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;

import okhttp3.Interceptor;

public interface BrandInterceptorProvider {
    boolean isEnabled(ClientContext ctx);

    String getName();

    Interceptor getInterceptor(ClientContext ctx);

    void onConfigChanged(ClientContext ctx, AppConfig oldAppConfig, AppConfig appConfig);
}
