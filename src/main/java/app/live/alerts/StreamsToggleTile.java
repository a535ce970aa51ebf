/*
 * Tutorial tile for the EVENT_WIDGETS page that points at the video stream button after streams
 * have been available often enough. onStreamChanged is the only callback that changes state: while
 * the tile is visible, it counts events whose stream is available and then calls tryShow with the
 * video container. isNotLocked, the registered condition, compares that count with a threshold
 * that rises once the tile has been displayed. StreamsViewHolder locates the on-screen button. All
 * other video and bet callbacks pass their arguments, with this tile, to VideoTrackingDispatcher
 * or BetPlacementDispatcher.
 */
package app.live.alerts;

import app.analytics.events.BetPlacementDispatcher;
import app.analytics.events.BetPlacementListener;
import app.analytics.events.VideoTrackingDispatcher;
import app.analytics.events.VideoTrackingListener;

import app.tutorial.LimitedItem;
import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import android.content.Context;
import android.view.View;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.betting.JalvedorState2;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.Odds;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.video.VideoContainer;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

public class StreamsToggleTile extends TutorialStep<LimitedItem> implements BetPlacementListener, VideoTrackingListener {

    /**
     * Returns the view of the first id in videoButtons that is found under the given root and
     * passes isViewVisible, checking ids in array order. It returns null when no id qualifies,
     * including when the view is absent.
     */
    public static class StreamsViewHolder extends TutorialTargetFinder {

        @Override
        public View findTarget(View view) {

            // One id is listed. Any further ids added here are tried in order, so earlier entries
            // take priority.
            int[] videoButtons = new int[]{
                    ResourceIds3.video_stream_button,
            };

            for (int id : videoButtons) {
                View v = view.findViewById(id);
                if (v != null && isViewVisible(v)) {
                    return v;
                }
            }
            return null;
        }
    }

    public StreamsToggleTile(final Context context,
                             final ObjectNode json,
                             final ItemHost.ChangeListener<TutorialItem> changeListener) {

        // The item is keyed "StreamsToggle" and is a LimitedItem that also receives the value 2.
        // It exposes the display count that isNotLocked reads alongside the plain count.
        super(context, new LimitedItem("StreamsToggle", json, changeListener, 2), PageType.EVENT_WIDGETS);

        addCondition(this::isNotLocked);
    }

    @Override
    public int getPosition() {
        return 5;
    }

    @Override
    public boolean isTopPage(Navigator navigator, NavigationEntry top_page) {
        return navigator.isPageOnTop(top_page.getType());
    }

    @Override
    public TutorialTargetFinder getExtras() {
        // A new finder is created per call; it holds no state of its own.
        return new StreamsViewHolder();
    }

    @Override
    public CharSequence getTitle() {
        return getStringById(StringRes.streams_toggle_title);
    }

    @Override
    public CharSequence getDescription() {
        return getStringById(StringRes.tutorial_streams_toggle_description);
    }

    @Override
    public CharSequence getSubtitle() {
        return getStringById(StringRes.tutorial_streams_toggle_subtitle);
    }

    /**
     * The threshold is 10 while getDisplayCount() is 0 and 40 once it is above 0. For example, a
     * count of 12 unlocks a never-displayed tile, but after one display the same 12 stays locked
     * until the count reaches 40.
     */
    private boolean isNotLocked() {
        boolean isLimitScreenShown = getData().getDisplayCount() > 0;
        // a tile that was already displayed needs a higher count
        return getData().getCount() >= (isLimitScreenShown ? 40 : 10);
    }

    @Override
    public void onStreamChanged(VideoContainer videoContainer, Event event, VideoContainer.ContentType type, VideoContainer.UiElement dataModel) {

        // Nothing is counted or shown while the tile is not visible.
        if (!isVisible())
            return;

        // Only events with an available stream advance the count. event must be non-null because
        // it is dereferenced here.
        if (event.isStreamAvailable()) {
            getData().increment();
        }

        // tryShow runs on every visible stream change, even when no stream was available and the
        // count did not move; whether anything appears is left to tryShow.
        tryShow(videoContainer.getNavigation(), videoContainer);
    }

    @Override
    public void onStreamConfigured(String streamId, String requestedStream, VideoContainer.UiElement dataModel) {
        // The video callbacks from here on do no tile work, so none of them changes the count or
        // triggers a show.
        VideoTrackingDispatcher.notifyStreamError(this, streamId, requestedStream, dataModel);
    }

    @Override
    public void onStreamSeek(VideoContainer.ContentType type, int position, String streamId, Event event) {
        VideoTrackingDispatcher.notifyStreamSeek(this, type, position, streamId, event);
    }

    @Override
    public void onStreamError(String message, VideoContainer.ContentType type) {
        VideoTrackingDispatcher.notifyStreamPaused(this, message, type);
    }

    @Override
    public void onStreamStarted(Event event, VideoContainer.ContentType type,
                                VideoContainer.TrackAction trackAction) {
        VideoTrackingDispatcher.notifyAdStarted(this, event, type, trackAction);
    }

    @Override
    public void onStreamPaused(Event event, VideoContainer.ContentType type, VideoContainer.TrackAction action) {
        VideoTrackingDispatcher.notifyAdResumed(this, event, type, action);
    }

    @Override
    public void onStreamEnded(Event event, VideoContainer.ContentType type, VideoContainer.TrackAction trackAction) {
        VideoTrackingDispatcher.notifyAdPaused(this, event, type, trackAction);
    }

    @Override
    public void onStreamWarning(String message, VideoContainer.ContentType type) {
        VideoTrackingDispatcher.notifyStreamStopped(this, message, type);
    }

    @Override
    public void onStreamBuffered(Event event, VideoContainer.ContentType type, int mqValue, VideoContainer.UiElement dataModel) {
        VideoTrackingDispatcher.notifyStreamQuality(this, event, type, mqValue, dataModel);
    }

    @Override
    public void onStreamResumed(Event event, VideoContainer.ContentType type, VideoContainer.TrackAction trackAction) {
        VideoTrackingDispatcher.notifyAdSkipped(this, event, type, trackAction);
    }

    @Override
    public void onStreamStopped(Event event, VideoContainer.ContentType type, VideoContainer.TrackAction trackAction) {
        VideoTrackingDispatcher.notifyAdCompleted(this, event, type, trackAction);
    }

    /**
     * The bet callbacks from here on never touch the LimitedItem, so none of them can unlock or
     * show the tile.
     */
    @Override
    public void onJalveDorSummary(BetType betType, BetStake previewBet, Odds initialOdds, Collection multiples, PageType pageType) {
        BetPlacementDispatcher.notifyJalveDorSummary(this, betType, previewBet, initialOdds, multiples, pageType);
    }

    @Override
    public void onBetsAccepted(Bet2[] bets, BetType placementState, JalvedorState2 jalvedorState, int minOdds) {
        BetPlacementDispatcher.notifyBetsRejected(this, bets,placementState, jalvedorState, minOdds);
    }

    @Override
    public void onJalveDorOpened() {
        BetPlacementDispatcher.notifyJalveDorClosed(this);
    }

    @Override
    public void onBetSettled(JalvedorState2 state, BetType placementState) {
        BetPlacementDispatcher.notifyBetSettled(this, state, placementState);
    }

    @Override
    public void onBetsUpdated(Collection new_bets, BetType type, BetRequest request, List responses) {
        BetPlacementDispatcher.notifyBetsUpdated(this,  new_bets,  type, request,  responses);
    }

    @Override
    public void onStakeAmountChanged(BigDecimal stake) {
        // Stake amounts are only forwarded here. They do not feed this tile's count, which changes
        // only in onStreamChanged.
        BetPlacementDispatcher.notifyStakeAmountChanged(this, stake);
    }

    @Override
    public void onOddsChanged(BetType state, int odds) {
        BetPlacementDispatcher.notifyBetOddsChanged(this, state, odds);
    }

    @Override
    public void onJalveDorClosed() {
        BetPlacementDispatcher.notifyBetPlacing(this);
    }

    @Override
    public void onBetPlaced(BetStake bet, BetType placementState, BetType2 betType2) {
        BetPlacementDispatcher.notifyBetRejected(this, bet, placementState, betType2);
    }

    @Override
    public void onBetEnabledChanged(boolean isBetEnabled, BetType betType) {
        BetPlacementDispatcher.notifyBetEnabled(this, isBetEnabled, betType);
    }

    @Override
    public void onBetsRefreshed(Collection staked_bets, List bets, long totalAmount) {
        BetPlacementDispatcher.notifyBetsRefreshed(this, staked_bets, bets, totalAmount);
    }

    @Override
    public void onBetPlacing() {
        BetPlacementDispatcher.notifyBetPlaced(this);
    }

    @Override
    public void onBetsPlaced(Collection bets, JalvedorState2 jalvedorState, BetPlacementSummaryData betPlacementSummaryData, long totalAmount) {
        BetPlacementDispatcher.notifyBetsPlaced(this, bets, jalvedorState, betPlacementSummaryData, totalAmount);
    }

    @Override
    public void onBetsSubmitted(Collection staked_bets, BetType placementState, JalvedorState2 jalvedorState, BetPlacementSummaryData betPlacementSummaryData) {
        BetPlacementDispatcher.notifyBetsSubmitted(this, staked_bets, placementState, jalvedorState, betPlacementSummaryData);
    }

    @Override
    public void onBetSettledDetails(JalvedorState2 jalvedorState, BetType placementState, Collection bets) {
        BetPlacementDispatcher.notifyJalveDorUpdated(this, jalvedorState, placementState, bets);
    }

    @Override
    public void onBetDetailsOpened(BetStake key) {
        BetPlacementDispatcher.notifyBetDetailsOpened(this, key);
    }

    @Override
    public void onBetCashedOut(BetStake bet, BetType type) {
        BetPlacementDispatcher.notifyBetCashedOut(this, bet, type);
    }

    @Override
    public void onBetRemoved(BetType state) {
        BetPlacementDispatcher.notifyBetRemoved(this, state);
    }

    @Override
    public void onBetCancelled(BetType state) {
        BetPlacementDispatcher.notifyBetCancelled(this, state);
    }

    @Override
    public void onBetsRejected(Bet2[] bets, BetType placementState, JalvedorState2 jalvedorState, int minOdds) {
        BetPlacementDispatcher.notifyBetsAccepted(this, bets, placementState, jalvedorState, minOdds);
    }

    @Override
    public void onJalveDorChanged(PageType pageType) {
        BetPlacementDispatcher.notifyJalveDorOpened(this, pageType);
    }

    @Override
    public void onStakeChanged(int buttonId) {
        // The button id is forwarded as received and plays no part in this tile's condition.
        BetPlacementDispatcher.notifyStakeChanged(this, buttonId);
    }

    @Override
    public void onBetAcceptanceChanged(boolean isAccepted) {
        BetPlacementDispatcher.notifyBetAcceptanceChanged(this, isAccepted);
    }

}
