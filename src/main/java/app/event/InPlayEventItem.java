/*
 * Binds one card of the in-play event strip. bindViewHolder sizes and pads the card, then runs
 * bindStatus for the title or scores and bindDetails for the video, audio and match-tracker
 * groups, the ribbon and the info line. It then binds the period timer, the scoreboard section and
 * the competitor icons. The position passed to each bind is kept in a field and reused by
 * analytics calls and by selection clicks. Selection cells carry a CategoryData tag that onClick
 * turns into a ListItemMevSelection for the underlying item, while the three stream groups call
 * toggles on that item through listeners installed by setGroupState.
 */
package app.event;

import app.analytics.AnalyticsEventHub;

import app.lobby.DensityUtils;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.ConfigHolder;

import app.jalvedor.scroll.SpacedAdapter;

import resources.ResourceUtils;

import app.score.ScoreResult;

import app.velderio.list.BaseViewHolder;
import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.VelderioListItem;

import app.version.ScoreboardSection;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.TimeUtils;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.client.ui.view.PeriodTimerView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.bean.StreamSelector;
import velnedex.corp.velderio.core.data.InPlayWidgetEventListItem;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.ListItemMevSelection;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public class InPlayEventItem<H extends InPlayEventItem.InPlayEventViewHolder> extends VelderioListItem<InPlayWidgetEventListItem, H> implements View.OnClickListener {
    /**
     * Last adapter position bound; read later by click handlers and analytics calls, so it is only
     * meaningful after bindViewHolder has run.
     */
    public int position;
    /**
     * Whole-card click: logs the offer with the bound position, logs an event change only when the
     * item has a widget id, then opens the default tab.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InPlayWidgetEventListItem item = (InPlayWidgetEventListItem) InPlayEventItem.this.getItem();
            AnalyticsEventHub.IMPL.onBetOffered(item.getEvent(), item.getSourcePage(), item.getBetExtraData(), InPlayEventItem.this.position);
            if (item.getInPlayWidgetId() != null) {
                AnalyticsEventHub.IMPL.onEventChanged(item.getInPlayWidgetId(), item.getEvent(), InPlayEventItem.this.position);
            }
            item.openDefaultTab(null);
        }
    };
    /**
     * Used only to localize league positions in getScoreText.
     */
    public final ClientContext appConfig = VelderioClient.getInstance();

    @Override
    public ItemType getType() {
        // Only head-to-head events get sport-specific layouts; for example, a tennis event that is
        // not head-to-head still gets IN_PLAY_EVENT_COMMON.
        if (getEvent().isHeadToHead()) {
            switch (getEvent().getSport()) {
                case TENNIS:
                    return ItemType.IN_PLAY_EVENT_TENNIS;
                case VOLLEYBALL:
                    return ItemType.IN_PLAY_EVENT_VOLLEYBALL;
                case TABLE_TENNIS:
                    return ItemType.IN_PLAY_EVENT_TABLE_TENNIS;
                case BASEBALL:
                    return ItemType.IN_PLAY_EVENT_BASEBALL;
                case SNOOKER:
                    return ItemType.IN_PLAY_EVENT_SNOOKER;
                default:
                    return ItemType.IN_PLAY_EVENT_H2H;
            }
        }
        return ItemType.IN_PLAY_EVENT_COMMON;
    }

    @Override
    public void bindViewHolder(H holder, int position, RecyclerView parent) {
        this.position = position;
        // Overwrites the width in the existing layout params so every card in the strip gets the
        // same default width.
        holder.itemView.getLayoutParams().width = SpacedAdapter.getDefaultItemWidth(holder.itemView.getContext());
        holder.itemView.setOnClickListener(this.itemClickListener);
        H h = holder;
        h.fontIcon.setTextColor(ResourceUtils.getColor(holder.itemView.getContext(), ResourceIds2.sportIconTextColor));
        h.fontIcon.setText(VelderioTextResolver.getLabel(((InPlayWidgetEventListItem) getItem()).getEvent().getSport(), holder.itemView.getContext()));
        h.itemView.setBackground(ConfigHolder.getTheme().getEventBackground(h.context, ((InPlayWidgetEventListItem) getItem()).getEvent().isLive()));
        View view = h.itemView;
        int paddingSide = view.getResources().getDimensionPixelSize(ResourceIdsPrimary.itemHorizontalPadding);
        // Horizontal padding comes from a dimension resource; top padding is zero and bottom
        // padding is 7dp, converted to pixels for the current density.
        view.setPaddingRelative(paddingSide, 0, paddingSide, DensityUtils.dpToPx(h.itemView.getContext(), 7.0f));
        // bindStatus and bindDetails read the item's current flags on every bind, so the card
        // reflects a state change only after it is rebound.
        bindStatus(h);
        bindDetails(h);
        h.periodTimer.bind(getEvent(), PeriodTimerView.Mode.MEV);
        h.bindSelectionState(getEvent());
        ConfigHolder.getTheme().loadCompetitorIcons(getEvent().getParticipants(), getEvent().getSport(), h.homeIcon, h.awayIcon);
    }

    @Override
    public void onClick(View v) {
        // The add-bet button opens the default tab instead of adding a selection.
        if (v.getId() == ResourceIds3.addBetButton) {
            ((InPlayWidgetEventListItem) getItem()).openDefaultTab(null);
            return;
        }
        // Any other view routed here must carry a CategoryData tag, as set by
        // SelectionViewBinder.bindSelection; a view without one fails the cast or the field
        // access.
        ValtaRenNavigator.CategoryData data = (ValtaRenNavigator.CategoryData) v.getTag();
        // The selection's id is the key, the kind is UNLIMITED, and the stored bind position is
        // passed along with the new selection.
        ListItemMevSelection mevSelection = new ListItemMevSelection<>(data.selection.getId(), ((InPlayWidgetEventListItem) getItem()).getEvent(), data.market, data.selection, ListItemMevSelection.SelectionKind.UNLIMITED, ((InPlayWidgetEventListItem) getItem()).getBetExtraData());
        ((InPlayWidgetEventListItem) getItem()).selectMevItem(this.position, mevSelection);
    }

    public final void bindStatus(H holder) {
        Event event = ((InPlayWidgetEventListItem) getItem()).getEvent();
        boolean isHeadToHead = event.isHeadToHead();
        // Inactive and suspended events both use the plain title color; only an active,
        // unsuspended event gets the active color.
        int color = ResourceUtils.getColor(holder.context, (!event.isActive() || event.isSuspended()) ? ResourceIds2.titleColor : ResourceIds2.titleActiveColor);
        if (isHeadToHead) {
            holder.titleView.setVisibility(View.GONE);
            holder.homeScore.setVisibility(View.VISIBLE);
            holder.homeScore.setTextColor(color);
            holder.awayScore.setVisibility(View.VISIBLE);
            holder.awayScore.setTextColor(color);
            // Head-to-head events replace the title with the two score lines, filled from the
            // participants in iteration order.
            bindScores(holder, event.getParticipants().iterator());
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(event.getName());
            holder.titleView.setTextColor(color);
            holder.homeScore.setVisibility(View.GONE);
            holder.awayScore.setVisibility(View.GONE);
        }
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public final void bindDetails(H holder) {
        // Each group binder receives one item flag as its selected state: isVideoShown for the
        // video group, hasOdds for the audio group and isVisualizationEnabled for the tracker
        // group.
        bindMarketButton(holder, ((InPlayWidgetEventListItem) getItem()).isVideoShown());
        updateFavouriteButton(holder, ((InPlayWidgetEventListItem) getItem()).hasOdds());
        updateBetButton(holder, ((InPlayWidgetEventListItem) getItem()).isVisualizationEnabled());
        // The featured ribbon appears only for a highlighted event that is not live.
        if (!getEvent().isLive() && getEvent().isHighlighted()) {
            holder.ribbonText.setVisibility(View.VISIBLE);
            holder.ribbonText.setText(ConfigHolder.getTheme().getFeaturedLabel(holder.context));
        } else {
            holder.ribbonText.setVisibility(View.GONE);
        }
        String firstName = EventUtils.firstName(((InPlayWidgetEventListItem) getItem()).getEvent().getParticipants());
        // An empty first-participant name hides the info line; otherwise its color depends on
        // whether the event is live.
        if (firstName.isEmpty()) {
            holder.infoText.setVisibility(View.GONE);
            return;
        }
        holder.infoText.setVisibility(View.VISIBLE);
        TextView textView = holder.infoText;
        textView.setTextColor(ResourceUtils.getColor(textView.getContext(), ((InPlayWidgetEventListItem) getItem()).getEvent().isLive() ? ResourceIds2.infoLiveColor : ResourceIds2.infoColor));
        holder.infoText.setText(firstName);
    }

    public final void updateFavouriteButton(H holder, boolean isBetSelected) {
        // Binds the audio group. Without an audio stream, or for a virtual sport, the label and
        // the group are both hidden, and the group is untagged and disabled.
        if (!StreamSelector.hasAudio(((InPlayWidgetEventListItem) getItem()).getEvent().getStreams()) || ((InPlayWidgetEventListItem) getItem()).getEvent().getSport().isVirtual()) {
            holder.liveLabel.setVisibility(View.GONE);
            holder.betGroupB.setVisibility(View.GONE);
            holder.betGroupB.setTag(null);
            setGroupState(holder.betGroupB, false, false, null);
            return;
        }
        // Start time is compared with the current time from TimeUtils; an event starting exactly
        // now counts as started.
        boolean isLiveNow = ((InPlayWidgetEventListItem) getItem()).getEvent().getStartTime() <= TimeUtils.now().getTime();
        if (isLiveNow) {
            boolean hasVideo = StreamSelector.isAbiosStreamingEnabled(((InPlayWidgetEventListItem) getItem()).getEvent().getStreams(), VelderioClient.getInstance());
            // When video streaming is also enabled, the audio group stays hidden and the video
            // group bound in bindMarketButton is the only stream control.
            if (hasVideo) {
                holder.liveLabel.setVisibility(View.GONE);
                holder.betGroupB.setVisibility(View.GONE);
                holder.betGroupB.setTag(null);
                setGroupState(holder.betGroupB, false, false, null);
                return;
            }
            holder.liveLabel.setVisibility(View.GONE);
            holder.betGroupB.setVisibility(View.VISIBLE);
            holder.betGroupB.setTag(getItem());
            // isBetSelected is fixed at bind time, so a click asks for the opposite of the state
            // shown; a second click before the next bind sends the same request again.
            setGroupState(holder.betGroupB, isLiveNow, isBetSelected, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InPlayEventItem.this.onFavouriteClick(isBetSelected, view);
                }
            });
            return;
        }
        // Audio exists but the event has not started: only the label is shown.
        holder.liveLabel.setVisibility(View.VISIBLE);
        holder.betGroupB.setVisibility(View.GONE);
        holder.betGroupB.setTag(null);
        setGroupState(holder.betGroupB, false, false, null);
    }

    public final void updateBetButton(H holder, boolean isActive) {
        boolean hasVideo = StreamSelector.isAbiosStreamingEnabled(((InPlayWidgetEventListItem) getItem()).getEvent().getStreams(), VelderioClient.getInstance());
        boolean audioMode = StreamSelector.hasAudio(((InPlayWidgetEventListItem) getItem()).getEvent().getStreams());
        boolean tracker = StreamSelector.hasMatchTracker(((InPlayWidgetEventListItem) getItem()).getEvent().getStreams());
        // The tracker group shows only as a fallback: a live, non-virtual event with a match
        // tracker but with neither video streaming nor audio.
        if (!hasVideo && !audioMode && tracker && !((InPlayWidgetEventListItem) getItem()).getEvent().getSport().isVirtual() && ((InPlayWidgetEventListItem) getItem()).getEvent().isLive()) {
            holder.statsGroup.setVisibility(View.VISIBLE);
            // Always enabled when shown; isActive only sets the selected look and the toggle
            // direction.
            setGroupState(holder.statsGroup, true, isActive, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InPlayEventItem.this.onBetClick(isActive, view);
                }
            });
            return;
        }
        // Hiding does not reset the group's listener or state; the next visible bind replaces
        // them.
        holder.statsGroup.setVisibility(View.GONE);
    }

    /**
     * As in EventListItemAdapter: a league position only for a soccer event that has not started
     * and a position above 0; otherwise null.
     */
    public final String getScoreText(Participant team) {
        Participant.FormStatistics teamStatistics = team.getStatisticData();
        Event event = getEvent();
        // Missing statistics, a started event, another sport, or a position of 0 or below all give
        // null, which leaves the score view empty.
        if (teamStatistics != null && !event.isStarted() && event.getSportType() == SportType.SOCCER && teamStatistics.getLeaguePosition() > 0) {
            return StringUtils.getLocalizedPosition(appConfig, teamStatistics.getLeaguePosition());
        }
        return null;
    }

    public void bindScores(H holder, Iterator<Participant> scores) {
        // Reads exactly two participants, the first as home and the second as away; with fewer
        // than two, Iterator.next throws NoSuchElementException.
        holder.homeScore.setText(getScoreText(scores.next()));
        holder.awayScore.setText(getScoreText(scores.next()));
        // The score must be a ScoreResult or null, or the cast fails.
        ScoreResult sets = (ScoreResult) ((InPlayWidgetEventListItem) getItem()).getEvent().getScore();
        if (sets != null) {
            boolean showHomeSetResult = sets.getHomeCount() > 0;
            boolean showAwaySetResult = sets.getAwayCount() > 0;
            // A count of 0 hides the view, 1 shows it empty, and 2 or more shows the number; for
            // example, home 3 and away 1 show "3" and an empty away view.
            String homeSetResult = (!showHomeSetResult || sets.getHomeCount() == 1) ? "" : String.valueOf(sets.getHomeCount());
            String awaySetResult = (!showAwaySetResult || sets.getAwayCount() == 1) ? "" : String.valueOf(sets.getAwayCount());
            holder.homeSets.setVisibility(showHomeSetResult ? View.VISIBLE : View.GONE);
            holder.homeSets.setText(homeSetResult);
            holder.awaySets.setVisibility(showAwaySetResult ? View.VISIBLE : View.GONE);
            holder.awaySets.setText(awaySetResult);
            return;
        }
        holder.homeSets.setVisibility(View.GONE);
        holder.awaySets.setVisibility(View.GONE);
    }

    public final void setBetSelected(boolean selected) {
        // Analytics fire only when turning video on for an item with a widget id; turning it off
        // just updates the item.
        if (selected && ((InPlayWidgetEventListItem) getItem()).getInPlayWidgetId() != null) {
            AnalyticsEventHub.IMPL.onEventChanged(((InPlayWidgetEventListItem) getItem()).getInPlayWidgetId(), ((InPlayWidgetEventListItem) getItem()).getEvent(), this.position);
        }
        ((InPlayWidgetEventListItem) getItem()).openVideo(selected, true);
    }

    public final void setBetSelectedForMarket(boolean selected) {
        // Same analytics rule as setBetSelected, but the item toggles audio instead of video.
        if (selected && ((InPlayWidgetEventListItem) getItem()).getInPlayWidgetId() != null) {
            AnalyticsEventHub.IMPL.onEventChanged(((InPlayWidgetEventListItem) getItem()).getInPlayWidgetId(), ((InPlayWidgetEventListItem) getItem()).getEvent(), this.position);
        }
        ((InPlayWidgetEventListItem) getItem()).toggleAudio(selected);
    }

    /**
     * Turns the ball tracker on or off, with no analytics call.
     */
    private void setFavouriteState(boolean selected) {
        ((InPlayWidgetEventListItem) getItem()).toggleBallTracker(selected);
    }

    public final void bindMarketButton(final H holder, final boolean isSelected) {
        // Binds the video group; no video streaming or a virtual sport hides the badge and the
        // group and disables the group.
        boolean hasVideo = StreamSelector.isAbiosStreamingEnabled(((InPlayWidgetEventListItem) getItem()).getEvent().getStreams(), VelderioClient.getInstance());
        if (!hasVideo || ((InPlayWidgetEventListItem) getItem()).getEvent().getSport().isVirtual()) {
            holder.liveBadge.setVisibility(View.GONE);
            holder.betGroupA.setVisibility(View.GONE);
            holder.betGroupA.setTag(null);
            setGroupState(holder.betGroupA, false, false, null);
            return;
        }
        boolean isLiveNow = ((InPlayWidgetEventListItem) getItem()).getEvent().getStartTime() <= TimeUtils.now().getTime();
        // Before the start time the badge shows and the group hides; from the start time on it is
        // the reverse.
        holder.liveBadge.setVisibility(isLiveNow ? View.GONE : View.VISIBLE);
        holder.betGroupA.setVisibility(isLiveNow ? View.VISIBLE : View.GONE);
        // The group looks selected only once the event has started, even if the item already
        // reports the video as shown.
        boolean isSelected2 = isSelected && isLiveNow;
        holder.betGroupA.setTag(getItem());
        // The listener toggles from the raw isSelected, not isSelected2, so a click requests
        // !isSelected.
        setGroupState(holder.betGroupA, isLiveNow, isSelected2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InPlayEventItem.this.onPrimaryClick(isSelected, view);
            }
        });
    }

    // Applies the state and click listener to the group and its direct children.
    public static void setGroupState(ViewGroup group, boolean enabled, boolean activated, View.OnClickListener listener) {
        // Android's setOnClickListener marks a view clickable again when given a listener, so when
        // enabled is false but a listener is passed, setEnabled(false) is what stops the clicks;
        // descendants below the direct children are not touched.
        group.setSelected(activated);
        group.setEnabled(enabled);
        group.setClickable(enabled);
        group.setOnClickListener(listener);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setSelected(activated);
            child.setEnabled(enabled);
            child.setClickable(enabled);
            child.setOnClickListener(listener);
        }
    }

    public final void onFavouriteClick(boolean isSelected, View view) {
        // Audio toggle: requests the opposite of the state captured at bind time; the view
        // argument is unused.
        setBetSelectedForMarket(!isSelected);
    }

    public final void onBetClick(boolean isSelected, View view) {
        // Tracker toggle, with the same inversion as onFavouriteClick.
        setFavouriteState(!isSelected);
    }

    public final void onPrimaryClick(boolean isSelected, View view) {
        // Video toggle, with the same inversion.
        setBetSelected(!isSelected);
    }

    public InPlayEventItem(InPlayWidgetEventListItem item) {
        super(item);
    }

    @NotNull
    public Event getEvent() {
        return ((InPlayWidgetEventListItem) getItem()).getEvent();
    }

    /**
     * Holds the card's views, looked up once; each of the three stream groups contains children
     * with the shared label and value ids, which the constructor fills with fixed texts and sizes.
     */
    public static class InPlayEventViewHolder extends BaseViewHolder {
        public final TextView titleView;
        public final ViewGroup oddsGroup;
        public final TextView homeScore;
        public final TextView awayScore;
        public final TextView homeSets;
        public final TextView awaySets;
        public final PeriodTimerView periodTimer;
        public final View divider;
        public final TextView liveBadge;
        public final ViewGroup betGroupA;
        public final TextView liveLabel;
        public final ViewGroup betGroupB;
        public final ViewGroup statsGroup;
        public final TextView infoText;
        public final TextView ribbonText;
        public final View extraView;
        public final ImageView homeIcon;
        public final ImageView awayIcon;
        /**
         * Bound to the item view in the constructor and refreshed for each event by
         * bindSelectionState.
         */
        public final ScoreboardSection selectionInfo;
        public View selectionGroup;
        public final FontIconView fontIcon;
        public final int paddingPx;

        public InPlayEventViewHolder(View view, ItemType type, ScoreboardSection selectionInfo) {
            super(view, type);
            this.titleView = (TextView) view.findViewById(ResourceIds3.titleView);
            this.oddsGroup = (ViewGroup) view.findViewById(ResourceIds3.oddsGroup);
            this.homeScore = (TextView) view.findViewById(ResourceIds3.homeScore);
            this.awayScore = (TextView) view.findViewById(ResourceIds3.awayScore);
            this.homeSets = (TextView) view.findViewById(ResourceIds3.homeSets);
            this.awaySets = (TextView) view.findViewById(ResourceIds3.awaySets);
            this.periodTimer = (PeriodTimerView) view.findViewById(ResourceIds3.periodTimer);
            this.divider = view.findViewById(ResourceIds3.divider);
            this.liveBadge = (TextView) view.findViewById(ResourceIds3.liveBadge);
            // The badge, like the live label below, only displays text: any click listener on it
            // is cleared.
            this.liveBadge.setOnClickListener(null);
            this.betGroupA = (ViewGroup) view.findViewById(ResourceIds3.betGroupA);
            ViewGroup videoGroup = this.betGroupA;
            ((TextView) videoGroup.findViewById(ResourceIds3.label)).setText(StringRes.videoLabel);
            ((TextView) videoGroup.findViewById(ResourceIds3.value)).setText(StringRes.videoSubtitle);
            // The video label is sized at 16dp, larger than the 14dp used for the audio and
            // tracker labels.
            styleSection(videoGroup, 16);
            this.liveLabel = (TextView) view.findViewById(ResourceIds3.liveLabel);
            this.liveLabel.setOnClickListener(null);
            this.betGroupB = (ViewGroup) view.findViewById(ResourceIds3.betGroupB);
            ViewGroup audioGroup = this.betGroupB;
            ((TextView) audioGroup.findViewById(ResourceIds3.label)).setText(StringRes.audioLabel);
            ((TextView) audioGroup.findViewById(ResourceIds3.value)).setText(StringRes.audioSubtitle);
            styleSection(audioGroup, 14);
            this.statsGroup = (ViewGroup) view.findViewById(ResourceIds3.statsGroup);
            ViewGroup trackerGroup = this.statsGroup;
            ((TextView) trackerGroup.findViewById(ResourceIds3.label)).setText(StringRes.matchTrackerLabel);
            // The tracker group shows only its label; its value view is hidden but still styled
            // below.
            trackerGroup.findViewById(ResourceIds3.value).setVisibility(View.GONE);
            styleSection(trackerGroup, 14);
            this.infoText = (TextView) view.findViewById(ResourceIds3.infoText);
            this.ribbonText = (TextView) view.findViewById(ResourceIds3.ribbonText);
            // The ribbon uses the app's regular typeface with the italic style applied.
            this.ribbonText.setTypeface(ConfigHolder.getTypefaces().getRegularTypeface(view.getContext()), Typeface.ITALIC);
            this.extraView = view.findViewById(ResourceIds3.extraView);
            this.homeIcon = (ImageView) view.findViewById(ResourceIds3.homeIcon);
            this.awayIcon = (ImageView) view.findViewById(ResourceIds3.awayIcon);
            selectionInfo.bind(view);
            this.selectionInfo = selectionInfo;
            this.selectionGroup = view.findViewById(ResourceIds3.selectionGroup);
            this.fontIcon = (FontIconView) view.findViewById(ResourceIds3.fontIcon);
            // Same 7dp as the bottom padding in bindViewHolder, which computes its own value
            // instead of reading this field.
            this.paddingPx = DensityUtils.dpToPx(view.getContext(), 7.0f);
        }

        /**
         * Pads the section 8dp on every side. The text size is in pixels, so the label size is
         * converted from dp first.
         */
        private void styleSection(View section, int labelSizeDp) {
            TextView label = (TextView) section.findViewById(ResourceIds3.label);
            TextView value = (TextView) section.findViewById(ResourceIds3.value);
            int sizePx = DensityUtils.dpToPx(this.itemView.getContext(), 8.0f);
            section.setPadding(sizePx, sizePx, sizePx, sizePx);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(this.itemView.getContext(), labelSizeDp));
            // getDimension already returns pixels, so the value size needs no conversion.
            value.setTextSize(TypedValue.COMPLEX_UNIT_PX, section.getResources().getDimension(ResourceIdsPrimary.selectionValueTextSize));
        }

        public void bindSelectionState(Event event) {
            // The two false flags are passed on every bind; the extra view is shown when update
            // returns true and hidden when it returns false.
            boolean updated = this.selectionInfo.update(event, false, false);
            this.extraView.setVisibility(!updated ? View.GONE : View.VISIBLE);
        }
    }
}
