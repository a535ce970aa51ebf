package app.analytics.extras;

/**
 * Market expanded, collapsed and info-opened callbacks of a tracker. Each takes the market id.
 */
public interface MarketExtraInfoDelegate {

    void trackMarketExpanded(String marketId);

    void trackMarketCollapsed(String marketId);

    void trackMarketInfoOpened(String marketId);
}
