/*
 * Collects static helpers, each taking an AnalyticsTracker plus event values, many of whose
 * parameter types line up with an AnalyticsTracker method. Every body is empty: the tracker is
 * never called, no argument is read and the class holds no fields, so calls need no order, share
 * no state and have no effect whatever is passed, null included. Several events have more than one
 * helper name, such as dispatchSessionStart, onSessionStarted and startSession, and these behave
 * identically.
 */
package app.analytics.events;

import java.util.Map;

// Default no-op implementations of the AnalyticsTracker callbacks.
public final class AnalyticsEvents {
    public static void dispatchSessionStart(
            final AnalyticsTracker _AnalyticsTracker) {
    }

    public static void dispatchSessionEnd(
            final AnalyticsTracker _AnalyticsTracker) {
    }

    /**
     * Overloaded with the four-argument dispatchNotification below; Java picks by argument count,
     * so dispatchNotification(t, "msg") lands here and a call with path, title and action lands
     * there.
     */
    public static void dispatchNotification(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Message) {
    }

    /**
     * Takes three Strings here, while AnalyticsTracker.trackBetPlaced takes five values with an
     * int second; trackBetPlaced in this class is the helper whose types match that method.
     */
    public static void dispatchBetPlaced(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Event,
            final String _Bet,
            final String _Amount) {
    }

    public static void dispatchEventTrack(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Category,
            final String _Action,
            final String _Label) {
    }

    public static void dispatchFlush(
            final AnalyticsTracker _AnalyticsTracker) {
    }

    public static void dispatchPurchase(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Payment,
            final String _Amount,
            final String _Currency) {
    }

    public static void dispatchPageView(
            final AnalyticsTracker _AnalyticsTracker,
            final String _View,
            final String _Title) {
    }

    public static void dispatchScreen(
            final AnalyticsTracker _AnalyticsTracker,
            final String _View) {
    }

    /**
     * Takes a raw Map, so any Map type, such as Map<String, String>, is accepted without a cast,
     * whereas AnalyticsTracker.trackTiming accepts only a Map<String, Object>.
     */
    public static void dispatchTiming(
            final AnalyticsTracker _AnalyticsTracker,
            final long _Method,
            final Map _String) {
    }

    public static void dispatchError(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Error) {
    }

    public static void dispatchSelection(
            final AnalyticsTracker _AnalyticsTracker,
            final int _Menu,
            final String _Selection) {
    }

    public static void dispatchStep(
            final AnalyticsTracker _AnalyticsTracker,
            final int _Step,
            final String _Event) {
    }

    /**
     * Overloaded with the two-argument dispatchCampaign; a call with only a name resolves to that
     * one, while a channel and a provider resolve here. AnalyticsTracker.setCampaign takes a
     * single String, which matches the shorter form.
     */
    public static void dispatchCampaign(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Channel,
            final String _Provider) {
    }

    public static void dispatchClearUser(
            final AnalyticsTracker _AnalyticsTracker) {
    }

    public static void dispatchUserProperty(
            final AnalyticsTracker _AnalyticsTracker,
            final String _State,
            final String _Name) {
    }

    /**
     * Pairs by type with AnalyticsTracker.setOptIn(boolean), the only tracker method that takes a
     * boolean.
     */
    public static void dispatchOptIn(
            final AnalyticsTracker _AnalyticsTracker,
            final boolean _Value) {
    }

    public static void dispatchConversion(
            final AnalyticsTracker _AnalyticsTracker,
            final int _ID,
            final String _Label,
            final String _Value) {
    }

    /**
     * Takes five values after the tracker: String, int, String, String, String.
     * AnalyticsTracker.trackOdds takes three (String, int, String), which is the shape of
     * trackOdds in this class.
     */
    public static void dispatchOdds(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Odds,
            final int _MinOdds,
            final String _MaxOdds,
            final String _Price,
            final String _Count) {
    }

    public static void dispatchShare(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Link,
            final String _Coupon,
            final String _Method) {
    }

    /**
     * Overloaded with the three-argument dispatchSearch; dispatchSearch(t, "q", 2, "type")
     * resolves here because of the int, while dispatchSearch(t, "q", "r") resolves to the
     * two-String form.
     */
    public static void dispatchSearch(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Query,
            final int _Page,
            final String _Type) {
    }

    public static void dispatchLink(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Page,
            final String _Link,
            final String _Text) {
    }

    public static void dispatchWarning(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Message) {
    }

    public static void dispatchNotification(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Path,
            final String _Title,
            final String _Action) {
    }

    public static void dispatchCampaign(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Name) {
    }

    public static void dispatchSearch(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Query,
            final String _Results) {
    }

    public static void onSessionStarted(
            final AnalyticsTracker _AnalyticsTracker) {
    }

    public static void onSessionEnded(
            final AnalyticsTracker _AnalyticsTracker) {
    }

    public static void setCampaign(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Campaign) {
    }

    /**
     * Argument order is key then value; AnalyticsTracker.setUserProperty takes two Strings named
     * _State and _Name, and only their position links them to these.
     */
    public static void setUserProperty(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Key,
            final String _Value) {
    }

    public static void trackSelection(
            final AnalyticsTracker _AnalyticsTracker,
            final int _Position,
            final String _ItemName) {
    }

    public static void trackConversion(
            final AnalyticsTracker _AnalyticsTracker,
            final int _Value,
            final String _Category,
            final String _Action) {
    }

    public static void trackPurchase(
            final AnalyticsTracker _AnalyticsTracker,
            final String _ProductId,
            final String _ProductName,
            final String _Quantity) {
    }

    public static void trackShare(
            final AnalyticsTracker _AnalyticsTracker,
            final String _ContentType,
            final String _ItemId,
            final String _Text) {
    }

    public static void trackLink(
            final AnalyticsTracker _AnalyticsTracker,
            final String _LinkId,
            final String _DestinationUrl,
            final String _Type) {
    }

    public static void trackNotification(
            final AnalyticsTracker _AnalyticsTracker,
            final String _NotificationId,
            final String _MessageId,
            final String _MessageLabel) {
    }

    public static void trackEvent(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Category,
            final String _Action,
            final String _Value) {
    }

    public static void trackStep(
            final AnalyticsTracker _AnalyticsTracker,
            final int _Step,
            final String _Name) {
    }

    /**
     * No helper here is named for AnalyticsTracker.trackWebError; that method already defaults to
     * an empty body on the tracker itself.
     */
    public static void trackError(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Error) {
    }

    /**
     * Types and order match AnalyticsTracker.trackBetPlaced: a String, an int, then three Strings.
     * Since four of the five are Strings, a reordered call still compiles.
     */
    public static void trackBetPlaced(
            final AnalyticsTracker _AnalyticsTracker,
            final String _BetType,
            final int _Count,
            final String _Stake,
            final String _Odds,
            final String _Currency) {
    }

    public static void trackScreen(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Screen) {
    }

    public static void trackPageView(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Page,
            final String _Section) {
    }

    public static void trackSearch(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Query,
            final String _Source) {
    }

    /**
     * Types match AnalyticsTracker.trackOdds(String, int, String); the int sits in the middle in
     * both.
     */
    public static void trackOdds(
            final AnalyticsTracker _AnalyticsTracker,
            final String _SelectionId,
            final int _Position,
            final String _Odds) {
    }

    /**
     * Takes a raw Map, like dispatchTiming, so it accepts maps that AnalyticsTracker.trackTiming
     * would reject at compile time.
     */
    public static void trackTiming(
            final AnalyticsTracker _AnalyticsTracker,
            final long _Duration,
            final Map _Params) {
    }

    public static void trackWarning(
            final AnalyticsTracker _AnalyticsTracker,
            final String _Warning) {
    }

    public static void startSession(
            final AnalyticsTracker _AnalyticsTracker) {
    }

    public static void endSession(
            final AnalyticsTracker _AnalyticsTracker) {
    }

    /**
     * Takes a boolean but has no AnalyticsTracker counterpart; the tracker's only boolean method
     * is setOptIn.
     */
    public static void onLoadingChanged(
            final AnalyticsTracker _AnalyticsTracker,
            final boolean _IsLoading) {
    }
}
