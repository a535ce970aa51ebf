package app.text;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/**
 * Parses HTML text for a TextView on every API level; flags are the Html.FROM_HTML_* flags.
 */
public final class LegacyHtml {

    private LegacyHtml() {
    }

    public static Spanned getHtml(String source, int flags) {
        return HtmlCompat.fromHtml(source, flags);
    }
}
