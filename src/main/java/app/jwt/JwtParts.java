package app.jwt;

import codec.PayloadCodec;

public class JwtParts {
    public static String getPayload(String str) {
        return extractSegment(str, 1);
    }

    public static String extractSegment(String str, int i) {
        String[] split = str != null ? str.split("\\.") : null;
        // Null for null input or anything but exactly three dot-separated segments.
        if (split == null || split.length != 3) {
            return null;
        }
        return PayloadCodec.decodeToString(split[i]);
    }
}
