/*
 * Declares the callbacks an alerts screen reports through: subscription changes, alert creation
 * and saving, sent notifications and tab visibility, with AlertTab naming the tab each report
 * concerns. Six methods are abstract and must be implemented, while onLiveAlertsOpened and
 * onAlertToggled default to empty bodies, so implementers override those two only when needed.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import java.util.List;

public interface AlertsListener {

    void onSubscriptionChanged(
            final String _RegionCode,
            final List<String> _IDs,
            final boolean _Subscribed);

    void onAlertCreated(
            final String _RegionCode,
            final List<String> _IDs,
            final String _Location,
            final AlertsSubscriptions.Coverage _Coverage,
            final AlertTab _Tab,
            final boolean _Submitted,
            final boolean _Updated);

    void onAlertsSaved(
            final String _RegionCode,
            final String _Location,
            final String _Event,
            final List<String> _IDs,
            final AlertsSubscriptions.Coverage _Coverage,
            final boolean _Updated,
            final boolean _Deleted);

    void onNotificationSent(
            final String _RegionCode,
            final String _Location,
            final String _Event,
            final AlertTab _Tab);

    void setTabSelected(
            final AlertTab _Tab,
            final boolean _Value);

    void showTab(final AlertTab _Tab);

    default void onLiveAlertsOpened(final PhaseTimer _PhaseTimer) {
    }

    /**
     * Default no-op taking seven values; its two booleans sit side by side, so swapping _Unchecked
     * and _DefaultCategory at a call site still compiles.
     */
    default void onAlertToggled(
            final String _Event,
            final String _AlertId,
            final String _SportId,
            final String _CategoryId,
            final AlertTab _Tab,
            final boolean _Unchecked,
            final boolean _DefaultCategory) {
    }

    /**
     * This AlertTab is a different type from the core.live_alerts AlertsTab used by
     * JalveDorListener.
     */
    enum AlertTab {
        SEV,
        SUMMARY,
        MY_ALERTS,
        LIVE_MATCH_ALERTS,
        OUT_APP_NOTIFICATION,
        IN_APP_NOTIFICATION,
        SETTINGS;

        AlertTab() {
        }

        /**
         * Builds a new array on each call, so a caller that edits it affects no one else; the
         * order equals declaration order, so allTabs()[2] is MY_ALERTS, whose ordinal is 2.
         */
        public static AlertTab[] allTabs() {
            return new AlertTab[]{SEV, SUMMARY, MY_ALERTS, LIVE_MATCH_ALERTS, OUT_APP_NOTIFICATION, IN_APP_NOTIFICATION, SETTINGS};
        }
    }
}
