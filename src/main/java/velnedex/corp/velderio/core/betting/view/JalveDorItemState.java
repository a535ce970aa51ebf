package velnedex.corp.velderio.core.betting.view;

/**
 * Per-item outcome that JalveDorView.showItemState applies at a list position.
 */
public enum JalveDorItemState {
    REMOVE_EXPIRED,
    REMOVE_SUSPENDED,
    DESELECT,
    NOT_READY,
    INSUFFICIENT_FUNDS,
    READY_WITHOUT_BOOST,
    READY_WITHOUT_BOOST_AND_ACCEPT,
    ACCEPT,
    ACCEPT_ODDS,
    READY,
}
