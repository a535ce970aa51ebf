/*
 * Declares four boolean callbacks for betting, cash-out, live-betting and multi-bet settings.
 */
package app.analytics.events;

public interface SettingsListener {
    public void onBettingAvailabilityChanged(boolean flag);

    public void onCashOutChanged(boolean flag);

    public void onLiveBettingChanged(boolean flag);

    public void onMultiBetChanged(boolean flag);
}
