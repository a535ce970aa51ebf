package app.jwt;

import android.util.Base64;

public class TokenDecoder {
    public static String toUtf8(byte[] bArr) {
        return bArr != null ? new String(bArr) : "";
    }

    public static String decodePayload(String str) {
        return decodeSegment(str, 1);
    }

    public static String decodeSegment(String str, int i) {
        String[] split = str != null ? str.split("\\.") : null;
        // Null unless the input splits into exactly three dot-separated segments.
        if (split == null || split.length != 3) {
            return null;
        }
        // Flag is Base64.URL_SAFE; i must be 0 to 2.
        return toUtf8(Base64.decode(split[i], Base64.URL_SAFE));
    }
}
