/*
 * Groups static hooks that each receive a ViewConfig2.MarketLayoutListener for a named style,
 * theme, list density, device layout, text size, contrast or animation setting. Every body is
 * empty, so none of these calls reads or changes the listener, and callers may invoke them in any
 * order, any number of times, with no effect.
 */
package velnedex.corp.velderio.core.data.view_config;

public final class ViewConfigHelper {
    public static void applyDefaultStyle(ViewConfig2.MarketLayoutListener listener) {
    }

    public static void applyDarkTheme(ViewConfig2.MarketLayoutListener listener) {
    }

    public static void applyLightTheme(ViewConfig2.MarketLayoutListener listener) {
    }

    public static void applyCompactList(ViewConfig2.MarketLayoutListener listener) {
    }

    public static void applyExpandedList(ViewConfig2.MarketLayoutListener listener) {
    }

    public static void applyTabletLayout(ViewConfig2.MarketLayoutListener listener) {
    }

    public static void applyPhoneLayout(ViewConfig2.MarketLayoutListener listener) {
    }

    public static void applyHighContrast(ViewConfig2.MarketLayoutListener listener) {
    }

    public static void applyLargeText(ViewConfig2.MarketLayoutListener listener) {
    }

    public static void applyAnimations(ViewConfig2.MarketLayoutListener listener) {
    }
}
