package velnedex.corp.velderio.core.data.user;

/**
 * How a bet's event page is opened from the slip.
 */
public enum BetMode {
    REGULAR
}
