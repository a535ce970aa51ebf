/*
 * Tutorial step on event widget pages that encourages full-screen video. A stream change while
 * enabled arms fullScreenPending and asks for the hint to be shown. The next buffered stream,
 * landscape rotation or bet-details opening consumes the flag: buffering increments the
 * CountingItem, and the other two complete the step. Buffers counted this way satisfy the step's
 * condition once there are four. The class also implements the bet placement and video tracking
 * listener interfaces by passing each callback's arguments to a BetPlacementDispatcher or
 * VideoTrackingDispatcher method with this as the first argument.
 */
package app.live.alerts;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.events.BetPlacementDispatcher;
import app.analytics.events.BetPlacementListener;
import app.analytics.events.VideoTrackingDispatcher;
import app.analytics.events.VideoTrackingListener;

import com.fasterxml.jackson.databind.node.ObjectNode;

import app.tutorial.CountingItem;
import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import velnedex.corp.velderio.client.ResourceIds;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.betting.JalvedorState2;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.Odds;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.video.VideoContainer;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoFullScreenWidget extends TutorialStep<CountingItem> implements
        BetPlacementListener, VideoTrackingListener {
    /**
     * Armed by onStreamChanged and cleared with getAndSet(false) by whichever consuming callback
     * runs first, so each arming yields at most one increment or completion. Example: stream
     * change sets true, a buffer increments and clears it, and a later landscape rotation without
     * a new stream change does nothing.
     */
    public final AtomicBoolean fullScreenPending = new AtomicBoolean(false);

    public VideoFullScreenWidget(final Context context, final ObjectNode config, final ItemHost.ChangeListener<TutorialItem> changeListener) {
        super(context, new CountingItem("VideoGoFullScreen", config, changeListener), PageType.EVENT_WIDGETS);

        // Four consumed buffers meet the condition; counts 0 to 3 do not.
        addCondition(() -> isNotLocked());
    }

    private boolean isNotLocked() {
        return getData().getCount() >= 4;
    }

    @Override
    public CharSequence getSubtitle() {
        return getStringById(StringRes.TUTORIAL_VIDEO_FULL_SCREEN_SUBTITLE);
    }

    @Override
    public TutorialTargetFinder getExtras() {
        return new VideoFullScreenViewFinder();
    }

    // Pages opened while this step is pending are ignored.
    @Override
    public void onPagePushed(@NonNull Navigator navigator, @NonNull NavigationEntry entry) {

    }

    @Override
    public void onOrientationChanged(@NonNull Navigator.Orientation orientation) {
        // getAndSet runs last, so a portrait change or a disabled step leaves the flag armed for a
        // later event.
        if (orientation == Navigator.Orientation.LANDSCAPE && isEnabled() && fullScreenPending.getAndSet(false)) {
            getData().complete();
        }
    }

    @Override
    public boolean isTopPage(@NonNull final Navigator navigator, @NonNull final NavigationEntry entry) {
        // Any entry whose page type the navigator supports counts as the top page; its position in
        // the navigation stack is not checked.
        return navigator.supportsPageType(entry.getType());
    }

    @Override
    public void onBetDetailsOpened(@NonNull BetStake stake) {
        // Opening bet details after an armed stream change completes the step just like a
        // landscape rotation.
        if (isEnabled() && fullScreenPending.getAndSet(false)) {
            getData().complete();
        }
    }

    @Override
    public void onStreamBuffered(@NonNull Event event, @NonNull VideoContainer.ContentType contentType, int time, @NonNull VideoContainer.UiElement element) {
        // Buffering only counts toward the threshold and does not complete the step, so four armed
        // stream changes, each consumed by a buffer, are needed.
        if (isEnabled() && fullScreenPending.getAndSet(false)) {
            getData().increment();
        }
    }

    @Override
    public void onStreamChanged(@NonNull VideoContainer container, @NonNull Event event, @NonNull VideoContainer.ContentType contentType,
                                @NonNull VideoContainer.UiElement element) {
        // While disabled the flag is left unchanged and no show is requested.
        if(!isEnabled()) {
            return;
        }
        // Each stream change re-arms the flag, even if an earlier arming was never consumed.
        fullScreenPending.set(true);
        // The container provides both the navigation used for showing and the second argument to
        // tryShow.
        tryShow(container.getNavigation(), container);
    }

    public static class VideoFullScreenViewFinder extends TutorialTargetFinder {
        @Nullable
        @Override
        public View findTarget(@NonNull View root) {
            // Holds a single id; the loop returns the first one whose view exists and is visible,
            // otherwise null.
            final int[] resIds = {ResourceIds.VIDEO_FULL_SCREEN_CONTAINER};
            for(int resId: resIds) {
                final View view = root.findViewById(resId);
                if (view != null && isViewVisible(view)) {
                    return view;
                }
            }
            return null;
        }
    }

    @Override
    public void onBetPlacing() {
        // The bet placement callbacks below each hand their arguments unchanged to one
        // BetPlacementDispatcher method, with this widget as the first argument; they do not touch
        // the tutorial state.
        BetPlacementDispatcher.notifyBetPlaced(this);
    }

    @Override
    public void onBetsPlaced(Collection bets, JalvedorState2 jalvedorState, BetPlacementSummaryData betPlacementSummaryData, long totalAmount) {
        // The collection, state, summary and total are passed through as received.
        BetPlacementDispatcher.notifyBetsPlaced(this, bets, jalvedorState, betPlacementSummaryData, totalAmount);
    }

    @Override
    public void onBetsRefreshed(Collection staked_bets, List bets, long totalAmount) {
        BetPlacementDispatcher.notifyBetsRefreshed(this, staked_bets, bets, totalAmount);
    }

    @Override
    public void onBetsAccepted(Bet2[] bets, BetType placementState, JalvedorState2 jalvedorState, int minOdds) {
        BetPlacementDispatcher.notifyBetsRejected(this, bets,placementState, jalvedorState, minOdds);
    }

    @Override
    public void onBetsRejected(Bet2[] bets, BetType placementState, JalvedorState2 jalvedorState, int minOdds) {
        BetPlacementDispatcher.notifyBetsAccepted(this, bets, placementState, jalvedorState, minOdds);
    }

    @Override
    public void onBetSettledDetails(JalvedorState2 jalvedorState, BetType placementState, Collection bets) {
        BetPlacementDispatcher.notifyJalveDorUpdated(this, jalvedorState, placementState, bets);
    }

    @Override
    public void onBetsSubmitted(Collection staked_bets, BetType placementState, JalvedorState2 jalvedorState, BetPlacementSummaryData betPlacementSummaryData) {
        BetPlacementDispatcher.notifyBetsSubmitted(this, staked_bets, placementState, jalvedorState, betPlacementSummaryData);
    }

    @Override
    public void onBetsUpdated(Collection new_bets, BetType type, BetRequest request, List responses) {
        // Request and response list go through without inspection.
        BetPlacementDispatcher.notifyBetsUpdated(this,  new_bets,  type, request,  responses);
    }

    @Override
    public void onBetCashedOut(BetStake bet, BetType type) {
        BetPlacementDispatcher.notifyBetCashedOut(this, bet, type);
    }

    @Override
    public void onBetPlaced(BetStake bet, BetType placementState, BetType2 betType2) {
        BetPlacementDispatcher.notifyBetRejected(this, bet, placementState, betType2);
    }

    @Override
    public void onBetAcceptanceChanged(boolean isAccepted) {
        BetPlacementDispatcher.notifyBetAcceptanceChanged(this, isAccepted);
    }

    @Override
    public void onOddsChanged(BetType state, int odds) {
        BetPlacementDispatcher.notifyBetOddsChanged(this, state, odds);
    }

    @Override
    public void onBetEnabledChanged(boolean isBetEnabled, BetType betType) {
        BetPlacementDispatcher.notifyBetEnabled(this, isBetEnabled, betType);
    }

    @Override
    public void onJalveDorOpened() {
        BetPlacementDispatcher.notifyJalveDorClosed(this);
    }

    @Override
    public void onJalveDorClosed() {
        BetPlacementDispatcher.notifyBetPlacing(this);
    }

    @Override
    public void onJalveDorSummary(BetType betType, BetStake previewBet, Odds initialOdds, Collection multiples, PageType pageType) {
        BetPlacementDispatcher.notifyJalveDorSummary(this, betType, previewBet, initialOdds, multiples, pageType);
    }

    @Override
    public void onJalveDorChanged(PageType pageType) {
        BetPlacementDispatcher.notifyJalveDorOpened(this, pageType);
    }

    @Override
    public void onBetRemoved(BetType state) {
        BetPlacementDispatcher.notifyBetRemoved(this, state);
    }

    @Override
    public void onBetSettled(JalvedorState2 state, BetType placementState) {
        BetPlacementDispatcher.notifyBetSettled(this, state, placementState);
    }

    @Override
    public void onBetCancelled(BetType state) {
        BetPlacementDispatcher.notifyBetCancelled(this, state);
    }

    @Override
    public void onStakeChanged(int buttonId) {
        BetPlacementDispatcher.notifyStakeChanged(this, buttonId);
    }

    @Override
    public void onStakeAmountChanged(BigDecimal stake) {
        // The BigDecimal stake is passed through as received, without rounding or scaling.
        BetPlacementDispatcher.notifyStakeAmountChanged(this, stake);
    }

    @Override
    public void onStreamSeek(VideoContainer.ContentType type, int position, String streamId, Event event) {
        // The video tracking callbacks from here on likewise pass their arguments to one
        // VideoTrackingDispatcher method with this widget first, separate from the buffering and
        // stream-change handling above.
        VideoTrackingDispatcher.notifyStreamSeek(this, type, position, streamId, event);
    }

    @Override
    public void onStreamStarted(Event event, VideoContainer.ContentType type,
                                VideoContainer.TrackAction trackAction) {
        VideoTrackingDispatcher.notifyAdStarted(this, event, type, trackAction);
    }

    @Override
    public void onStreamStopped(Event event, VideoContainer.ContentType type, VideoContainer.TrackAction trackAction) {
        VideoTrackingDispatcher.notifyAdCompleted(this, event, type, trackAction);
    }

    @Override
    public void onStreamPaused(Event event, VideoContainer.ContentType type, VideoContainer.TrackAction action) {
        VideoTrackingDispatcher.notifyAdResumed(this, event, type, action);
    }

    @Override
    public void onStreamResumed(Event event, VideoContainer.ContentType type, VideoContainer.TrackAction trackAction) {
        VideoTrackingDispatcher.notifyAdSkipped(this, event, type, trackAction);
    }

    @Override
    public void onStreamEnded(Event event, VideoContainer.ContentType type, VideoContainer.TrackAction trackAction) {
        VideoTrackingDispatcher.notifyAdPaused(this, event, type, trackAction);
    }

    @Override
    public void onStreamConfigured(String streamId, String requestedStream, VideoContainer.UiElement dataModel) {
        // The stream ids and UI element are passed through as received.
        VideoTrackingDispatcher.notifyStreamError(this, streamId, requestedStream, dataModel);
    }

    @Override
    public void onStreamError(String message, VideoContainer.ContentType type) {
        VideoTrackingDispatcher.notifyStreamPaused(this, message, type);
    }

    @Override
    public void onStreamWarning(String message, VideoContainer.ContentType type) {
        // Message and content type are passed through as received; fullScreenPending is not
        // touched.
        VideoTrackingDispatcher.notifyStreamStopped(this, message, type);
    }
}
