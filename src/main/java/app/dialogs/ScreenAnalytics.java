package app.dialogs;

import app.analytics.AnalyticsEventHub;

import velnedex.corp.velderio.core.navigation.PageType;

/**
 * Analytics of the bonus list and the error pop-up, sent through the analytics hub.
 */
public final class ScreenAnalytics {

    private ScreenAnalytics() {
    }

    /** The error pop-up was shown; its error type is reported. */
    public static void onErrorPopupShown(ErrorDialogFragment fragment) {
        AnalyticsEventHub.IMPL.trackError(fragment.getErrorType().name());
    }

    /** A bonus of the bonus list was opened. */
    public static void onBonusWidgetClicked() {
        AnalyticsEventHub.IMPL.onSectionChanged(PageType.BONUS_LIST.name());
    }

    /** The bonus list was closed by the user. */
    public static void onBonusListClosed() {
        AnalyticsEventHub.IMPL.onDialogClosed();
    }
}
