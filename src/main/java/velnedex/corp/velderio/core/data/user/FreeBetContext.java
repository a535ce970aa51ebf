package velnedex.corp.velderio.core.data.user;

/**
 * Where a free bet page is opened from.
 */
public enum FreeBetContext {
    REGULAR,
    COMBO
}
