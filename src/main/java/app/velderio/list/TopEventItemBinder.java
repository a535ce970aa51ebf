/*
 * Binds one event card in the top-events list to a RecyclerView view holder. It sizes the card
 * against the screen width and fills in participant names, scores, status, category, timer and
 * team images. Depending on the event's media, it shows one of two toggle groups, and it lays out
 * up to three selection buttons for the market named by `name`. Taps on the card, toggles and
 * selections go to the callback, each with a newly built action data builder. `bindView` stores
 * the holder and position in fields that the click handlers, `bindStatusText`,
 * `bindOutrightOverlay` and the inner `SelectionBinder` read later, so it must run before any of
 * them.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.config.ConfigHolder;
import app.event.BaseSelectionBinder;
import app.lobby.BitmapUtils;
import app.lobby.DensityUtils;
import resources.ResourceUtils;
import app.score.ScoreResult;
import app.version.ScoreboardSection;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.Colors;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.TimeUtils;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.client.ui.view.PeriodTimerView;
import velnedex.corp.velderio.client.ui.view.WidgetSelectionView;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.bean.StreamSelector;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.TopEventsWidgetItemData;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.data.MarketLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Serves both as the list item and as the click listener for its own selection buttons, which
 * `SelectionBinder.getClickListener` hands out.
 */
public class TopEventItemBinder implements ClickableListItem, View.OnClickListener {

    // Item width as a fraction of the screen width, narrower when the list holds more than one item
    public static float singleWidthFactor = 0.94f;
    /**
     * Both factors are mutable statics, so changing one affects every item bound after the change,
     * not just one card.
     */
    public static float multiWidthFactor = 0.85f;

    public final Event event;
    /**
     * Passed unchanged to `onEventClick` whenever the card or an empty-market button is tapped.
     */
    public final Collection<String> marketIds;
    /**
     * Click listeners for the card and the four toggle views are wired only when this is non-null.
     */
    public final TopEventsWidgetItemData.TopEventsCallback listener;
    public final SelectionBinder selectionBinder;

    /**
     * Key used with `event.getMarket` both for the market whose selections are shown and for the
     * market put into the action data.
     */
    public String name;
    /**
     * Decides the selected state and label of the first toggle group; each toggle click sends the
     * negation of this value to the callback.
     */
    public boolean expanded;
    /**
     * Decides the selected state of the second toggle group; the third and fourth click handlers
     * send its negation.
     */
    public boolean selectable;
    /**
     * When non-null, selections are bound whatever their count, and it is also passed to
     * `bindSelectionViews`.
     */
    public MarketLayout singleEventData;

    /**
     * Set by `bindView` and null before the first bind; `bindStatusText`, the button label in
     * `bindOutrightOverlay`, `onClick` and every `SelectionBinder` method reach views through it.
     */
    public TopEventViewHolder holder;
    /**
     * Last adapter position passed to `bindView`, copied into each action data builder.
     */
    public int position;

    /**
     * Stores the arguments as given and creates the inner `SelectionBinder`, which is tied to this
     * item instance.
     */
    public TopEventItemBinder(Event event, String name, boolean expanded, boolean selectable,
                              Collection<String> marketIds, TopEventsWidgetItemData.TopEventsCallback listener, MarketLayout singleEventData) {
        this.event = event;
        this.name = name;
        this.expanded = expanded;
        this.selectable = selectable;
        this.marketIds = marketIds;
        this.listener = listener;
        this.singleEventData = singleEventData;
        selectionBinder = new SelectionBinder();
    }

    /**
     * Applies selected and enabled to the group and to its direct children only, not deeper
     * descendants. Clickable is set on the group alone, so a disabled group stops taking taps
     * while its children keep their own clickable flags.
     */
    public static void setGroupState(@NonNull ViewGroup group, boolean enabled, boolean activated) {
        group.setSelected(activated);
        group.setEnabled(enabled);
        group.setClickable(enabled);
        for (int i = 0; i < group.getChildCount(); ++i) {
            final View child = group.getChildAt(i);
            child.setSelected(activated);
            child.setEnabled(enabled);
        }
    }

    /**
     * A new builder is made for every click. Source is the event's source at index 0, the market
     * is looked up by `name`, the page type is always `LOBBY`, and the position is the one from
     * the last bind.
     */
    private TopEventsWidgetItemData.Builder createActionData() {
        TopEventsWidgetItemData.Builder data = new TopEventsWidgetItemData.Builder();
        data.setSource(event.getSource(0));
        data.setMarket(event.getMarket(name));
        data.setPageType(PageType.LOBBY);
        data.setPosition(position);
        data.setEvent(event);
        return data;
    }

    /**
     * Returns a localized league position only for non-virtual soccer events whose participant has
     * statistics with a position above zero. Every other case returns null, which `bindStartTimes`
     * treats as empty.
     */
    private String getPeriodText(Participant participant) {
        final Participant.FormStatistics statistics = participant != null ? participant.getStatisticData() : null;
        final Event event = getEvent();
        if (statistics == null || event.getSport().isVirtual() || event.getSportType() != SportType.SOCCER) {
            return null;
        }
        final int leaguePosition = statistics.getLeaguePosition();
        if (leaguePosition > 0) {
            return StringUtils.getLocalizedPosition(VelderioClient.getInstance(), leaguePosition);
        } else {
            return null;
        }
    }

    /**
     * Compares only the paint's measured width of the text; the comparison is strict, so text
     * exactly `maxWidth` wide counts as not fitting.
     */
    public final boolean fitsWidth(@NonNull Paint paint, @NonNull String text, @NonNull Rect bounds, int maxWidth) {
        return paint.measureText(text) < maxWidth;
    }

    /**
     * Tries dropping the last one, two and three characters, with no ellipsis added, and reports
     * whether any of them fits. Text of three characters or fewer always gives false. For
     * "Barcelona" it measures "Barcelon", "Barcelo" and "Barcel".
     */
    public final boolean fitsWithTruncation(@NonNull Paint paint, @NonNull String text, @NonNull Rect bounds, int maxWidth) {
        if (text.length() > 3) {
            for (int i = 1; i <= 3; ++i) {
                final String truncated = text.substring(0, text.length() - i);
                if (fitsWidth(paint, truncated, bounds, maxWidth)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops one more trailing character on each pass and appends "...", returning the first, and
     * so longest, candidate that fits. For "Barcelona" the first tries are "Barcelon..." and
     * "Barcelo...". If even the first character plus "..." is too wide, or the text has one
     * character, the text comes back unchanged.
     */
    public final String truncateWithEllipsis(@NonNull Paint paint, @NonNull String text, @NonNull Rect bounds, int maxWidth) {
        if (text.length() > 1) {
            for (int i = 1; i < text.length(); ++i) {
                final String truncated = text
                        .substring(0, text.length() - i)
                        .concat("...");
                if (fitsWidth(paint, truncated, bounds, maxWidth)) {
                    return truncated;
                }
            }
        }
        return text;
    }

    // Shows the text on one line if it fits, otherwise on two lines with a shortened first word if needed
    public final void fitTextToView(TextView view, String text) {
        // `maxWidth` is the measured width minus horizontal padding, so this only gives sensible
        // results once the view has been laid out. An unmeasured view yields zero or less, and
        // nothing fits.
        final Rect bounds = new Rect();
        final int maxWidth = view.getMeasuredWidth() - view.getPaddingLeft() - view.getPaddingRight();
        final Paint paint = view.getPaint();
        int maxLines = 1;
        if (!fitsWidth(paint, text, bounds, maxWidth)) {
            String secondLine = null;
            final String[] words = text.split(" ");
            // A single word keeps one line if dropping up to three characters would make it fit;
            // otherwise two lines are allowed. The text itself is not changed in either case.
            if (words.length == 1) {
                if (!fitsWithTruncation(paint, text, bounds, maxWidth)) {
                    maxLines = 2;
                }
            } else {
                final String firstLine = words[0];
                if (!fitsWidth(paint, firstLine, bounds, maxWidth)) {
                    // Only the first word is tested. When it fits after light trimming, it is
                    // replaced by its ellipsized form and the rest follows after a newline.
                    // Because the substring keeps the leading space, "Internazionale Milano"
                    // becomes a shortened "Internazionale" with "..." and then "\n Milano".
                    if (fitsWithTruncation(paint, firstLine, bounds, maxWidth)) {
                        secondLine = text.substring(firstLine.length());
                        text = truncateWithEllipsis(paint, firstLine, bounds, maxWidth) + "\n" + secondLine;
                        maxLines = 2;
                    } else {
                        // The first word cannot be shortened enough, so two lines with the simple
                        // break strategy are allowed instead of altering the text.
                        view.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
                        maxLines = 2;
                    }
                } else {
                    // The first word fits on its own, so the full text is allowed to wrap over two
                    // lines with simple breaking.
                    view.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
                    maxLines = 2;
                }
            }
        }
        // These two calls run on every path, so a recycled view always gets the line limit decided
        // here, even when that limit is one.
        view.setMaxLines(maxLines);
        view.setText(text);
    }

    /**
     * Defers the fit to a later turn of the UI thread's queue, by which point the view has
     * normally been measured; `fitTextToView` needs its measured width.
     */
    public final void setTextWhenMeasured(TextView view, String text) {
        view.post(() -> {
            fitTextToView(view, text);
        });
    }

    @Override
    public Object getPayload() {
        return ListItemDefaults.defaultPayload(this);
    }

    @Override
    public String getId() {
        // Joins the type's string form with the event id, so the same event gets a different id if
        // its item type changes.
        return getType() + event.getId();
    }

    @Override
    public ItemType getType() {
        // Head-to-head events get a per-sport type for five sports and a generic head-to-head type
        // otherwise; all other events are `TOP_EVENT`.
        if (getEvent().isHeadToHead()) {
            switch (getEvent().getSportType()) {
                case TENNIS:
                    return ItemType.LOBBY_EVENT_TENNIS;
                case VOLLEYBALL:
                    return ItemType.LOBBY_EVENT_VOLLEYBALL;
                case TABLE_TENNIS:
                    return ItemType.LOBBY_EVENT_TABLE_TENNIS;
                case BASEBALL:
                    return ItemType.LOBBY_EVENT_BASEBALL;
                case SNOOKER:
                    return ItemType.LOBBY_EVENT_SNOOKER;
                default:
                    return ItemType.LOBBY_EVENT_H2H;
            }
        }
        return ItemType.TOP_EVENT;
    }

    @Override
    public boolean isSticky() {
        return ListItemDefaults.defaultIsSticky(this);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, RecyclerView parent) {
        // The holder must be a `TopEventViewHolder`, otherwise the cast throws.
        bindView((TopEventViewHolder) holder, position, parent);
    }

    public void bindView(@NonNull TopEventViewHolder holder, int position, RecyclerView parent) {
        this.holder = holder;
        this.position = position;

        final Context context = holder.itemView.getContext();

        // With no adapter the count is zero, so the single-item factor applies. On a 1080 px wide
        // screen, two or more items give (int)(1080 × 0.85) = 918 px, and one item gives
        // (int)(1080 × 0.94) = 1015 px.
        final int widgetCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final float widthFactor = widgetCount > 1 ? multiWidthFactor : singleWidthFactor;

        holder.itemView.getLayoutParams().width = (int) (metrics.widthPixels * widthFactor);
        if (listener != null) {
            holder.itemView.setOnClickListener(this::onItemClick);
            holder.firstButton.setOnClickListener(this::onPrimaryClick);
            holder.firstOverlay.setOnClickListener(this::onSecondaryClick);
            holder.secondButton.setOnClickListener(this::onTertiaryClick);
            holder.secondOverlay.setOnClickListener(this::onQuaternaryClick);
        }

        final boolean started = event.isInPlay();
        final boolean highlighted = event.isHighlighted();
        // The live text colour is used only for an in-play event that is not highlighted; a
        // highlighted live event keeps the normal colour.
        final int textColor = (started && !highlighted) ?
                ResourceUtils.getColor(parent.getContext(), Colors.live_name_text) :
                ResourceUtils.getColor(parent.getContext(), Colors.name_text);
        final TextView statusText = holder.statusText;
        final TextView extraText = holder.extraText;
        if (event.isHeadToHead()) {
            final Participant home = event.getHomeParticipant();
            // Names are set through `post`, because `fitTextToView` needs the measured width; a
            // missing participant gives an empty name.
            setTextWhenMeasured(holder.homeName, home == null ? "" : home.getName());
            holder.homeName.setTextColor(textColor);
            final Participant away = event.getAwayParticipant();
            setTextWhenMeasured(holder.awayName, away == null ? "" : away.getName());
            holder.awayName.setTextColor(textColor);
            bindStartTimes(statusText, extraText, home, away);

            // The score is cast to `ScoreResult`, so any other score type throws here.
            final ScoreResult score = (ScoreResult) event.getScore();
            if (score != null) {
                // A count of zero hides that side. For home 3 and away 1, home shows "3" and away
                // is visible but empty; for away 0, the away view is gone.
                final boolean showHome = score.getHomeCount() > 0;
                final boolean showAway = score.getAwayCount() > 0;
                // A count of one is shown without a number
                final String homeText = showHome && score.getHomeCount() != 1 ? String.valueOf(score.getHomeCount()) : "";
                final String awayText = showAway && score.getAwayCount() != 1 ? String.valueOf(score.getAwayCount()) : "";

                holder.homeScore.setVisibility(showHome ? View.VISIBLE : View.GONE);
                holder.homeScore.setText(homeText);
                holder.awayScore.setVisibility(showAway ? View.VISIBLE : View.GONE);
                holder.awayScore.setText(awayText);
            } else {
                holder.homeScore.setVisibility(View.GONE);
                holder.awayScore.setVisibility(View.GONE);
            }
        } else {
            // Non-head-to-head events show only the display name in `timeText`, and both
            // league-position views are hidden.
            holder.timeText.setText(event.getDisplayName());
            holder.timeText.setTextColor(textColor);

            statusText.setVisibility(View.GONE);
            extraText.setVisibility(View.GONE);
        }
        ConfigHolder.getTheme().bindTeamImages(getEvent().getCompetitionId(), getEvent().getSportType(), holder.leftImage, holder.rightImage);
        BitmapUtils.bindTextViewImage(holder.icon, event.getSportId(), event.getSportType());
        holder.infoContainer.setVisibility(event.isHeadToHead() ? View.VISIBLE : View.GONE);
        holder.timeText.setVisibility(!event.isHeadToHead() ? View.VISIBLE : View.GONE);
        // Streaming is checked first, so a head-to-head event with both streaming and audio shows
        // only the first (top) group. Audio alone shows only the second group, and anything else
        // hides both.
        if (StreamSelector.isAbiosStreamingEnabled(event.getMedia(), VelderioClient.getInstance()) && event.isHeadToHead()) {
            hideBottomGroup(holder);
            bindOutrightOverlay(holder);
        } else if (StreamSelector.hasAudio(event.getMedia()) && event.isHeadToHead()) {
            hideTopGroup(holder);
            bindTodayOverlay(holder);
        } else {
            hideTopGroup(holder);
            hideBottomGroup(holder);
        }
        final List<ColumnSource> categories = event.getCategories();
        String categoryName = null;
        // Only the first category's name is used, and the subtitle stays null when there are no
        // categories.
        if (categories != null && !categories.isEmpty()) {
            categoryName = categories.get(0).getName();
        }
        holder.updateOutrightBadge(event);
        if (started) {
            // For a live event ", " is appended only when a category exists, so "Premier League"
            // becomes "Premier League, ".
            if (categoryName != null) {
                categoryName += ", ";
            }
            final int timerColor = highlighted ? Colors.live_subtitle_highlighted : Colors.live_subtitle;
            holder.periodTimer.setVisibility(View.VISIBLE);
            // The clock is made INVISIBLE rather than GONE for live events, so it keeps its layout
            // space. When not started, the period timer is GONE.
            holder.clock.setVisibility(View.INVISIBLE);
            holder.subtitle.setTextColor(ResourceUtils.getColor(holder.itemView.getContext(), timerColor));
            holder.periodTimer.bind(event, PeriodTimerView.Mode.MEV);
        } else {
            holder.subtitle.setTextColor(ResourceUtils.getColor(holder.itemView.getContext(), Colors.subtitle_text));
            holder.periodTimer.setVisibility(View.GONE);
            holder.clock.setVisibility(View.VISIBLE);
            holder.clock.bind(event, PeriodTimerView.Mode.MEV);
        }
        // Reads the holder through the field set at the top of `bindView`, so it must stay after
        // that assignment.
        bindStatusText();
        holder.subtitle.setText(categoryName);
        // `SelectionBinder` also works through the `holder` field, so this call depends on that
        // field already pointing at the current holder.
        selectionBinder.bindSelections();
        // INVISIBLE keeps the content's space for events not in play, so card height does not
        // change when an event goes live.
        holder.contentView.setVisibility(started ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void bindPayload(RecyclerView.ViewHolder holder, Object payload, int position, RecyclerView parent) {
        ListItemDefaults.defaultBindPayload(this, holder, payload, position, parent);
    }

    /**
     * Despite its name, this shows the two league-position texts from `getPeriodText`, and only as
     * a pair. If either side is null or empty, both views are hidden.
     */
    public final void bindStartTimes(TextView statusText, TextView extraText, Participant home, Participant away) {
        final String homePeriod = getPeriodText(home);
        final String awayPeriod = getPeriodText(away);
        if (StringUtils.isEmpty(homePeriod) || StringUtils.isEmpty(awayPeriod)) {
            statusText.setVisibility(View.GONE);
            extraText.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.VISIBLE);
            extraText.setVisibility(View.VISIBLE);
            statusText.setText(homePeriod);
            extraText.setText(awayPeriod);
        }
    }

    /**
     * Hidden when the provider returns an empty text for the status, and always hidden for virtual
     * sports.
     */
    public final void bindStatusText() {
        final String statusTitle = VelderioClient.getInstance().getTextProvider().getEnumText(event.getStatus());
        if (statusTitle.isEmpty() || event.getSport().isVirtual()) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(statusTitle);
        }
    }

    /**
     * Returns the second group to a neutral state: hidden, unselected, disabled and untagged, so a
     * recycled view carries no earlier event.
     */
    public final void hideBottomGroup(TopEventViewHolder holder) {
        holder.secondButton.setVisibility(View.GONE);
        holder.secondButton.setSelected(false);
        holder.secondButton.setEnabled(false);
        holder.secondButton.setClickable(false);
        holder.secondButton.setTag(null);
        holder.secondOverlay.setVisibility(View.GONE);
        holder.secondOverlay.setTag(null);
    }

    /**
     * Same reset as `hideBottomGroup`, for the first group.
     */
    public final void hideTopGroup(TopEventViewHolder holder) {
        holder.firstButton.setVisibility(View.GONE);
        holder.firstButton.setSelected(false);
        holder.firstButton.setEnabled(false);
        holder.firstButton.setClickable(false);
        holder.firstButton.setTag(null);
        holder.firstOverlay.setVisibility(View.GONE);
        holder.firstOverlay.setTag(null);
    }

    public final void bindTodayOverlay(TopEventViewHolder holder) {
        final boolean started = event.isInPlay();
        // True once the start time is at or before now. With a start of 1000 ms and now at 999 ms
        // it is false, so the group is disabled and unselected whatever `selectable` holds.
        final boolean isNowOrFuture = event.getStartTime() <= TimeUtils.now().getTime();
        final boolean isActivated = selectable && isNowOrFuture;
        // A live event uses the overlay group, set through `setGroupState` so its children follow.
        // Otherwise the plain button is shown, with the same enabled and selected rules.
        if (started) {
            holder.secondOverlay.setVisibility(View.VISIBLE);
            holder.secondButton.setVisibility(View.GONE);
            setGroupState(holder.secondOverlay, isNowOrFuture, isActivated);
            holder.secondOverlay.setTag(event);
        } else {
            holder.secondOverlay.setVisibility(View.GONE);
            holder.secondButton.setVisibility(View.VISIBLE);
            holder.secondButton.setEnabled(isNowOrFuture);
            holder.secondButton.setClickable(isNowOrFuture);
            holder.secondButton.setSelected(isActivated);
            holder.secondButton.setVisibility(View.VISIBLE);
            holder.secondButton.setTag(event);
        }
    }

    public final void bindOutrightOverlay(TopEventViewHolder holder) {
        final boolean started = event.isInPlay();
        final boolean isNowOrFuture = event.getStartTime() <= TimeUtils.now().getTime();
        // Same timing rule as `bindTodayOverlay`, but the selected state follows `expanded`.
        final boolean isActivated = expanded && isNowOrFuture;
        if (started) {
            holder.firstOverlay.setVisibility(View.VISIBLE);
            holder.firstButton.setVisibility(View.GONE);
            setGroupState(holder.firstOverlay, isNowOrFuture, isActivated);
            holder.firstOverlay.setTag(event);
        } else {
            holder.firstOverlay.setVisibility(View.GONE);
            holder.firstButton.setVisibility(View.VISIBLE);
            holder.firstButton.setEnabled(isNowOrFuture);
            holder.firstButton.setClickable(isNowOrFuture);
            holder.firstButton.setSelected(isActivated);
            holder.firstButton.setVisibility(View.VISIBLE);
            // The label is set through the `holder` field rather than the parameter; `bindView`
            // has already pointed that field at the same holder.
            this.holder.firstButton.setText(expanded ? this.holder.firstButton.getResources().getText(StringRes.first_action_on) : this.holder.firstButton.getResources().getText(StringRes.first_action_off));
            holder.firstButton.setTag(event);
        }
    }

    @Override
    public void onClick(View v) {
        // Reacts only to the three selection views. Any other view routed here is ignored.
        final int index = holder.selectionViews.indexOf(v);
        if (index < 0) {
            return;
        }
        final WidgetSelectionView view = holder.selectionViews.get(index);
        // `showEmpty` leaves its single button with the value shown and no new tag, so a tap there
        // opens the event as the card does. Buttons bound by `bindSelection` carry a `Tag` with
        // the event id and selection instead.
        if (view.isValueShown()) {
            listener.onEventClick(event, marketIds, createActionData());
        } else {
            final BaseSelectionBinder.Tag tag = (BaseSelectionBinder.Tag) v.getTag();
            listener.onSelectionClick(event, tag.id, tag.selection, createActionData());
        }
    }

    private void onItemClick(View v) {
        listener.onEventClick(event, marketIds, createActionData());
    }

    private void onPrimaryClick(View v) {
        // Both first-group views request the opposite of `expanded`. The field is not changed
        // here, so the display flips only when the item is rebound with a new value.
        listener.onExpandToggle(!expanded, event, createActionData());
    }

    public final void onSecondaryClick(View v) {
        listener.onExpandToggle(!expanded, event, createActionData());
    }

    public final void onTertiaryClick(View v) {
        // Both second-group views request the opposite of `selectable`; as with the first group,
        // this item's own field stays as it is.
        listener.onSelectableToggle(!selectable, event, createActionData());
    }

    public final void onQuaternaryClick(View v) {
        listener.onSelectableToggle(!selectable, event, createActionData());
    }

    @NonNull
    public Event getEvent() {
        return event;
    }

    /**
     * Looks up and styles every view once per inflated view. Per-event content is applied later by
     * `bindView`.
     */
    public static class TopEventViewHolder extends BaseViewHolder {
        public final ConstraintLayout root;
        public final TextView title;
        public final TextView firstButton;
        public final TextView secondButton;
        public final ViewGroup firstOverlay;
        public final ViewGroup secondOverlay;
        public final View infoContainer;
        public final TextView timeText;
        public final TextView homeName;
        public final TextView awayName;
        public final TextView homeScore;
        public final TextView awayScore;
        public final PeriodTimerView periodTimer;
        public final View outrightBadge;
        public final ScoreboardSection eventPresenter;
        public final PeriodTimerView clock;
        public final View topBar;
        public final TextView subtitle;
        public final FontIconView icon;
        public final TextView headerText;
        public final View selectionRow;
        public final List<WidgetSelectionView> selectionViews;
        public final ImageView leftImage;
        public final ImageView rightImage;
        public final TextView statusText;
        public final TextView extraText;
        public final int paddingLarge;
        public final int paddingSmall;
        public final View contentView;

        public TopEventViewHolder(View itemView, ItemType itemType, ScoreboardSection eventPresenter) {
            super(itemView, itemType);
            contentView = itemView.findViewById(R.id.item_content);
            root = itemView.findViewById(R.id.root);
            title = itemView.findViewById(R.id.time_status);
            firstButton = itemView.findViewById(R.id.first_button);
            secondButton = itemView.findViewById(R.id.second_button);

            firstOverlay = itemView.findViewById(R.id.first_overlay);
            // Overlay texts are fixed at construction. Only the first plain button's label changes
            // per bind.
            TextView topText = firstOverlay.findViewById(R.id.top_text);
            topText.setText(StringRes.first_action_on);
            TextView bottomText = firstOverlay.findViewById(R.id.bottom_text);
            bottomText.setText(StringRes.first_action_hint);
            styleOverlay(firstOverlay, 16);

            secondOverlay = itemView.findViewById(R.id.second_overlay);
            topText = secondOverlay.findViewById(R.id.top_text);
            topText.setText(StringRes.second_action);
            bottomText = secondOverlay.findViewById(R.id.bottom_text);
            bottomText.setText(StringRes.second_action_hint);
            styleOverlay(secondOverlay, 16);
            infoContainer = itemView.findViewById(R.id.info_container);
            timeText = itemView.findViewById(R.id.time);
            homeName = itemView.findViewById(R.id.left);
            awayName = itemView.findViewById(R.id.right);
            homeScore = itemView.findViewById(R.id.left_score);
            awayScore = itemView.findViewById(R.id.right_score);
            periodTimer = itemView.findViewById(R.id.period_timer);
            outrightBadge = itemView.findViewById(R.id.outright_badge);
            // The presenter is bound to this item view once here and reused by
            // `updateOutrightBadge` on every bind.
            eventPresenter.bind(itemView);
            this.eventPresenter = eventPresenter;
            clock = itemView.findViewById(R.id.clock);
            topBar = itemView.findViewById(R.id.top_bar);
            subtitle = itemView.findViewById(R.id.text);
            icon = itemView.findViewById(R.id.icon);
            headerText = itemView.findViewById(R.id.market_name);
            selectionRow = itemView.findViewById(R.id.selection_row);
            final int baseHeight = itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.selection_row_height);
            final ViewGroup.LayoutParams params = selectionRow.getLayoutParams();
            // The row never shrinks below its dimension. A 48 px base with a scale of 1.3 gives 62
            // px, and with a scale of 0.9 stays at 48 px.
            params.height = (int) Math.max(baseHeight, baseHeight * DensityUtils.getScaleFactor(itemView.getContext()));
            // The order left, middle, right fixes indexes 0 to 2, which `resetSelections` and
            // `onClick` rely on.
            selectionViews = new ArrayList<>(3);
            selectionViews.add((WidgetSelectionView) itemView.findViewById(R.id.left_button));
            selectionViews.add((WidgetSelectionView) itemView.findViewById(R.id.middle_button));
            selectionViews.add((WidgetSelectionView) itemView.findViewById(R.id.right_button));
            leftImage = itemView.findViewById(R.id.left_image);
            rightImage = itemView.findViewById(R.id.right_image);
            statusText = itemView.findViewById(R.id.status);
            extraText = itemView.findViewById(R.id.extra_text);
            paddingLarge = DensityUtils.dpToPx(itemView.getContext(), 8f);
            paddingSmall = DensityUtils.dpToPx(itemView.getContext(), 4f);
        }

        /**
         * The sp size is converted to pixels here and applied in pixel units, so the header size
         * comes from `spToPx`; the hint size comes from a dimension resource.
         */
        public final void styleOverlay(View overlay, int headerTextSp) {
            final TextView topText = overlay.findViewById(R.id.top_text);
            final TextView bottomText = overlay.findViewById(R.id.bottom_text);
            final int padding = DensityUtils.dpToPx(itemView.getContext(), 8f);
            overlay.setPadding(padding, padding, padding, padding);
            topText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DensityUtils.spToPx(itemView.getContext(), headerTextSp));
            bottomText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    overlay.getResources().getDimension(ResourceIdsPrimary.overlay_hint_text_size));
        }

        public void updateOutrightBadge(Event event) {
            // The presenter's return value alone decides whether the badge shows.
            final boolean showOutrightBadge = eventPresenter.update(event, false, false);
            outrightBadge.setVisibility(showOutrightBadge ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A non-static inner class, so it reads the outer item's event, market name, layout data and
     * current holder.
     */
    public class SelectionBinder extends BaseSelectionBinder<WidgetSelectionView> {

        /**
         * The checks run in order: a suspended event shows a lock; a missing, removed, suspended
         * or fully settled market shows the empty state; otherwise selections are bound. Binding
         * happens when there are two or three selections, or `singleEventData` is set. Without
         * layout data, one selection or four selections fall back to the empty state.
         */
        private void bindSelections() {
            final Event event = TopEventItemBinder.this.event;
            if (event.isSuspended()) {
                showPlaceholder();
                return;
            }
            final Market market = event.getMarket(TopEventItemBinder.this.name);
            if (market == null || market.isRemovedOrSuspended() || market.areAllSelectionsSettled()) {
                TopEventItemBinder.this.selectionBinder.showEmpty(TopEventItemBinder.this.event);
                return;
            }
            final List<Selection> selections = market.copySelections();
            if (TopEventItemBinder.this.singleEventData != null || (selections.size() > 1 && selections.size() <= 3)) {
                TopEventItemBinder.this.holder.headerText.setText(market.getName());
                final WidgetSelectionView[] views = new WidgetSelectionView[TopEventItemBinder.this.holder.selectionViews.size()];
                WidgetSelectionView[] selectionButtons = TopEventItemBinder.this.holder.selectionViews.toArray(views);
                // When `bindSelectionViews` returns false, buttons are filled by index and extra
                // buttons are hidden with their listeners removed. Two selections bind left and
                // middle and hide right; five selections with layout data bind only the first
                // three.
                if (!bindSelectionViews(event, market, TopEventItemBinder.this.singleEventData, selections, false, selectionButtons)) {
                    int i = 0;
                    for (final WidgetSelectionView selectionButton : TopEventItemBinder.this.holder.selectionViews) {
                        if (selections.size() <= i) {
                            selectionButton.setVisibility(View.GONE);
                            selectionButton.setOnClickListener(null);
                        } else {
                            bindSelection(selectionButton, TopEventItemBinder.this.event, market, selections.get(i));
                        }
                        ++i;
                    }
                }
            } else {
                TopEventItemBinder.this.selectionBinder.showEmpty(TopEventItemBinder.this.event);
            }
        }

        @Override
        public void showEmpty(Event event) {
            // After the reset, only the first button shows. It is activated with its value shown,
            // which `onClick` treats as a tap that opens the event.
            resetSelections();
            final WidgetSelectionView selection = TopEventItemBinder.this.holder.selectionViews.get(0);
            selection.setActivated(true);
            selection.showValue();
        }

        /**
         * Same reset as `showEmpty`, but the single button shows a lock instead of a value.
         */
        public void showPlaceholder() {
            resetSelections();
            final WidgetSelectionView view = TopEventItemBinder.this.holder.selectionViews.get(0);
            view.showLock();
        }

        public final void resetSelections() {
            // Sets the header to the no-market title and leaves only the first button visible,
            // listening through the outer item; the other two are hidden.
            TopEventItemBinder.this.holder.headerText.setText(TopEventItemBinder.this.holder.itemView.getContext().getString(StringRes.no_market_title));
            final WidgetSelectionView mainSelection = TopEventItemBinder.this.holder.selectionViews.get(0);
            mainSelection.setVisibility(View.VISIBLE);
            mainSelection.setOnClickListener(getClickListener());
            TopEventItemBinder.this.holder.selectionViews.get(1).setVisibility(View.GONE);
            TopEventItemBinder.this.holder.selectionViews.get(2).setVisibility(View.GONE);
        }

        @Override
        public void bindWidget(WidgetSelectionView widget, Event event, Market market, Selection selection, CharSequence keyPrefix, boolean useMarketInfo) {
            bindSelection(widget, event, market, selection);
        }

        private void bindSelection(WidgetSelectionView selection, Event event, Market market, Selection widgetSelection) {
            selection.resetValueState();
            // A tag is set even for a null selection, so `onClick` always finds a `Tag` on a bound
            // button.
            selection.setTag(new BaseSelectionBinder.Tag(event.getId(), widgetSelection, market));
            // Active only when the selection, its market and the event are all present and not
            // suspended.
            selection.setActivated(widgetSelection != null && !widgetSelection.isEffectivelySuspended() && market != null && !market.isSuspended() && !event.isSuspended());
            selection.setVisibility(View.VISIBLE);
            if (widgetSelection != null) {
                selection.setShowName(true);
                // The selected state comes from the jalvedor at bind time. A later jalvedor change
                // shows only after the next bind.
                selection.setKeyAndSelected(widgetSelection.getId(), VelderioClient.getInstance().getBettingManager().containsSelection(widgetSelection.getId()));
                selection.setName(widgetSelection.getName());
                // Odds are formatted in the user's odds format as set at bind time.
                selection.setValue(widgetSelection.getOddsFor(VelderioClient.getInstance().getUserDataManager().getSettings().getOddsFormat()));
                // The callback passed along stores the current odds value as the previously
                // displayed one.
                selection.showArrow(widgetSelection.getOddsChange(), () -> widgetSelection.setPreviousDisplayedOddsValue(widgetSelection.getOdds().value));
                selection.setOnClickListener(getClickListener());
            } else {
                // A null selection clears the name, key and listener, so taps on that button never
                // reach `onClick`.
                selection.setShowName(false);
                selection.setKeyAndSelected(null, false);
                selection.setOnClickListener(null);
            }
        }

        /**
         * Every selection button gets the outer item as its listener, so all taps go through
         * `TopEventItemBinder.onClick`.
         */
        public View.OnClickListener getClickListener() {
            return TopEventItemBinder.this;
        }
    }
}
