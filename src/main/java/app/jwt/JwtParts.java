/*
 * Decodes one segment of a three-part dot-separated token through PayloadCodec; a null or wrongly
 * segmented token gives null, and getPayload picks segment 1.
 */
package app.jwt;

import codec.PayloadCodec;

public class JwtParts {
    public static String getPayload(String token) {
        return extractSegment(token, 1);
    }

    public static String extractSegment(String token, int index) {
        String[] split = token != null ? token.split("\\.") : null;
        if (split == null || split.length != 3) {
            return null;
        }
        return PayloadCodec.decodeToString(split[index]);
    }
}
