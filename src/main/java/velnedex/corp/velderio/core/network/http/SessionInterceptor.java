/*
 * OkHttp interceptor that rebuilds each outgoing request with a fresh request id, the device
 * language and the build's client headers. It adds the current session token when the login
 * manager holds one, then hands the new request on down the chain.
 */
package velnedex.corp.velderio.core.network.http;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.UserSession;
import velnedex.corp.velderio.core.data.VelderioApi;
import velnedex.corp.velderio.core.login.LoginSession;

/**
 * Adds the client headers the gateway expects to every request, and the session token while a
 * user is logged in.
 */
public class SessionInterceptor implements Interceptor {
    /**
     * Screens with a diagonal of at least this many inches report themselves as tablets.
     */
    private static final double TABLET_MIN_DIAGONAL = 7.0;

    /**
     * The context is read on every request, so build info and login state are never cached here.
     */
    private final ClientContext mContext;

    public SessionInterceptor(ClientContext context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        ClientContext.BuildInfo buildInfo = mContext.getBuildInfo();
        // A new UUID is generated on every pass through intercept, so each attempt carries its own
        // id.
        builder.header(VelderioApi.HEADER_REQUEST_ID, UUID.randomUUID().toString());
        // The language is read per request, so a locale change applies to the next call. For
        // example, English gives "en".
        builder.header(VelderioApi.HEADER_LANGUAGE, Locale.getDefault().getLanguage());
        if (buildInfo != null) {
            if (buildInfo.platformID != null) {
                builder.header(VelderioApi.HEADER_CLIENT_ID, buildInfo.platformID);
            }
            if (buildInfo.osVersion != null) {
                builder.header(VelderioApi.HEADER_OS_VERSION, buildInfo.osVersion);
            }
            if (buildInfo.applicationVersion != null) {
                builder.header(VelderioApi.HEADER_APP_VERSION, buildInfo.applicationVersion);
            }
            // A diagonal of 6.9 reports mobile and exactly 7.0 reports tablet. Without build info,
            // this header and the other build headers are left out.
            builder.header(VelderioApi.HEADER_CLIENT_DEVICE_TYPE, buildInfo.screenDiagonalSize >= TABLET_MIN_DIAGONAL
                    ? VelderioApi.HEADER_CLIENT_DEVICE_TYPE_TABLET
                    : VelderioApi.HEADER_CLIENT_DEVICE_TYPE_MOBILE);
        }
        // The token is looked up per request, so a login or logout takes effect on the very next
        // call.
        String sessionToken = getSessionToken();
        if (sessionToken != null) {
            builder.header(VelderioApi.HEADER_SESSION_TOKEN, sessionToken);
        }
        return chain.proceed(builder.build());
    }

    /**
     * Returns null when there is no login manager, no input session or no gateway data, so
     * requests then go out without a token header.
     */
    private String getSessionToken() {
        if (mContext.getLoginManager() == null) {
            return null;
        }
        LoginSession session = mContext.getLoginManager().getInputSession();
        UserSession gatewayData = session != null ? session.getGatewayData() : null;
        return gatewayData != null ? gatewayData.getSessionId() : null;
    }
}
