/*
 * Binds the header row of an outright event: sport label, title, timer, each-way terms, a switcher
 * for events with several child events, an expand/collapse label and the market's extra info.
 * bindViewHolder first calls the holder's bindSummary for the event-level parts and then overrides
 * some of its results, so the order of those steps matters. Four public flags set before binding
 * choose whether the timer shows, whether each-way terms may show, bold title text and the grouped
 * background style. Taps on the expand label and on the title both go to the data item's listener,
 * if one is set.
 */
package app.velderio.list;

import androidx.core.content.ContextCompat;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.GroupedBackgroundDrawable;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.ui.view.PeriodTimerView;
import velnedex.corp.velderio.core.AppServices;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.data.OutrightEventHeaderListItem;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.Collection;

public class OutrightEventHeaderItem extends VelderioListItem<OutrightEventHeaderListItem, OutrightEventHeaderItem.OutrightEventHeaderHolder> {

    /**
     * Passed to bindSummary as its showTimer argument, so it decides whether the timer shows. The
     * divider view follows backgroundStyle.
     */
    public boolean showDivider = true;
    public boolean showFooter = true;
    public boolean bold;
    /**
     * UNDEFINED keeps the flat background with a visible divider; any other position switches to
     * the grouped background drawable.
     */
    public GroupedBackgroundDrawable.Position backgroundStyle = GroupedBackgroundDrawable.Position.UNDEFINED;

    public OutrightEventHeaderItem(@NonNull OutrightEventHeaderListItem item) {
        super(item);
    }

    /**
     * Both click handlers pass the data item to its listener and do nothing when none is set.
     */
    private void onSwitcherClick(View view) {
        if(getItem().getListener() != null) {
            getItem().getListener().onClick(getItem());
        }
    }

    private void onFooterClick(View view) {
        if(getItem().getListener() != null) {
            getItem().getListener().onClick(getItem());
        }
    }


    @Override
    @NonNull
    public String getId() {
        return super.getId();
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.OUTRIGHT_EVENT_HEADER;
    }
    
    /**
     * Gets called before item being displayed, should fill holder (view holder)
     * with data from item
     *
     * @param holder view holder
     * @param viewPosition adapter position of the holder
     * @param view recycler view
     */
    @Override
    public void bindViewHolder(@NonNull OutrightEventHeaderHolder holder, int viewPosition, @NonNull RecyclerView view) {
        // bindSummary gets a null click listener, so with several child events it clears the
        // title's listener; the title listener set further down replaces it.
        holder.bindSummary(getItem().getEvent(), getItem().getMarket(), getItem().getOutrights(), getItem().getTitleText(), showDivider, getItem().shouldShowSportIcon(), null);
        // Runs after bindSummary because that call may have made the each-way text visible.
        if(!showFooter) {
            holder.oddsText.setVisibility(View.GONE);
        }

        boolean showSwitcher = getItem().shouldShowExpandArrow();
        holder.topLabel.setVisibility(showSwitcher ? View.VISIBLE : View.GONE);
        // The label offers the opposite of the current state: collapse when expanded, expand when
        // collapsed.
        holder.topLabel.setText(getItem().isExpanded() ? R.string.outright_collapse : R.string.outright_expand);
        holder.topLabel.setOnClickListener(this::onSwitcherClick);

        // Set after bindSummary so this handler replaces whatever listener bindSummary gave the
        // title.
        holder.nameText.setOnClickListener(this::onFooterClick);

        // Extra info shows only when the market exists, its text is non-empty and the event allows
        // market info. It is hidden while the row is collapsible but collapsed: expand arrow shown
        // and not expanded gives GONE.
        if(getItem().getMarket() != null
                && !StringUtils.isEmpty(getItem().getMarket().getExtraInfo())
                && getItem().getEvent().showsMarketInfo()) {
            holder.statusText.setText(getItem().getMarket().getExtraInfo());
            holder.statusText.setVisibility(getItem().shouldShowExpandArrow() && !getItem().isExpanded() ? View.GONE : View.VISIBLE);
        } else {
            holder.statusText.setVisibility(View.GONE);
        }

        Context context = holder.itemView.getContext();

        // Builds the style from the current typeface so the font family is kept and only the
        // weight changes.
        holder.nameText.setTypeface(Typeface.create(holder.nameText.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));

        // Each branch sets both the background and the divider, so a recycled holder does not keep
        // the previous row's style.
        if(backgroundStyle != GroupedBackgroundDrawable.Position.UNDEFINED) {
            GroupedBackgroundDrawable background = new GroupedBackgroundDrawable(context, backgroundStyle);
            holder.itemView.setBackground(background);
            // The grouped drawable adjusts the existing layout params' margins. The cast requires
            // the row's layout params to be MarginLayoutParams.
            background.applyMargins((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams());
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.outright_header_background));
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setBackgroundStyle(GroupedBackgroundDrawable.Position backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public static class OutrightEventHeaderHolder extends BaseViewHolder {

        public final TextView badgeView;
        public final TextView nameText;

        public final TextView statusText;
        public final TextView oddsText;
        public final PeriodTimerView timerView;
        public final TextView switcherButton;
        public TextView topLabel;
        public final View divider;

        /**
         * Colours and the hidden top label are set once here; bindViewHolder decides the label's
         * visibility on each bind.
         */
        public OutrightEventHeaderHolder(@NonNull View view, @NonNull ItemType itemType) {
            super(view, itemType);
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.outright_header_background));
            divider = view.findViewById(R.id.divider);
            divider.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.outright_header_divider));
            badgeView = view.findViewById(R.id.label);
            nameText = view.findViewById(R.id.tv_heading);
            oddsText = view.findViewById(R.id.tv_footer);
            switcherButton = view.findViewById(R.id.tv_manage_bets);
            timerView = view.findViewById(R.id.tv_clock);
            int textColor = ContextCompat.getColor(view.getContext(), R.color.outright_header_text);
            nameText.setTextColor(textColor);
            switcherButton.setTextColor(textColor);
            topLabel = view.findViewById(R.id.sub_heading);
            topLabel.setVisibility(View.GONE);
            statusText = view.findViewById(R.id.tv_extra_info);
        }

        public void bindSummary(@NonNull Event event, @Nullable Market market, @NonNull Collection<Event> childEvents, @Nullable String title, final boolean showTimer, boolean showIcon,
                                @Nullable View.OnClickListener clickListener) {

            // The badge shows only when the sport has a label resource and the caller wants the
            // icon. Its text is left unchanged when no label exists.
            final Integer labelResId = VelderioTextResolver.getLabelResId(event.getSport());

            badgeView.setVisibility(labelResId != null && showIcon ? View.VISIBLE : View.GONE);
            if (labelResId != null) {
                badgeView.setText(labelResId);
            }

            nameText.setText(title);

            timerView.setVisibility(showTimer ? View.VISIBLE : View.GONE);
            if (showTimer) {
                // Events with a static timer label show fixed text in the highlight colour instead
                // of having the timer bound to the event.
                if (event.hasStaticTimerLabel()) {
                    timerView.setText(timerView.getResources().getString(R.string.outright_timer_label));
                    timerView.setTextColor(ContextCompat.getColor(timerView.getContext(), R.color.outright_timer_highlight));
                } else {
                    timerView.bind(event, PeriodTimerView.Mode.MEV);
                }
            }

            AppServices appServices = VelderioClient.getInstance();

            // Each-way terms need a market with each-way data and a user who is allowed each-way
            // bets. Reading the visibility back means market and its each-way data are non-null in
            // the next block.
            oddsText.setVisibility(market != null && market.getEachWay() != null && appServices.getUserDataManager().isEachWayAllowed() ? View.VISIBLE : View.GONE);
            if(oddsText.getVisibility() == View.VISIBLE) {
                // Fills the {odds} and {places} placeholders of the template. For example, odds
                // "1/4" and places "3" replace those two tokens.
                final String oddsTextStr = itemView.getContext().getString(R.string.each_way_terms)
                        .replace("{odds}", market.getEachWay().odds)
                        .replace("{places}", market.getEachWay().place);
                oddsText.setText(oddsTextStr);
            }

            // The switcher shows only for more than one child event. With one or none it is hidden
            // and both listeners are cleared.
            if (childEvents.size() > 1) {
                switcherButton.setVisibility(View.VISIBLE);
                switcherButton.setOnClickListener(clickListener);
                nameText.setOnClickListener(clickListener);

                // The label reads as close when the top popup entry was opened with this
                // arg_initiator value. It reads as open otherwise, including when no popup is
                // showing.
                NavigationEntry current = VelderioClient.getInstance().getNavigation().getTopEntry(PageType.POPUP);

                if (current != null && "otright_switcher".equals(current.getStringArgument("arg_initiator"))) {
                    switcherButton.setText(R.string.outright_switcher_close);
                } else {
                    switcherButton.setText(R.string.outright_switcher_open);
                }
            } else {
                switcherButton.setVisibility(View.GONE);
                switcherButton.setOnClickListener(null);
                nameText.setOnClickListener(null);
            }
        }
    }
}
