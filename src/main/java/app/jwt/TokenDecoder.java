/*
 * Splits a three-part dot-separated token and Base64-decodes one segment to a String in the
 * platform default charset; a null token or a wrong segment count gives null, and null bytes give
 * an empty string.
 */
package app.jwt;

import android.util.Base64;

public class TokenDecoder {
    public static String toUtf8(byte[] bytes) {
        return bytes != null ? new String(bytes) : "";
    }

    public static String decodePayload(String token) {
        return decodeSegment(token, 1);
    }

    public static String decodeSegment(String token, int index) {
        String[] split = token != null ? token.split("\\.") : null;
        if (split == null || split.length != 3) {
            return null;
        }
        // Flag is Base64.URL_SAFE; index must be 0 to 2.
        return toUtf8(Base64.decode(split[index], Base64.URL_SAFE));
    }
}
