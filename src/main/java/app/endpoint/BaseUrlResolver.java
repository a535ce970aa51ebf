package app.endpoint;

import com.onfido.api.client.token.sdk.model.InternalSDKTokenPayload;

import velnedex.corp.velderio.core.StringUtils;

/**
 * Parses the token into an SDK payload and returns its base URL. If parsing yields null or the URL
 * is empty, it falls back to a fixed Onfido API address.
 */
public class BaseUrlResolver implements BaseUrlProvider {

    @Override
    public String resolveBaseUrl(String token) {
        InternalSDKTokenPayload payload = InternalSDKTokenPayload.parseSDKTokenPayload(token);
        if (payload != null && !StringUtils.isEmpty(payload.getBaseUrl())) {
            return payload.getBaseUrl();
        }
        return "https://api.onfido.com";
    }
}
