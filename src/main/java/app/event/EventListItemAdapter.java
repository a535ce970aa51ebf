/*
 * Binds one event list item into a card in a RecyclerView list: header or team rows, market
 * selections, score-lead chips, the watch, notify and statistics buttons, a statistics pager or a
 * cached stats web view, and the live highlight. bindViewHolder is the entry point. It stores
 * position and currentHolder, builds one MarketLayout from the item, runs the bind helpers in a
 * fixed order, and then measures the timer row to choose a one-row or two-row ConstraintSet.
 * Clicks, page changes and button lambdas send user actions back to the EventListItem.
 * EventViewHolder looks up every child view once, and the static widgetCache shares web views
 * across adapters by event id.
 */
package app.event;

import app.analytics.AnalyticsEventHub;

import app.config.ConfigHolder;

import app.drawables.BubbleDrawable;
import app.drawables.ShimmerDrawable;

import app.lobby.DensityUtils;

import resources.ResourceUtils;

import app.score.ScoreResult;

import app.velderio.list.BaseViewHolder;
import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.VelderioListItem;

import statistics.DefaultTab;
import statistics.StatisticWidget;

import app.tracking.StatsTracker;

import app.version.ScoreboardSection;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.text.BoringLayout;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.TimeUtils;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.view.LottieSyncAnimationView;
import velnedex.corp.velderio.client.ui.view.MevSelectionView;
import velnedex.corp.velderio.client.ui.view.PeriodTimerView;
import velnedex.corp.velderio.client.ui.view.StatisticsViewPager;
import velnedex.corp.velderio.client.ui.view.ViewPagerIndicator;
import velnedex.corp.velderio.client.ui.view.scoreboards.ParticipantNameView;
import velnedex.corp.velderio.client.web.MediaStatsWebView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.bean.StreamSelector;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import velnedex.corp.velderio.core.betting.WidgetType;
import velnedex.corp.velderio.core.data.EventListItem;
import velnedex.corp.velderio.core.data.ListItemMevSelection;
import velnedex.corp.velderio.core.data.MarketLayout;
import velnedex.corp.velderio.core.data.SportType;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EventListItemAdapter<H extends EventListItemAdapter.EventViewHolder> extends VelderioListItem<EventListItem, H> implements View.OnClickListener, ViewPagerIndicator.PageChangeListener {
    /**
     * Taken once from VelderioClient.getInstance() and passed to every item or event call that
     * needs app config, statistics or localized strings.
     */
    public final ClientContext clientContext = VelderioClient.getInstance();

    /**
     * Shared by every adapter instance. It keeps at most 20 stats web views keyed by event id, so
     * a card rebound for the same event reuses the loaded view. An evicted view is detached from
     * its parent and destroyed.
     */
    public static final LruCache<String, MediaStatsWebView> widgetCache = new LruCache<String, MediaStatsWebView>(20) {
        // LruCache calls this on eviction and also on remove() and on a put that replaces a value;
        // only true evictions reach destroyWidget here, so code that calls remove() must destroy
        // the view itself if it wants it gone.
        @Override
        protected void entryRemoved(boolean evicted, String key, MediaStatsWebView oldValue, MediaStatsWebView newValue) {
            if (evicted) {
                destroyWidget(oldValue);
            }
        }
    };

    /**
     * Detaches the web view only when its parent is a ViewGroup and then destroys it, so a view
     * that was never attached is still destroyed. Used both for LRU eviction and for a cached view
     * created under another Context.
     */
    private static void destroyWidget(MediaStatsWebView widget) {
        ViewParent viewParent = widget.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(widget);
        }
        widget.destroy();
    }

    /**
     * The holder from the latest bindViewHolder call; bindStage, onPageSelected and onClick read
     * it, so they act on whichever card this item was bound to last.
     */
    public H currentHolder;
    /**
     * Adapter position from the latest bind; it is reported to analytics and passed to
     * onItemFocused and selectMevItem.
     */
    public int position;
    /**
     * Listener for a tap on the whole card, installed on itemView in bindViewHolder; it tracks the
     * tap first and then adds the bet to the slip.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventListItem item =  (EventListItem) getItem2();

            // A coupon-widget event is tracked a second time as a coupon click, but only when the
            // item carries a "couponID" tracking parameter; the general event click below is
            // tracked in every case.
            if (item.getBetExtraData().getBetSource() == WidgetType.COUPON_WIDGET) {
                String lastClickedTOOLTIPClassType = item.getTrackingParam("couponID");
                if (lastClickedTOOLTIPClassType != null) {
                    AnalyticsEventHub.IMPL.trackCouponEventClick(lastClickedTOOLTIPClassType, item.getEvent(), item.getSourcePage(), getPosition(EventListItemAdapter.this));
                }
            }
            AnalyticsEventHub.IMPL.trackEventClick(item.getEvent(), item.getSourcePage(), item.getBetExtraData(), getPosition(EventListItemAdapter.this));
            item.addBetToSlip();
        }
    };

    public EventListItemAdapter(EventListItem item) {
        super(item);
    }

    /**
     * Shows the formatted full label of the result status after a separator: a formatted detail X
     * is displayed as " · X". An empty result hides the view, so no lone separator is left on the
     * card.
     */
    public static void setDetailText(TextView detailText, Event event) {
        String detail = EventUtils.formatPeriodDetail(event.getResultStatus().getFullLabel());
        if (detail.isEmpty()) {
            detailText.setVisibility(View.GONE);
        } else {
            detailText.setVisibility(View.VISIBLE);
            detailText.setText(" " + '\u00B7' + " " + detail);
        }
    }

    /**
     * layoutExpanded is a nullable Boolean, so the first call on a holder always builds and
     * applies the constraints, and later calls with the same value return at once. The parent of
     * periodTimer must be a ConstraintLayout that holds the period_timer, time_label and
     * period_label ids, because the cast and the ConstraintSet ids depend on it.
     */
    public static <H extends EventViewHolder> void applyLayoutState(@NonNull H holder, boolean expanded) {
        if (holder.layoutExpanded != null && holder.layoutExpanded == expanded) {
            return;
        }
        // mark the layout parameters are already applied
        holder.layoutExpanded = expanded;
        // apply layout params changes via the constraint set
        ConstraintSet cs = new ConstraintSet();
        // get the period timer's parent
        ConstraintLayout parent = (ConstraintLayout) holder.periodTimer.getParent();
        // copy the parent's current constraints to the local constraint set
        cs.clone(parent);
        // Expanded means two rows: the timer sits above period_label, time_label runs from the
        // timer to the parent end, and period_label takes the full width on the row below. The
        // else branch puts all three views on one row, with timer, time label and period label in
        // order and all centred on the timer.
        if (expanded) {
            // period time layout params
            cs.clear(ResourceIds3.period_timer, ConstraintSet.BOTTOM);
            cs.connect(ResourceIds3.period_timer, ConstraintSet.BOTTOM, ResourceIds3.period_label, ConstraintSet.TOP);
            // bind the begin end sides to the period time
            cs.clear(ResourceIds3.time_label, ConstraintSet.END);
            cs.connect(ResourceIds3.time_label, ConstraintSet.START, ResourceIds3.period_timer, ConstraintSet.END);
            cs.connect(ResourceIds3.time_label, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            cs.connect(ResourceIds3.time_label, ConstraintSet.TOP, ResourceIds3.period_timer, ConstraintSet.TOP);
            cs.connect(ResourceIds3.time_label, ConstraintSet.BOTTOM, ResourceIds3.period_timer, ConstraintSet.BOTTOM);
            // period text layout params
            cs.clear(ResourceIds3.period_label, ConstraintSet.TOP);
            // The clears drop the anchors that the other branch sets, such as the START to
            // time_label from the one-row layout, so only the connections listed below remain on
            // period_label.
            cs.clear(ResourceIds3.period_label, ConstraintSet.START);
            cs.connect(ResourceIds3.period_label, ConstraintSet.TOP, ResourceIds3.period_timer, ConstraintSet.BOTTOM);
            cs.connect(ResourceIds3.period_label, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            cs.connect(ResourceIds3.period_label, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            cs.connect(ResourceIds3.period_label, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        } else {
            // period time layout params
            cs.clear(ResourceIds3.period_timer, ConstraintSet.TOP);
            // The timer is pinned to both the top and the bottom of the parent, so it is centred
            // vertically, and the other two labels align to its top and bottom.
            cs.clear(ResourceIds3.period_timer, ConstraintSet.BOTTOM);
            cs.connect(ResourceIds3.period_timer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            cs.connect(ResourceIds3.period_timer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            // bind the begin end sides to the period time
            cs.clear(ResourceIds3.time_label, ConstraintSet.END);
            cs.connect(ResourceIds3.time_label, ConstraintSet.START, ResourceIds3.period_timer, ConstraintSet.END);
            cs.connect(ResourceIds3.time_label, ConstraintSet.END, ResourceIds3.period_label, ConstraintSet.START);
            cs.connect(ResourceIds3.time_label, ConstraintSet.TOP, ResourceIds3.period_timer, ConstraintSet.TOP);
            cs.connect(ResourceIds3.time_label, ConstraintSet.BOTTOM, ResourceIds3.period_timer, ConstraintSet.BOTTOM);
            // period text layout params
            cs.clear(ResourceIds3.period_label, ConstraintSet.TOP);
            // Removes the expanded-state TOP (below the timer) and BOTTOM (parent bottom) before
            // period_label is put back on the timer's row.
            cs.clear(ResourceIds3.period_label, ConstraintSet.BOTTOM);
            cs.connect(ResourceIds3.period_label, ConstraintSet.START, ResourceIds3.time_label, ConstraintSet.END);
            cs.connect(ResourceIds3.period_label, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            cs.connect(ResourceIds3.period_label, ConstraintSet.TOP, ResourceIds3.period_timer, ConstraintSet.TOP);
            cs.connect(ResourceIds3.period_label, ConstraintSet.BOTTOM, ResourceIds3.period_timer, ConstraintSet.BOTTOM);
        }
        // apply parameters to the parent layout
        cs.applyTo(parent);
    }

    /**
     * Returns cardMaxHeight in pixels when value is 3 and cardMinHeight for any other value;
     * bindMarkets uses the result as the layout width of the count label or the expand button. For
     * example, a column count of 2 gives cardMinHeight.
     */
    public static int widthFor(EventViewHolder holder, int value) {
        if (value == 3)
            return holder.cardMaxHeight;
        else
            return holder.cardMinHeight;
    }

    /**
     * For single-line, simple text, BoringLayout.isBoring returns metrics and their width is used;
     * otherwise the paint measures the whole text. A null view counts as 0, so it adds nothing to
     * the sum in bindViewHolder.
     */
    public static float measureTextWidth(TextView v) {
        if (v != null) {
            BoringLayout.Metrics metrics = BoringLayout.isBoring(v.getText(), v.getPaint());
            if (metrics != null) {
                return metrics.width;
            } else {
                CharSequence charSequence = v.getText();
                return v.getPaint().measureText(charSequence, 0, charSequence.length());
            }
        }
        return 0F;
    }

    /**
     * One call sets the selected, enabled and clickable states and the listener together. Callers
     * pass a null listener when they disable the button.
     */
    public static void setActionButton(View v, boolean enabled, boolean selected, View.OnClickListener listener) {
        v.setSelected(selected);
        v.setEnabled(enabled);
        v.setClickable(enabled);
        v.setOnClickListener(listener);
    }

    /**
     * Static accessor that the anonymous itemClickListener uses to read the bound position of its
     * enclosing adapter.
     */
    public static int getPosition(EventListItemAdapter adapter) {
        return adapter.position;
    }

    /**
     * Has three outcomes when the item's video is openable. With the mevStatisticsSection feature
     * on for the sport, a cached web view fills statisticsHost and the pager is hidden. With event
     * statistics present, the pager shows SMALL widgets. Otherwise every statistics view is
     * hidden. In the hidden cases the pager is fed one empty-titled COMMENTARY widget.
     * bindViewHolder may later hide the pager and container again.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bindWidgets(H holder, RecyclerView parent) {
        int visibility = ((EventListItem) getItem2()).isVideoOpenable() ? View.VISIBLE : View.GONE;
        holder.statisticsPager.setVisibility(visibility);
        holder.statisticsContainer.setVisibility(visibility);

        holder.statisticsPager.setDispatchTouchListener((view, event) -> {
            return false;
        });

        AppConfig appConfig = clientContext.getAppConfigManager().getAppConfig();
        if (((EventListItem) getItem2()).isVideoOpenable()) {
            // A null appConfig, for example before config has loaded, skips the web-view path and
            // falls through to the statistics check.
            if (appConfig != null && appConfig.features.mevStatisticsSection.isEnabledFor(getEvent().getSportType().sportId)) {
                holder.statisticsPager.clearWidgets();
                holder.statisticsPager.setWidgetData(Collections.singletonList(new StatisticWidget("", "", DefaultTab.COMMENTARY)));
                holder.statisticsPager.setVisibility(View.GONE);
                ((View) holder.statsToggle.getParent()).setVisibility(View.GONE);
                holder.statsToggle.setOnClickListener(null);

                boolean add = true;
                // A cached web view built with a different Context than this holder cannot be
                // reused here. remove() does not count as an eviction, so the view is destroyed
                // explicitly and a new one is created below.
                MediaStatsWebView widget = widgetCache.get(getEvent().getId());
                if (widget != null && widget.getContext() != holder.context) {
                    widgetCache.remove(getEvent().getId());
                    destroyWidget(widget);
                    widget = null;
                }
                // A new view fills the host and is cached under the event id; if this put pushes
                // the cache past 20 entries, the least recently used view is evicted and
                // destroyed.
                if (widget == null) {
                    widget = new MediaStatsWebView(holder.context);
                    widget.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    widgetCache.put(getEvent().getId(), widget);
                } else {
                    // A view can have only one parent, and Android throws when adding a view that
                    // still has one. A reused view still sitting in another card is removed from
                    // it, and that card's host is hidden. If it already sits in this holder's
                    // host, add stays false and the view is left in place.
                    ViewParent viewParent = widget.getParent();
                    if (viewParent != null) {
                        if (viewParent != holder.statisticsHost) {
                            ViewGroup oldParent = (ViewGroup) viewParent;
                            oldParent.removeView(widget);
                            oldParent.setVisibility(View.GONE);
                        } else {
                            add = false;
                        }
                    }
                }
                // removeAllViews clears the web view of whatever event this recycled holder showed
                // before.
                if (add) {
                    holder.statisticsHost.removeAllViews();
                    holder.statisticsHost.addView(widget);
                }
                // Called on every bind, for a reused view as well as a new one.
                widget.loadMediaStats(clientContext, getEvent().getId(), getEvent().getSportType());
                holder.statisticsHost.setVisibility(View.VISIBLE);
            } else if (getEvent().getStatistics(clientContext) != null) {
                holder.statisticsHost.setVisibility(View.GONE);

                // The pager gets the SMALL widget set. The toggle is shown only when FULL
                // statistics exist, and its label depends on whether the event has started. The
                // bottom divider copies the toggle's visibility.
                List<StatisticWidget> widgetData = getEvent().getStatisticWidgets(clientContext, Event.EventMarketType.SMALL);
                holder.statsToggle.setVisibility(((EventListItem) getItem2()).hasStatistics(clientContext, Event.EventMarketType.FULL) ? View.VISIBLE : View.GONE);
                holder.statsToggle.setText(holder.statsToggle.getResources().getString(getEvent().isStarted() ? StringRes.stats_toggle_started : StringRes.stats_toggle_default));
                holder.bottomDivider.setVisibility(holder.statsToggle.getVisibility());
                // With no SMALL widgets, the toggle's parent row is hidden and its listener
                // cleared, whatever visibility the toggle itself was just given.
                if (widgetData.isEmpty()) {
                    holder.statisticsPager.clearWidgets();
                    holder.statisticsPager.setWidgetData(widgetData);
                    holder.statisticsPager.setVisibility(View.GONE);
                    ((View) holder.statsToggle.getParent()).setVisibility(View.GONE);
                    holder.statsToggle.setOnClickListener(null);
                } else {
                    // This adapter receives both the toggle click (the stats_toggle branch of
                    // onClick) and page changes (onPageSelected). The pager then opens at the page
                    // given by the item's getPosition().
                    holder.statisticsPager.setWidgetData(widgetData);
                    holder.statisticsPager.setVisibility(View.VISIBLE);
                    ((View) holder.statsToggle.getParent()).setVisibility(View.VISIBLE);
                    holder.statsToggle.setOnClickListener(this);
                    holder.statisticsPager.setOnPageChangeListener(this);
                    holder.statisticsPager.setCurrentItem(getItem2().getPosition());
                }
            } else {
                holder.statisticsPager.clearWidgets();
                holder.statisticsPager.setWidgetData(Collections.singletonList(new StatisticWidget("", "", DefaultTab.COMMENTARY)));
                holder.statisticsPager.setVisibility(View.GONE);
                ((View) holder.statsToggle.getParent()).setVisibility(View.GONE);
                holder.statsToggle.setOnClickListener(null);
                holder.statisticsHost.setVisibility(View.GONE);
            }
        } else {
            holder.statisticsPager.clearWidgets();
            holder.statisticsPager.setWidgetData(Collections.singletonList(new StatisticWidget("", "", DefaultTab.COMMENTARY)));
            holder.statisticsPager.setVisibility(View.GONE);
            holder.statisticsHost.setVisibility(View.GONE);
            ((View) holder.statsToggle.getParent()).setVisibility(View.GONE);
            holder.statsToggle.setOnClickListener(null);
        }
    }

    /**
     * favouriteButton serves as the watch button. It is shown only when streaming is enabled for
     * the event media and the sport allows media. It takes the active colour once the start time
     * is not after now, and it is selected only when video is shown and the event has started.
     * Before the start it stays enabled and clickable, only with the inactive colour.
     */
    public final void bindWatchButton(H holder) {
        boolean isVideo = ((EventListItem) getItem2()).isVideoShown();
        if (StreamSelector.isAbiosStreamingEnabled(getEvent().getMedia(), VelderioClient.getInstance()) && !getEvent().getSportType().isMediaDisabled()) {
            holder.favouriteButton.setVisibility(View.VISIBLE);
            holder.favouriteButton.setTag(getItem2());
            boolean isStreamingButtonEnabled = getEvent().getStartTime() <= TimeUtils.now().getTime();
            boolean isStreamingListed = isVideo && isStreamingButtonEnabled;
            holder.favouriteButton.setTextColor(ResourceUtils.resolveTextColor(holder.context, isStreamingButtonEnabled ? ResourceIds2.watch_button_active : ResourceIds2.watch_button_inactive));
            holder.favouriteButton.setText(ConfigHolder.getTheme().getWatchButtonText(isStreamingListed));
            // The lambda captures isVideo and isStreamingButtonEnabled as they were at bind time.
            // A tap asks for the opposite of isVideo, so repeated taps before the next bind send
            // the same request.
            setActionButton(holder.favouriteButton, true, isStreamingListed, (v) -> onToggleClick(isVideo, isStreamingButtonEnabled, v));
        } else {
            holder.favouriteButton.setVisibility(View.GONE);
            holder.favouriteButton.setTag(null);
            setActionButton(holder.favouriteButton, false, false, null);
        }
    }

    /**
     * The notify button appears only for a started event that has a match tracker and no
     * streaming, and whose sport allows media. When it is hidden, only its visibility changes. A
     * tap requests the opposite of the isNotifyOn value captured at bind.
     */
    public final void bindNotifyButton(H holder) {
        boolean isNotifyOn = ((EventListItem) getItem2()).isVisualizationEnabled();
        boolean isStreamingEnabled = StreamSelector.isAbiosStreamingEnabled(getEvent().getMedia(), VelderioClient.getInstance());
        boolean isMatchTrackerEnabled = StreamSelector.hasMatchTracker(getEvent().getMedia());
        if (!isStreamingEnabled && isMatchTrackerEnabled && !getEvent().getSportType().isMediaDisabled() && getEvent().isStarted()) {
            holder.notifyButton.setVisibility(View.VISIBLE);
            setActionButton(holder.notifyButton, true, isNotifyOn, (v) -> onNotifyClick(isNotifyOn, v));
        } else {
            holder.notifyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the inflated children of scoreLayout. It inflates only while there are fewer children
     * than items and never removes any. For example, with 4 children and 2 items, children 0 and 1
     * show text and click handlers while 2 and 3 are hidden and their listeners cleared. Every
     * child must be a TextView because of the cast.
     */
    public final void bindSelections(H holder, List<AppConfig.Features2.Markets.MarketItem> marketItems) {
        // setup score items
        LinearLayout scoreLayout = holder.scoreLayout;
        scoreLayout.setVisibility(marketItems.isEmpty() ? View.GONE : View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(scoreLayout.getContext());
        while (scoreLayout.getChildCount() < marketItems.size()) {
            inflater.inflate(ViewResources.item_score_lead, scoreLayout, true);
        }
        String scoreTemplate = scoreLayout.getContext().getString(StringRes.score_lead_format);
        for (int index = 0; index < scoreLayout.getChildCount(); index++) {
            TextView scoreView = (TextView) scoreLayout.getChildAt(index);
            if (index < marketItems.size()) {
                AppConfig.Features2.Markets.MarketItem selection = marketItems.get(index);
                // Every "{x}" in the localized template is replaced with the item's scoreLead
                // text.
                scoreView.setText(scoreTemplate.replace("{x}", selection.scoreLead));
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setOnClickListener(v -> onScoreClick(selection, v));
            } else {
                scoreView.setVisibility(View.GONE);
                scoreView.setOnClickListener(null);
            }
        }
    }

    /**
     * animateDirect true is tracked as a collapse and false as an expand. Focus is reported first,
     * and the toggle event is always tracked. Only the expand path animates.
     */
    public final void animateStats(EventViewHolder holder, boolean animateDirect) {
        Event item = getEvent();

        ((EventListItem) getItem2()).onItemFocused(position);
        StatsTracker.IMPL.trackStatsToggle(animateDirect, item);

        if (animateDirect) {
            StatsTracker.IMPL.trackStatsCollapsed(getItem2().getSourcePage(), false, item.getId());
        } else {
            StatsTracker.IMPL.trackStatsExpanded(getItem2().getSourcePage(), false, item.getId());
        }

        final long ANIMATION_TIME = 320L;
        if (!animateDirect) {
            // remove() is not an eviction, so the web view is not destroyed here. The next
            // bindWidgets finds no cached view, creates a new one and clears the host of the old
            // one.
            widgetCache.remove(item.getId());
            AnimatorSet set = new AnimatorSet();
            // Runs both animators together for 320 ms: the pager slides from 80dp above its place
            // down to 0 while its alpha rises from 0 to 1 on an accelerating curve.
            Animator statsHideAnim = ObjectAnimator.ofFloat(holder.statisticsPager,
                    View.TRANSLATION_Y,
                    new float[]{-DensityUtils.dpToPx(holder.itemView.getContext(), 80f), 0f});
            statsHideAnim.setDuration(ANIMATION_TIME);

            Animator alphaAnim = ObjectAnimator.ofFloat(holder.statisticsPager, View.ALPHA, new float[]{0f, 1f});
            alphaAnim.setDuration(ANIMATION_TIME);
            alphaAnim.setInterpolator(new AccelerateInterpolator());
            set.playTogether(statsHideAnim, alphaAnim);
            set.start();
        }
    }

    @NotNull
    public Event getEvent() {
        return getItem2().getEvent();
    }

    /**
     * Returns a localized league position only for a soccer event that has not started, when the
     * participant has form statistics with a position above 0; in every other case it returns
     * null. For example, position 3 is passed to StringUtils.getLocalizedPosition, and position 0
     * gives null.
     */
    public final String getScoreText(Participant team) {
        String result = null;
        Participant.FormStatistics teamStatistics = team.getStatisticData();
        Event event = getEvent();
        if (teamStatistics != null && !event.isStarted() && event.getSportType() == SportType.SOCCER) {
            int leaguePosition = teamStatistics.getLeaguePosition();
            if (leaguePosition > 0) {
                result = StringUtils.getLocalizedPosition(clientContext, leaguePosition);
            }
        }
        return result;
    }

    /**
     * Hides every selection view in the holder's array; used by the layouts that show a single
     * label or button in place of outcome cells.
     */
    public void hideMevSelections(H holder) {
        for (MevSelectionView v : holder.mevSelections) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Both boolean arguments come from bindWatchButton; the requested video state is the inverse
     * of the captured isVideo.
     */
    public final void onToggleClick(boolean isVideo, boolean isStreamingButtonEnabled, View v) {
        setEventFlags(!isVideo, isStreamingButtonEnabled);
    }
    public final void onNotifyClick(boolean isNotifyOn, View v) {
        toggleNotify(!isNotifyOn);
    }
    public final void onScoreClick(AppConfig.Features2.Markets.MarketItem selection, View v) {
        ((EventListItem) getItem2()).selectUpItem(selection);
    }

    /**
     * With small statistics, only the expand or collapse happens: isVideo true collapses and false
     * expands with animation. Without them, a shown video is first marked collapsed, with tracking
     * and no animation, and then a full tab opens. For example, small=false, isVideo=true,
     * isLive=false tracks a collapse and opens DefaultTab.STATS, while isLive=true would open
     * H2H_FORM.
     */
    public final void onStatsClick(boolean smallStatsAvailable, EventViewHolder holder, boolean isVideo, boolean isLive, View v) {
        if (smallStatsAvailable) {
            animateStats(holder, isVideo);
        } else {
            if (isVideo) {
                animateStats(holder, true);
            }
            ((EventListItem) getItem2()).openDefaultTab(isLive ? DefaultTab.H2H_FORM : DefaultTab.STATS);
        }
    }

    @Override
    public void bindViewHolder(H holder, int position, RecyclerView parent) {
        // The stored position is read later by the click and focus handlers.
        this.position = position;
        // Must be set before the binds below, because bindStage, onPageSelected and onClick all
        // read currentHolder instead of a holder argument.
        currentHolder = holder;
        // videoShown and isLive are read once here and captured by the statistics button lambda
        // below.
        boolean videoShown = ((EventListItem) getItem2()).isVideoOpenable();
        // The view model is built once per bind; bindMarkets uses it, and its defined market types
        // choose the score-lead items for bindSelections.
        MarketLayout layout = ((EventListItem) getItem2()).createViewModel(clientContext);
        bindHeader(holder);
        bindMarkets(holder, layout);
        bindSubtitle(holder);
        bindWidgets(holder, parent);
        bindWatchButton(holder);
        List<String> definedMarketTypes = layout.getDefinedMarketTypes();
        bindSelections(holder, ((EventListItem) getItem2()).getMarketItems(clientContext, definedMarketTypes));
        bindNotifyButton(holder);
        // bind count
        bindCount(holder);

        // bind period label
        setDetailText(holder.periodLabel, getEvent());
        // The stats section is shown or hidden from the binder's update result for the current
        // event.
        holder.updateSection(getEvent());
        // bind stage text
        bindStage(holder.timeLabel, getEvent(), ((EventListItem) getItem2()).isMarketMoverMode());
        // setup images
        ConfigHolder.getTheme().bindScoreboard(getEvent().getScoreboard(), getEvent().getSportType(), holder.homeIcon, holder.awayIcon);
        boolean isLive = getEvent().isLive();
        holder.periodTimer.bind(getEvent(), PeriodTimerView.Mode.MEV_ITEM);
        AppConfig appConfig = clientContext.getAppConfigManager().getAppConfig();
        // decide to display the statistics button
        if (getEvent().getStatistics() == null) {
            holder.marketButton.setVisibility(View.GONE);
            holder.marketButton.setTag(null);
            holder.statisticsPager.setVisibility(View.GONE);
            holder.statisticsContainer.setVisibility(View.GONE);
        } else {
            // Small statistics count as available when the item has SMALL data or when the
            // mevStatisticsSection feature is on for the sport. The button appears only before the
            // event starts; once started, it and the statistics views are hidden.
            boolean hasSmallStatistics = ((EventListItem) getItem2()).hasStatistics(clientContext, Event.EventMarketType.SMALL) || (appConfig != null && appConfig.features.mevStatisticsSection.isEnabledFor(getEvent().getSportType().sportId));
            boolean hasFullStatistics = ((EventListItem) getItem2()).hasStatistics(clientContext, Event.EventMarketType.FULL);
            if ((hasSmallStatistics || hasFullStatistics) && !getEvent().isStarted()) {
                // Only soccer events tag the button with the StatisticsMarker class; other sports
                // keep whatever tag the button held before.
                if (getEvent().getSportType() == SportType.SOCCER) {
                    holder.marketButton.setTag(Event.StatisticsMarker.class);
                }
                holder.marketButton.setVisibility(View.VISIBLE);
                View.OnClickListener listener = (v) -> onStatsClick(hasSmallStatistics, holder, videoShown, isLive, v);
                // The button is selected when the video was openable at bind time, and its colour
                // switches to the live variant for live events.
                setActionButton(holder.marketButton, true, videoShown, listener);
                holder.marketButton.setTextColor(ResourceUtils.resolveTextColor(holder.marketButton.getContext(), isLive ? ResourceIds2.stats_button_live : ResourceIds2.stats_button_default));
            } else {
                holder.marketButton.setVisibility(View.GONE);
                holder.marketButton.setTag(null);
                holder.statisticsPager.setVisibility(View.GONE);
                holder.statisticsContainer.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(itemClickListener);

        // Market-mover mode turns on the shimmer background, shows the title and the live
        // animation, and hides the divider; the normal mode reverses each of these.
        if (((EventListItem) getItem2()).isMarketMoverMode()) {
            holder.divider.setVisibility(View.GONE);
            holder.titleLabel.setVisibility(View.VISIBLE);
            holder.backgroundDrawable.setActive(true);
            holder.liveAnimation.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.titleLabel.setVisibility(View.GONE);
            holder.backgroundDrawable.setActive(false);
            holder.liveAnimation.setVisibility(View.GONE);
        }
        // The bubble highlight appears only for live events that are neither suspended nor
        // settled.
        if (getEvent().isLive() && !getEvent().isSuspended() && !getEvent().isSettled()) {
            holder.bubbleBackground.setShowArrow(true);
            holder.highlightView.setBackground(holder.bubbleBackground);
            holder.highlightView.setVisibility(View.VISIBLE);
        } else {
            holder.highlightView.setVisibility(View.GONE);
        }

        // Wraps the timer row into two rows only in market-mover mode, and only when the three
        // texts together are wider than the parent's inner width minus each label's own padding.
        // For example, 300px needed against 280px given is a ratio of about 1.07, so it wraps.
        // Before the parent is laid out its width is 0: a negative givenWidth gives a negative
        // ratio and no wrap, while exactly 0 gives Infinity and a wrap.
        ConstraintLayout parent2 = (ConstraintLayout) holder.periodTimer.getParent();
        float neededWidth = measureTextWidth(holder.periodTimer) + measureTextWidth(holder.timeLabel) + measureTextWidth(holder.periodLabel);
        float givenWidth = (parent2.getWidth() - parent2.getPaddingEnd() - parent2.getPaddingStart()
                - holder.periodTimer.getPaddingStart() - holder.periodTimer.getPaddingEnd()
                - holder.timeLabel.getPaddingStart() - holder.timeLabel.getPaddingEnd()
                - holder.periodLabel.getPaddingStart() - holder.periodLabel.getPaddingEnd());
        boolean needWrap = ((EventListItem) getItem2()).isMarketMoverMode() && neededWidth / givenWidth > 1;

        applyLayoutState(holder, needWrap);
    }

    /**
     * Thin forwarder used by the notify button; the item handles the ball tracker state.
     */
    public final void toggleNotify(boolean notify) {
        ((EventListItem) getItem2()).toggleBallTracker(notify);
    }

    /**
     * Thin forwarder used by the watch button; both flags go to the item's openVideo.
     */
    public final void setEventFlags(boolean videoShown, boolean videoEnabled) {
        ((EventListItem) getItem2()).openVideo(videoShown, videoEnabled);
    }

    /**
     * Head-to-head events get their own item type for tennis, volleyball, table tennis, baseball
     * and snooker, and EVENT_H2H for any other sport; events that are not head-to-head get
     * EVENT_COMMON.
     */
    @Override
    public ItemType getType() {
        if (getEvent().isHeadToHead()) {
            switch (getEvent().getSportType()) {
                case TENNIS:
                    return ItemType.EVENT_TENNIS;
                case VOLLEYBALL:
                    return ItemType.EVENT_VOLLEYBALL;
                case TABLE_TENNIS:
                    return ItemType.EVENT_TABLE_TENNIS;
                case BASEBALL:
                    return ItemType.EVENT_BASEBALL;
                case SNOOKER:
                    return ItemType.EVENT_SNOOKER;
                default:
                    return ItemType.EVENT_H2H;
            }
        } else {
            return ItemType.EVENT_COMMON;
        }
    }

    @Override
    public void onPageSelected(int position, boolean userInitiated) {
        // The pager's position is converted with getDataPosition before the item is told, and only
        // swipes the user started are tracked. The pager comes from currentHolder, so the last
        // bound holder is the one read.
        int dataPosition = currentHolder.statisticsPager.getDataPosition(position);
        getItem2().onItemClick(dataPosition);

        if (userInitiated) {
            StatsTracker.IMPL.trackStatsPageSelected(getEvent(), dataPosition);
        }
    }

    @Override
    public void onClick(View v) {
        // expand_button gets this listener only from the simple market layout in bindMarkets.
        // stats_toggle gets it only when the pager has widgets.
        if (v.getId() == ResourceIds3.expand_button) {
            ((EventListItem) getItem2()).addBetToSlip();
        } else if (v.getId() == ResourceIds3.stats_toggle) {
            // A null selected widget falls back to the COMMENTARY tab.
            StatisticWidget widgetData = currentHolder.statisticsPager.getSelectedWidgetData();
            ((EventListItem) getItem2()).openDefaultTab(widgetData == null ? DefaultTab.COMMENTARY : widgetData.getTab());
        } else {
            // Any other view counts only when its tag is ValtaRenNavigator.CategoryData. From
            // that, an UNLIMITED ListItemMevSelection is built for the tagged selection and
            // market, given the item's bet data and tracking parameters, and sent with the stored
            // position. Views with other tags are ignored.
            Object tag = v.getTag();
            if (tag instanceof ValtaRenNavigator.CategoryData) {
                ValtaRenNavigator.CategoryData categoryData = (ValtaRenNavigator.CategoryData) tag;
                ListItemMevSelection selection =
                        new ListItemMevSelection<>(categoryData.selection.getId(),
                                getEvent(), categoryData.market, categoryData.selection,
                                ListItemMevSelection.SelectionKind.UNLIMITED, getItem2().getBetExtraData());
                selection.addTrackingParams(getItem2().getTrackingParams());
                ((EventListItem) getItem2()).selectMevItem(position, selection);
            }
        }
    }

    /**
     * Shows the scoreboard's additional info, using the period timer's scoreboard colour for this
     * event. A missing scoreboard, empty text or market-mover mode hides the view. The colour
     * comes from currentHolder, not from the view's own holder.
     */
    public final void bindStage(TextView stageView, @NotNull Event event, boolean isMarketMoverMode) {
        Scoreboard scoreboard = event.getScoreboard();
        String scoreBoardText = "";
        if (scoreboard != null) {
            scoreBoardText = scoreboard.getAdditionalInfo();
        }
        if (!StringUtils.isEmpty(scoreBoardText) && !isMarketMoverMode) {
            stageView.setVisibility(View.VISIBLE);
            stageView.setTextColor(ResourceUtils.resolveColor(currentHolder.context, currentHolder.periodTimer.getScoreboardTextColor(event)));
            stageView.setText(scoreBoardText);
        } else {
            stageView.setVisibility(View.GONE);
        }
    }

    public void bindSubtitle(H holder) {
        // Shows the event's main market name as the subtitle, and hides it when there is no main
        // market or its name is empty.
        Market m = ((EventListItem) getItem2()).getEvent().getMainMarket();
        if (m != null && !StringUtils.isEmpty(m.getName())) {
            holder.oddsLabel.setText(m.getName());
            holder.oddsLabel.setVisibility(View.VISIBLE);
        } else {
            holder.oddsLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Both single-view controls are hidden first, so a recycled holder never keeps one from an
     * earlier layout kind. The count layout and the simple layout each show one control sized by
     * widthFor. The cell layout binds outcome cells into the fixed selection views. Any other
     * layout type leaves both controls hidden.
     */
    public void bindMarkets(H holder, MarketLayout layout) {
        holder.expandButton.setVisibility(View.GONE);
        holder.marketsCountLabel.setVisibility(View.GONE);

        // decide whether we show single label or collection of markets
        if (layout instanceof MarketLayout.ColumnCountLayout) {
            MarketLayout.ColumnCountLayout countLayout = (MarketLayout.ColumnCountLayout) layout;
            hideMevSelections(holder);
            holder.marketsCountLabel.setVisibility(View.VISIBLE);
            holder.marketsCountLabel.getLayoutParams().width = widthFor(holder, countLayout.getColumns());
            holder.marketsCountLabel.setOnClickListener(null);
        } else if (layout instanceof MarketLayout.SimpleLayout) {
            MarketLayout.SimpleLayout simpleLayout = (MarketLayout.SimpleLayout) layout;
            // single mode layout
            hideMevSelections(holder);
            holder.expandButton.setVisibility(View.VISIBLE);
            holder.expandButton.getLayoutParams().width = widthFor(holder, simpleLayout.getColumns());
            holder.expandButton.setOnClickListener(this);
        } else if (layout instanceof MarketLayout.CellLayout) {
            List<MarketLayout.OutcomeCell> cells = ((MarketLayout.CellLayout) layout).getCells();
            // multi mode outcomes
            MevSelectionView[] mevSelections = holder.mevSelections;
            // setup mev selections
            int startInx = Math.max(0, mevSelections.length - cells.size());
            for (int index = 0; index < mevSelections.length; index++) {
                if (index < startInx) {
                    mevSelections[index].setVisibility(View.GONE);
                    mevSelections[index].setMarketMoverMode(false);
                } else {
                    MarketLayout.OutcomeCell cellContent = cells.get(index - startInx);
                    SelectionViewBinder.bindSelection(mevSelections[index], cellContent, this);
                    mevSelections[index].setMarketMoverMode(cellContent.isMarketMoverHighlight());
                }
            }
        }
    }

    /**
     * The iterator must yield at least two participants, the first taken as home and the second as
     * away; with fewer, next() throws NoSuchElementException. Soccer names are bound together with
     * their opponent, while other sports reset both name views with UNKNOWN and nulls.
     */
    public void bindTeams(H holder, Iterator<Participant> participants) {
        Participant homeParticipant = participants.next();
        Participant awayParticipant = participants.next();

        holder.homeName.setText(homeParticipant.getName());
        holder.awayName.setText(awayParticipant.getName());

        SportType sportType = getEvent().getSportType();
        if (sportType == SportType.SOCCER) {
            holder.homeName.bind(getEvent().getSportType(), homeParticipant, awayParticipant, true);
            holder.awayName.bind(getEvent().getSportType(), awayParticipant, homeParticipant, true);
        } else {
            holder.homeName.bind(SportType.UNKNOWN, null, null, false);
            holder.awayName.bind(SportType.UNKNOWN, null, null, false);
        }

        String homePosition = getScoreText(homeParticipant);
        String awayPosition = getScoreText(awayParticipant);
        // League positions show only when both teams have one; if either is missing, both are
        // hidden so the two rows stay symmetric.
        if (!StringUtils.isEmpty(homePosition) && !StringUtils.isEmpty(awayPosition)) {
            // setup indicators
            setTextOrHide(holder.homeScore, homePosition);
            setTextOrHide(holder.awayScore, awayPosition);
        } else {
            setTextOrHide(holder.homeScore, null);
            setTextOrHide(holder.awayScore, null);
        }

        // getScore() is cast to ScoreResult. A count above 0 shows the badge, but the number is
        // written only when the count is not 1. For example, a count of 1 shows an empty badge, 3
        // shows "3", and 0 hides it. A null score hides both badges.
        ScoreResult score = (ScoreResult) getEvent().getScore();
        if (score != null) {
            boolean showHome = score.getHomeCount() > 0;
            boolean showAway = score.getAwayCount() > 0;

            String home = "";
            String away = "";

            if (showHome && score.getHomeCount() != 1) {
                home = String.valueOf(score.getHomeCount());
            }
            if (showAway && score.getAwayCount() != 1) {
                away = String.valueOf(score.getAwayCount());
            }

            holder.homeBadge.setVisibility(showHome ? View.VISIBLE : View.GONE);
            holder.homeBadge.setText(home);
            holder.awayBadge.setVisibility(showAway ? View.VISIBLE : View.GONE);
            holder.awayBadge.setText(away);
        } else {
            holder.homeBadge.setVisibility(View.GONE);
            holder.awayBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Only null hides the view; an empty string still leaves it visible with no text.
     */
    public final void setTextOrHide(TextView view, String text) {
        view.setVisibility(text != null ? View.VISIBLE : View.GONE);
        view.setText(text);
    }

    /**
     * Head-to-head events show the two participant rows and hide the single header; other events
     * show the event name in the header and hide both name and position views. The name colour
     * uses the live variant only for live events that are not suspended.
     */
    public final void bindHeader(H holder) {
        boolean isRace = getEvent().isHeadToHead();
        int color = ResourceUtils.resolveColor(holder.context, getEvent().isLive() && !getEvent().isSuspended() ? ResourceIds2.event_name_live : ResourceIds2.event_name_default);
        if (isRace) {
            holder.header.setVisibility(View.GONE);

            holder.homeName.setVisibility(View.VISIBLE);
            holder.homeName.setTextColor(color);

            holder.awayName.setVisibility(View.VISIBLE);
            holder.awayName.setTextColor(color);

            bindTeams(holder, getEvent().getParticipants().iterator());
        } else {
            holder.header.setVisibility(View.VISIBLE);
            holder.header.setText(getEvent().getName());
            holder.header.setTextColor(color);

            holder.homeName.setVisibility(View.GONE);
            holder.homeScore.setVisibility(View.GONE);
            holder.awayName.setVisibility(View.GONE);
            holder.awayScore.setVisibility(View.GONE);
        }
    }

    /**
     * The container is shown only for a market count above 0, but the count text is set in every
     * case, including "0".
     */
    public final void bindCount(H holder) {
        boolean showCount = getEvent().getMarketsCount() > 0;
        holder.countContainer.setVisibility(showCount ? View.VISIBLE : View.GONE);
        holder.countText.setText(String.valueOf(getEvent().getMarketsCount()));
    }

    /**
     * Looks up every child view once when the holder is created, so the binds above only set
     * state. Fields are final except infoPanel and layoutExpanded.
     */
    public static class EventViewHolder extends BaseViewHolder {
        public final View statisticsContainer;
        public final StatisticsViewPager statisticsPager;
        public final FrameLayout statisticsHost;

        public final View highlightView;
        public final View liveIndicator;
        public final View bottomDivider;
        public final TextView statsToggle;

        public final PeriodTimerView periodTimer;
        public final TextView expandButton;
        public final TextView homeScore;
        public final TextView awayScore;
        public final TextView homeBadge;
        public final TextView awayBadge;

        public final ParticipantNameView homeName;
        public final ParticipantNameView awayName;

        public final LinearLayout countContainer;
        public final TextView countText;

        public final TextView oddsLabel;
        public final TextView titleLabel;
        public final TextView marketButton;
        public final TextView marketsCountLabel;
        public final TextView header;
        public final MevSelectionView[] mevSelections;
        public final TextView periodLabel;
        public final TextView timeLabel;

        public final TextView favouriteButton;
        public final View divider;
        public final ImageView homeIcon;
        public final ImageView awayIcon;

        public final int cornerRadius;

        public final LinearLayout scoreLayout;
        public final View statsSection;
        public final TextView notifyButton;
        public final LottieSyncAnimationView liveAnimation;
        public final ScoreboardSection statsSectionBinder;
        public final ShimmerDrawable backgroundDrawable;
        public final BubbleDrawable bubbleBackground;
        public final int cardMinHeight;
        public final int cardMaxHeight;
        public final ViewGroup scoreboardContainer;
        public View infoPanel;
        /**
         * Null until applyLayoutState first runs for this holder. It then keeps the applied mode
         * across rebinds, so the same mode is not applied again.
         */
        public Boolean layoutExpanded = null;

        public EventViewHolder(View itemView, ItemType type, ScoreboardSection sectionBinder) {
            super(itemView, type);

            header = (TextView) itemView.findViewById(ResourceIds3.header);
            scoreboardContainer = (ViewGroup) itemView.findViewById(ResourceIds3.scoreboard_container);
            homeName = (ParticipantNameView) itemView.findViewById(ResourceIds3.home_name);
            homeScore = (TextView) itemView.findViewById(ResourceIds3.home_score);
            awayName = (ParticipantNameView) itemView.findViewById(ResourceIds3.away_name);
            awayScore = (TextView) itemView.findViewById(ResourceIds3.away_score);
            homeBadge = (TextView) itemView.findViewById(ResourceIds3.home_badge);
            awayBadge = (TextView) itemView.findViewById(ResourceIds3.away_badge);
            homeIcon = (ImageView) itemView.findViewById(ResourceIds3.home_icon);
            awayIcon = (ImageView) itemView.findViewById(ResourceIds3.away_icon);
            periodTimer = (PeriodTimerView) itemView.findViewById(ResourceIds3.period_timer);
            periodTimer.setDefaultScoreboardTextColor(ResourceIds2.scoreboard_default_text);
            divider = itemView.findViewById(ResourceIds3.divider);
            marketButton = (TextView) itemView.findViewById(ResourceIds3.market_button);
            expandButton = (TextView) itemView.findViewById(ResourceIds3.expand_button);
            marketsCountLabel = (TextView) itemView.findViewById(ResourceIds3.markets_count_label);
            // The array is sized by getMevViewCount before bindMevViews fills it. Both are
            // overridable and called from the constructor, so a subclass must keep the count and
            // the filled slots in step; bindMarkets reads every slot.
            mevSelections = new MevSelectionView[getMevViewCount()];
            bindMevViews();
            favouriteButton = (TextView) itemView.findViewById(ResourceIds3.favourite_button);

            scoreLayout = (LinearLayout) itemView.findViewById(ResourceIds3.score_layout);
            notifyButton = (TextView) itemView.findViewById(ResourceIds3.notify_button);
            periodLabel = (TextView) itemView.findViewById(ResourceIds3.period_label);
            timeLabel = (TextView) itemView.findViewById(ResourceIds3.time_label);
            // bind market count value
            countContainer = (LinearLayout) itemView.findViewById(ResourceIds3.count_container);
            countText = (TextView) itemView.findViewById(ResourceIds3.count_text);

            statsSection = itemView.findViewById(ResourceIds3.stats_section);
            // bind stats section
            sectionBinder.bind(itemView);
            statsSectionBinder = sectionBinder;

            infoPanel = itemView.findViewById(ResourceIds3.info_panel);
            statsToggle = (TextView) itemView.findViewById(ResourceIds3.stats_toggle);

            bottomDivider = itemView.findViewById(ResourceIds3.bottom_divider);

            statisticsContainer = itemView.findViewById(ResourceIds3.statistics_container);
            // The pager and host are looked up inside statisticsContainer, not the whole item
            // view. The pager's page indicator is attached to the statistics_indicator group.
            statisticsPager = (StatisticsViewPager) statisticsContainer.findViewById(ResourceIds3.statistics_pager);
            statisticsPager.attachTo((ViewGroup) statisticsContainer.findViewById(ResourceIds3.statistics_indicator));
            statisticsPager.setIndicatorDrawableBackground(0);
            statisticsHost = statisticsContainer.findViewById(ResourceIds3.statistics_host);

            highlightView = itemView.findViewById(ResourceIds3.highlight_view);

            cornerRadius = DensityUtils.dpToPx(itemView.getContext(), 7);


            liveIndicator = itemView.findViewById(ResourceIds3.live_indicator);

            oddsLabel = itemView.findViewById(ResourceIds3.odds_label);
            titleLabel = itemView.findViewById(ResourceIds3.title_label);
            liveAnimation = itemView.findViewById(ResourceIds3.live_animation);
            liveAnimation.setGroupType("market_mover");
            // The theme's scoreboard renderer becomes the card background, and bindViewHolder
            // toggles it with setActive. The bubble drawable is made once here and set on
            // highlightView only for live events.
            backgroundDrawable = ConfigHolder.getTheme().getScoreboardRenderer(itemView.getContext(), false);
            itemView.setBackground(backgroundDrawable);
            bubbleBackground = ConfigHolder.getTheme().getListAdapter(context, true);
            // Clips the card's children to the outline of its background.
            itemView.setClipToOutline(true);

            // Horizontal padding comes from a dimension resource, with 12dp at the top and 4dp at
            // the bottom; relative padding swaps start and end in right-to-left layouts.
            itemView.setPaddingRelative(
                    itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.card_padding_horizontal),
                    DensityUtils.dpToPx(itemView.getContext(), 12),
                    itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.card_padding_horizontal),
                    DensityUtils.dpToPx(itemView.getContext(), 4)
            );

            // getDimension returns a float pixel size; the cast cuts off the fraction. These
            // values feed widthFor.
            cardMinHeight = (int) itemView.getResources().getDimension(ResourceIdsPrimary.card_min_height);
            cardMaxHeight = (int) itemView.getResources().getDimension(ResourceIdsPrimary.card_max_height);
        }

        public void updateSection(Event event) {
            // The section is visible only when the binder's update for this event returns true.
            boolean publishState = statsSectionBinder.update(event, false, false);
            statsSection.setVisibility(publishState ? View.VISIBLE : View.GONE);
        }

        /**
         * Fills exactly indexes 0 to 2 of mevSelections, matching the count of 3 from
         * getMevViewCount.
         */
        public void bindMevViews() {
            mevSelections[0] = (MevSelectionView) itemView.findViewById(ResourceIds3.mev_selection_first);
            mevSelections[1] = (MevSelectionView) itemView.findViewById(ResourceIds3.mev_selection_second);
            mevSelections[2] = (MevSelectionView) itemView.findViewById(ResourceIds3.mev_selection_third);
        }

        public int getMevViewCount() {
            return 3;
        }
    }
}
