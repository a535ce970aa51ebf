/*
 * Holds static helpers that each take a JalveDorListener and, in most cases, a PhaseTimer plus one
 * or two values whose types follow one JalveDorListener callback. The class declares no fields and
 * keeps no state, so helpers can be called in any order and repeated without changing anything.
 * Where a payload type recurs, as String does for stake, odds, note, hint and others, the method
 * name is the only thing that ties a helper to its callback.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection;
import velnedex.corp.velderio.core.betting.JalvedorState2;
import velnedex.corp.velderio.core.live_alerts.AlertsTab;
import velnedex.corp.velderio.core.my_bets.BetFilter2;
import velnedex.corp.velderio.core.my_bets.MyBetTab;

// Default no-op implementations of the JalveDorListener callbacks.
public final class BetsNotifier {

    /**
     * Every method here has an empty body. The listener and PhaseTimer are never used, so nothing
     * reaches JalveDorListener and null arguments throw nothing.
     */
    public static void dispatchBetAdded(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    /**
     * Takes only the listener and a timer, a shape shared by many JalveDorListener callbacks, so
     * the compiler cannot tell which callback a timer-only helper stands for.
     */
    public static void dispatchBetRemoved(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    /**
     * AlertsTab here is the core.live_alerts type, matching onSelectionAlertSet; an
     * AlertsListener.AlertTab value does not compile in this position.
     */
    public static void dispatchAlertAdded(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final AlertsTab _AlertsTab) {
    }

    public static void dispatchBetLocked(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    public static void dispatchBetUnpinned(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    /**
     * Takes the amount as a String, as onSelectionStakeChanged does, so no numeric parsing or
     * range check happens here.
     */
    public static void dispatchBetStake(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final String _Amount) {
    }

    /**
     * The String is named _Count here, while JalveDorListener.onSelectionOddsChanged names its
     * String _Price; only the type lines up.
     */
    public static void dispatchBetOdds(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final String _Count) {
    }

    public static void dispatchBetFocused(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    /**
     * dispatchBetCleared keeps the timer and matches onSelectionCleared, while dispatchBetsCleared
     * below drops it and matches onJalveDorCleared, so one letter selects between the timed and
     * untimed shapes.
     */
    public static void dispatchBetCleared(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    /**
     * This and dispatchBetsMessage are the only methods without a PhaseTimer, as are
     * onJalveDorCleared and onJalveDorMessage on the listener.
     */
    public static void dispatchBetsCleared(final JalveDorListener _JalveDorListener) {
    }

    /**
     * _Hash lines up with _Note in onSelectionNoteChanged.
     */
    public static void dispatchBetNote(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final String _Hash) {
    }

    /**
     * JalvedorState2 comes before the timer, in the same order as onSelectionTypeChanged. Every
     * other method takes the timer first.
     */
    public static void dispatchBetType(
            final JalveDorListener _JalveDorListener,
            final JalvedorState2 _JalvedorState2,
            final PhaseTimer _PhaseTimer) {
    }

    public static void dispatchBetHidden(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    /**
     * _Result lines up with _Hint in onSelectionHintChanged.
     */
    public static void dispatchBetHint(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final String _Result) {
    }

    public static void dispatchBetMoved(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    public static void dispatchBetExpanded(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    public static void dispatchBetSubmitted(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    /**
     * _Accent lines up by position with _Error in onSelectionErrorChanged.
     */
    public static void dispatchBetError(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final String _Accent) {
    }

    /**
     * _Testing lines up with _LiveBadge in onSelectionTagChanged; both are plain Strings.
     */
    public static void dispatchBetTag(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final String _Testing) {
    }

    public static void dispatchBetBetId(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final String _ID) {
    }

    public static void dispatchBetStarted(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    public static void dispatchBetPinned(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    public static void dispatchBetDismissed(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    /**
     * Parameter order is timer, ValtaRenSection, String, as in onSelectionNavigated; _LinkType
     * corresponds to that callback's _Type.
     */
    public static void dispatchBetNavigated(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final ValtaRenSection _ValtaRenSection,
            final String _LinkType) {
    }

    public static void dispatchBetUnchecked(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    public static void dispatchBetRemovedAll(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    /**
     * _Width lines up with _Warning in onSelectionWarningChanged.
     */
    public static void dispatchBetWarning(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final String _Width) {
    }

    /**
     * _Area and _DaySlot take MyBetTab and BetFilter2, the types of onSelectionBound; because the
     * two types differ, a swapped call fails to compile.
     */
    public static void dispatchBetBound(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final MyBetTab _Area,
            final BetFilter2 _DaySlot) {
    }

    public static void dispatchBetSwiped(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    /**
     * _Participants lines up with _Selections in onSelectionMarketChanged, while dispatchBetLabel
     * uses _Selections for the String that onSelectionLabelChanged calls _StakeText.
     */
    public static void dispatchBetMarket(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final String _Participants) {
    }

    public static void dispatchBetUnlocked(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    public static void dispatchBetChecked(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    /**
     * _Alt lines up with _Competition in onSelectionSourceChanged.
     */
    public static void dispatchBetSource(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final String _Alt) {
    }

    public static void dispatchBetLabel(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final String _Selections) {
    }

    public static void dispatchBetHighlighted(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    /**
     * Takes two longs, matching onSelectionRangeChanged; since both share a type, passing them in
     * the wrong order still compiles, so their order is kept only at the call site.
     */
    public static void dispatchBetRange(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final long _Selection,
            final long _MoreInfo) {
    }

    public static void dispatchBetReset(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    /**
     * Has the same two-long shape as dispatchBetRange and matches onSelectionTimeChanged; a call
     * meant for one helper compiles against the other, so the method name must be checked.
     */
    public static void dispatchBetTime(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final long _OpponentCount,
            final long _Selections) {
    }

    public static void dispatchBetRefreshed(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    /**
     * _BetName lines up with _Name in onSelectionTitleChanged.
     */
    public static void dispatchBetTitle(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final String _BetName) {
    }

    /**
     * Takes the message with no timer, matching onJalveDorMessage(String).
     */
    public static void dispatchBetsMessage(
            final JalveDorListener _JalveDorListener,
            final String _Message) {
    }

    public static void dispatchBetOpened(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer) {
    }

    public static void dispatchBetText(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _PhaseTimer,
            final String _Text) {
    }

    /**
     * This and the next two name the timer _Timer instead of _PhaseTimer; its type and position
     * are unchanged.
     */
    public static void dispatchBetCollapsed(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _Timer) {
    }

    public static void dispatchBetClosed(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _Timer) {
    }

    public static void dispatchBetShown(
            final JalveDorListener _JalveDorListener,
            final PhaseTimer _Timer) {
    }
}
