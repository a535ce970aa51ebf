/*
 * Binds an outright event card in a RecyclerView list: a summary header, up to three selection
 * rows and a trailing text link row. The holder builds all child views once in its constructor and
 * appends them in that order to the item view. bindViewHolder then fills them from the item's
 * event and its main market and wires every click. Row and link-row taps report the event and
 * adapter position through the item's outright callback. Odds taps wrap the selection in a
 * ListItemMevSelection payload, and the info action passes the switcher and the header's name text
 * view.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.config.ConfigHolder;
import app.lobby.DensityUtils;
import app.ui.GroupedBackgroundDrawable;
import app.ui.TextDrawable;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.data.EventOutrightListItem;
import velnedex.corp.velderio.core.data.ListItemMevSelection;

import java.util.Collections;

import androidx.core.content.ContextCompat;
public class EventOutrightItem<H extends EventOutrightItem.EventOutrightHolder> extends VelderioListItem<EventOutrightListItem, H> {

    // Right-aligned text row with a trailing icon, shown below the selections
    public static View createHeaderView(Context context, int headerTextId) {
        BaseTextView headerView = new BaseTextView(context);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.setText(context.getString(headerTextId));
        headerView.setTextColor(ContextCompat.getColor(context, ResourceIds2.outright_link_text));
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(ResourceIdsPrimary.text_size_m));
        headerView.setGravity(Gravity.RIGHT | Gravity.CENTER);
        int padding = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.padding_std);
        // End padding is twice padding_std, and bottom padding is padding_std plus padding_minor;
        // with 8 px and 4 px this gives (0, 8, 16, 12).
        headerView.setPadding(0, padding, padding * 2, padding + context.getResources().getDimensionPixelSize(ResourceIdsPrimary.padding_minor));
        TextDrawable icon = new TextDrawable(context);
        icon.setTextColor(ContextCompat.getColor(context, ResourceIds2.outright_link_text));
        icon.setTextSize(context.getResources().getDimensionPixelSize(ResourceIdsPrimary.drawable_size_m));
        icon.setText(StringRes.icon_arrow_right);
        // The icon is a TextDrawable sized by drawable_size_m and placed in the end (right)
        // compound slot at its intrinsic bounds.
        headerView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        headerView.setCompoundDrawablePadding(2 * padding);
        return headerView;
    }

    /**
     * Has the same effect as onRowClick; the view argument is not used.
     */
    private void onDetailsClick(Event event, int position, View view) {
        getItem().getOutrightCallback().onEventPositionChanged(event, position);
    }

    public final void onRowClick(Event event, int position, View view) {
        getItem().getOutrightCallback().onEventPositionChanged(event, position);
    }

    public final void onInfoClick(Event event, EventOutrightListItem.Switcher switcher, EventOutrightHolder holder, View view) {
        // Hands the header's name text view to the callback along with the event and switcher.
        getItem().getOutrightCallback().onOutrightSelected(event, switcher, holder.header.nameText);
    }

    public final void onMevSelectionClick(Event event, Market market, Selection selection, int position, View view) {
        // The payload kind is always UNLIMITED here, whatever kind bindViewHolder picked for
        // display, and it carries the item's bet extra data.
        ListItemMevSelection payload = new ListItemMevSelection<>(
                event.getId(),
                event,
                market,
                selection,
                ListItemMevSelection.SelectionKind.UNLIMITED,
                getItem().getBetExtraData()
        );
        getItem().getOutrightCallback().onSelected(position, payload);
    }

    public EventOutrightItem(EventOutrightListItem item) {
        super(item);
    }

    @Override
    public void bindViewHolder(H holder, int position, RecyclerView recyclerView) {
        Event event = getItem().getEvent();
        // Each lambda captures the position at bind time, so a rebind must replace every listener
        // for clicks to report the current position.
        holder.headerView.setOnClickListener(v -> onDetailsClick(event, position, v));
        EventOutrightListItem.Switcher switcher = getItem().getSwitcher();
        // With no switcher the info listener is null and the header gets an empty outright list.
        final View.OnClickListener infoClickListener = switcher == null ? null : v -> onInfoClick(event, switcher, holder, v);
        holder.header.bindSummary(event, event.getMainMarket(), switcher == null ? Collections.emptyList() : switcher.getOutrights(), event.getDisplayName(), true, getItem().isShowHeaderSportIcon(), infoClickListener);
        Market market = event.getMainMarket();
        // Odds text appears only when the main market exists and has each-way data.
        holder.header.oddsText.setVisibility(market == null || market.getEachWay() == null ? getHiddenVisibility() : View.VISIBLE);
        VelderioClient client = VelderioClient.getInstance();
        // True only for a main market with exactly one selection. With 1 selection: UNLIMITED
        // display, divider and link row hidden. With 5: LIMITED display, rows 0 to 2 shown, link
        // row visible.
        final boolean simple = isSingleSelection(market);
        ListItemMevSelection.SelectionKind selectionKind;
        if (simple) {
            selectionKind = ListItemMevSelection.SelectionKind.UNLIMITED;
        } else {
            selectionKind = ListItemMevSelection.SelectionKind.LIMITED;
        }
        // Three passes match the three selection holders the holder constructor creates.
        for (int i = 0; i < 3; i++) {
            MevSelectionItem.SelectionHolder sh = holder.selectionHolders[i];
            sh.itemView.setOnClickListener(v -> onRowClick(event, position, v));
            // Rows whose index is past the selection count are hidden; with 2 selections, row 2
            // goes.
            if (market != null && !market.isRemoved() && getSelections(market).length > i) {
                Selection[] selections = getSelections(market);
                Selection selection = i < selections.length ? selections[i] : null;
                // A null entry in the array hides its row and clears its selection key and
                // selected state.
                if (selection != null) {
                    sh.itemView.setVisibility(View.VISIBLE);
                    // The selected state comes from whether the betting manager already holds this
                    // selection id.
                    sh.getSelectionView().setKeyAndSelected(selection.getId(), client.getBettingManager().containsSelection(selection.getId()));
                    sh.getSelectionView().setValue(selection.getOddsFor(client.getUserDataManager().getSettings().getOddsFormat()));
                    final Selection finalSelection = selection;
                    // After showing the change arrow, the callback stores the current odds value
                    // as the previously displayed one.
                    sh.getSelectionView().showArrow(selection.getOddsChange(), () -> finalSelection.setPreviousDisplayedOddsValue(finalSelection.getOdds().value));
                    sh.getSelectionView().setOnClickListener(v -> onMevSelectionClick(event, market, finalSelection, position, v));
                    sh.getTitle().setText(selection.getName());
                    sh.getDivider().setVisibility(simple ? View.GONE : View.VISIBLE);
                } else {
                    sh.itemView.setVisibility(getGoneVisibility());
                    sh.getSelectionView().setKeyAndSelected(null, false);
                }
                sh.applyDisplayType(selectionKind);
                // A row is activated only when the selection exists and the selection, market and
                // event are all live, not suspended and not removed.
                sh.getSelectionView().setActivated(selection != null && !selection.isEffectivelySuspended() && !selection.isRemoved() && !market.isSuspended() && !event.isSuspended());
            } else {
                // Reached when the market is null or removed, or has fewer selections than i + 1.
                sh.itemView.setVisibility(getGoneVisibility());
            }
        }

        holder.headerView.setVisibility(simple ? View.GONE : View.VISIBLE);
    }

    /**
     * Both visibility hooks return GONE; subclasses can override them to keep space reserved
     * instead.
     */
    public int getGoneVisibility() {
        return View.GONE;
    }

    public int getHiddenVisibility() {
        return View.GONE;
    }

    @NonNull
    public Event getEvent() {
        return getItem().getEvent();
    }

    /**
     * Hook for the rows shown; isSingleSelection counts the market's own array, so overriding this
     * does not change that test.
     */
    public Selection[] getSelections(Market market) {
        return market.getSelectionsArray();
    }

    public boolean isSingleSelection(Market market) {
        return market != null && market.getSelectionsArray().length == 1;
    }

    @Override
    public ItemType getType() {
        return ItemType.COUPON_OUTRIGHT;
    }

    /**
     * Expects the item view to be a ViewGroup; its width margins are 12dp per side and its top
     * margin 8dp.
     */
    public static class EventOutrightHolder extends BaseViewHolder {

        public final OutrightEventHeaderItem.OutrightEventHeaderHolder header;
        public final MevSelectionItem.SelectionHolder[] selectionHolders;
        public final View headerView;

        /**
         * Uses StringRes.outright_show_all as the link row text.
         */
        public EventOutrightHolder(View itemView, ItemType type) {
            this(itemView, type, StringRes.outright_show_all);
        }

        public EventOutrightHolder(View itemView, ItemType type, int headerTextId) {
            super(itemView, type);
            Context context = itemView.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup view = (ViewGroup) itemView;

            // The header is inflated against the parent for its layout params but not attached,
            // then added explicitly so it comes first.
            header = new OutrightEventHeaderItem.OutrightEventHeaderHolder(inflater.inflate(ViewResources.item_coupon_outright_header, view, false), ItemType.OUTRIGHT_EVENT_HEADER);
            // The header gets a FIRST-position grouped background with a strip overlay and
            // transparent fill, clipped to its outline.
            GroupedBackgroundDrawable bg = new GroupedBackgroundDrawable(itemView.getContext(), GroupedBackgroundDrawable.Position.FIRST);
            bg.setOverlay(ContextCompat.getDrawable(context, ResourceIdsSecondary.rp_strip_lower));
            bg.setFillColor(ContextCompat.getColor(context, android.R.color.transparent));
            header.itemView.setBackground(bg);
            header.itemView.setClipToOutline(true);
            header.divider.setVisibility(View.GONE);
            view.addView(header.itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Exactly three rows are built here; bindViewHolder indexes 0 to 2.
            selectionHolders = new MevSelectionItem.SelectionHolder[3];
            for (int i = 0; i < selectionHolders.length; i++) {
                selectionHolders[i] = new MevSelectionItem.SelectionHolder(inflater.inflate(ViewResources.item_market_selection, view, false), ItemType.MEV_SELECTION);
                view.addView(selectionHolders[i].itemView);
            }

            headerView = createHeaderView(context, headerTextId);
            view.addView(headerView);
            int marginStat = DensityUtils.dpToPx(itemView.getContext(), 8);
            itemView.setBackground(ConfigHolder.getTheme().getCardBackground(itemView.getContext(), false));
            int marginHoriz = DensityUtils.dpToPx(itemView.getContext(), 12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The bottom margin is 0, so cards are separated only by each one's top margin.
            params.setMargins(marginHoriz, marginStat, marginHoriz, 0);
            itemView.setLayoutParams(params);
        }
    }

}
