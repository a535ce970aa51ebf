package velnedex.corp.velderio.core.data.user;

/**
 * The kind of bet a slip screen is opened for.
 */
public enum BetCategory {
    COMBO
}
