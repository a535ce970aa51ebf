// Stand-in for the Onfido capture SDK, which no registry serves: only what this app calls.
package com.onfido.api.client.token.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The claims of an SDK token, a JSON web token: header.payload.signature, each base64url. */
public final class InternalSDKTokenPayload {

    private final String baseUrl;

    private InternalSDKTokenPayload(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Null when token is not a JSON web token with a JSON payload. */
    public static InternalSDKTokenPayload parseSDKTokenPayload(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] json = Base64.getUrlDecoder().decode(parts[1]);
            JSONObject claims = new JSONObject(new String(json, StandardCharsets.UTF_8));
            return new InternalSDKTokenPayload(claims.optString("base_url", null));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    /** The API host that the token was issued for; null when the token names none. */
    public String getBaseUrl() {
        return baseUrl;
    }
}
