package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the segments of a token.
 */
public final class PayloadCodec {

    private PayloadCodec() {
    }

    /**
     * Reads a URL-safe Base64 segment, padded or not, as UTF-8 text.
     */
    public static String decodeToString(String segment) {
        byte[] bytes = Base64.decode(segment, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
