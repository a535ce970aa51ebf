/*
 * Declares the callbacks through which changes to individual selections are reported, one per
 * change such as adding, locking, staking, retitling or navigating, most carrying a PhaseTimer and
 * some a String, long or enum payload. Every method is abstract except onEmptyJalveDorShown, which
 * defaults to an empty body, so an implementer must define every other one. Nothing in the
 * interface fixes an order between callbacks.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection;
import velnedex.corp.velderio.core.betting.JalvedorState2;
import velnedex.corp.velderio.core.live_alerts.AlertsTab;
import velnedex.corp.velderio.core.my_bets.BetFilter2;
import velnedex.corp.velderio.core.my_bets.MyBetTab;

/**
 * Each per-selection callback takes the PhaseTimer first, except onSelectionTypeChanged, which
 * takes JalvedorState2 first. onJalveDorCleared and onJalveDorMessage take no timer.
 */
public interface JalveDorListener {
    /**
     * This timer-only shape is shared by many callbacks here, so implementers tell them apart by
     * method alone.
     */
    void onSelectionAdded(final PhaseTimer _PhaseTimer);

    void onSelectionRemoved(final PhaseTimer _PhaseTimer);

    void onSelectionAlertSet(
            final PhaseTimer _PhaseTimer,
            final AlertsTab _AlertTab);

    void onSelectionLocked(final PhaseTimer _PhaseTimer);

    void onSelectionUnlocked(final PhaseTimer _PhaseTimer);

    void onSelectionPinned(final PhaseTimer _PhaseTimer);

    void onSelectionUnpinned(final PhaseTimer _PhaseTimer);

    void onSelectionStakeChanged(
            final PhaseTimer _PhaseTimer,
            final String _Amount);

    /**
     * The price arrives as a String, so any parsing or formatting is left to the implementer.
     */
    void onSelectionOddsChanged(
            final PhaseTimer _PhaseTimer,
            final String _Price);

    void onSelectionFocused(final PhaseTimer _PhaseTimer);

    void onSelectionCleared(final PhaseTimer _PhaseTimer);

    /**
     * Unlike onSelectionCleared, this takes nothing, so an implementer cannot time it through a
     * PhaseTimer argument.
     */
    void onJalveDorCleared();

    /**
     * The only default method; leaving it unimplemented is allowed and does nothing.
     */
    default void onEmptyJalveDorShown() {
    }

    void onSelectionNoteChanged(
            final PhaseTimer _PhaseTimer,
            final String _Note);

    void onSelectionTypeChanged(
            final JalvedorState2 _JalvedorState2,
            final PhaseTimer _PhaseTimer);

    void onSelectionHidden(final PhaseTimer _PhaseTimer);

    void onSelectionHintChanged(
            final PhaseTimer _PhaseTimer,
            final String _Hint);

    void onSelectionMoved(final PhaseTimer _PhaseTimer);

    void onSelectionExpanded(final PhaseTimer _PhaseTimer);

    void onSelectionSubmitted(final PhaseTimer _PhaseTimer);

    void onSelectionErrorChanged(
            final PhaseTimer _PhaseTimer,
            final String _Error);

    void onSelectionTagChanged(
            final PhaseTimer _PhaseTimer,
            final String _LiveBadge);

    void onSelectionBetIdChanged(
            final PhaseTimer _PhaseTimer,
            final String _ID);

    void onSelectionStarted(final PhaseTimer _PhaseTimer);

    void onSelectionDismissed(final PhaseTimer _PhaseTimer);

    /**
     * _Type is a free String next to a ValtaRenSection; the interface places no limit on its
     * values.
     */
    void onSelectionNavigated(
            final PhaseTimer _PhaseTimer,
            final ValtaRenSection _ValtaRenSection,
            final String _Type);

    void onSelectionChecked(final PhaseTimer _PhaseTimer);

    void onSelectionUnchecked(final PhaseTimer _PhaseTimer);

    void onSelectionRemovedAll(final PhaseTimer _PhaseTimer);

    void onSelectionWarningChanged(
            final PhaseTimer _PhaseTimer,
            final String _Warning);

    /**
     * MyBetTab and BetFilter2 are distinct types, so the compiler rejects swapped arguments.
     */
    void onSelectionBound(
            final PhaseTimer _PhaseTimer,
            final MyBetTab _MyBetTab,
            final BetFilter2 _BetFilter2);

    void onSelectionTitleChanged(
            final PhaseTimer _PhaseTimer,
            final String _Name);

    void onSelectionSwiped(final PhaseTimer _PhaseTimer);

    void onSelectionMarketChanged(
            final PhaseTimer _PhaseTimer,
            final String _Selections);

    void onSelectionSourceChanged(
            final PhaseTimer _PhaseTimer,
            final String _Competition);

    void onSelectionLabelChanged(
            final PhaseTimer _PhaseTimer,
            final String _StakeText);

    void onSelectionHighlighted(final PhaseTimer _PhaseTimer);

    /**
     * Both payloads are long and side by side, so swapped arguments compile;
     * onSelectionTimeChanged has the same two-long shape, which makes the method name the only
     * guard.
     */
    void onSelectionRangeChanged(
            final PhaseTimer _PhaseTimer,
            final long _OddsSourceRemaining,
            final long _Time);

    void onSelectionReset(final PhaseTimer _PhaseTimer);

    void onSelectionTimeChanged(
            final PhaseTimer _PhaseTimer,
            final long _OpponentCount,
            final long _Selections);

    void onSelectionRefreshed(final PhaseTimer _PhaseTimer);

    void onSelectionOpened(final PhaseTimer _PhaseTimer);

    void onSelectionClosed(final PhaseTimer _PhaseTimer);

    void onSelectionTextChanged(
            final PhaseTimer _PhaseTimer,
            final String _Text);

    void onJalveDorMessage(final String _Message);

}
