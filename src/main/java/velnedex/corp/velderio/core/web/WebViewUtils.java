/*
 * Static helpers keyed on a web view; the enabled check returns true for any view, and the other
 * helpers leave it untouched.
 */
package velnedex.corp.velderio.core.web;

public final class WebViewUtils {

    public static void setEnabled(WebView2 view, boolean enabled) {
        // Intentionally empty.
    }

    public static boolean isEnabled(WebView2 view) {
        return  true;
    }

    public static void reset(WebView2 view) {
        // Intentionally empty.
    }

    public static void setData(WebView2 view, String data) {
        // Intentionally empty.
    }
}
