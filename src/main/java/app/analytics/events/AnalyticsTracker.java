/*
 * Declares the methods a tracker implementation provides for sessions, page and screen views,
 * events, timings, errors, user properties, bets and a flush. Every method except trackWebError is
 * abstract, so an implementation must supply each one; trackWebError defaults to doing nothing.
 */
package app.analytics.events;

import java.util.Map;

public interface AnalyticsTracker {
    void startSession();

    void endSession();

    void trackPurchase(final String _Payment,final String _Amount,final String _Currency);

    void trackPageView(final String _View, final String _Title);

    void trackEvent(final String _Category, final String _Action, final String _Label);

    void trackScreen(final String _View);

    /**
     * The map is typed Map<String, Object>, and generics are invariant, so a Map<String, String>
     * is rejected at compile time; build a Map<String, Object> instead.
     */
    void trackTiming(final long _Method, final Map<String, Object> _String);

    void trackError(final String _Error);

    default void trackWebError(final int _Code, final String _Description) {
    }

    void trackSelection(final int _Menu, final String _Selection);

    void trackStep(final int _Step, final String _Event);

    void setCampaign(final String _Channel);

    void clearUser();

    void setUserProperty(final String _State, final String _Name);

    void setOptIn(final boolean _Value);

    void trackConversion(final int _ID, final String _Label, final String _Value);

    void trackOdds(final String _Odds, final int _Index, final String _MaxOdds);

    void trackShare(final String _Link, final String _Coupon, final String _Method);

    void trackSearch(final String _Query, final String _Type);

    void trackLink(final String _Page, final String _Link, final String _Text);

    void trackWarning(final String _Message);

    void trackBetPlaced(final String _Event, final int _Bet, final String _Amount, final String _Price, final String _Count);

    void trackNotification(final String _Notification, final String _Action, final String _Label);

    void flush();
}
