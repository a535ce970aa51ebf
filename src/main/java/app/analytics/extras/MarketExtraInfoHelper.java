package app.analytics.extras;

/**
 * Static helpers that each take the MarketExtraInfoDelegate first. All bodies are empty, so a
 * call tracks nothing. Null for the delegate or the market id is accepted.
 */
public final class MarketExtraInfoHelper {

    private MarketExtraInfoHelper() {
    }

    public static void trackMarketExpanded(MarketExtraInfoDelegate delegate, String marketId) {
    }

    public static void trackMarketCollapsed(MarketExtraInfoDelegate delegate, String marketId) {
    }

    public static void trackMarketInfoOpened(MarketExtraInfoDelegate delegate, String marketId) {
    }
}
