package app.permission;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Text helpers for keys and labels.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * Runs the text through the formatter with no arguments, so escapes such as "%%" become "%".
     */
    public static String format(String text) {
        return String.format(Locale.getDefault(), text);
    }

    /**
     * URL-encodes the text in UTF-8, so a key such as "a#1_b#2" can travel in a URL.
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
