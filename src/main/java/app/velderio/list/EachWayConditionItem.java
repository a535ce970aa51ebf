/*
 * Shows the each-way terms row of a horse racing market: an optional title, a line with the
 * each-way odds and places or a win-only note, and a sort-order picker. The item listens to the
 * picker as a BetSelectionBrowser listener and writes the chosen sort order back into its
 * HorseRacingEwItemData. Closing the picker is refused and cancelling it does nothing.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.MarketSortOrderContainer;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.SortOrder;
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector;
import velnedex.corp.velderio.core.bet_browser.BetSelectionBrowser;
import velnedex.corp.velderio.core.bet_browser.BrowserListenerStubs;
import velnedex.corp.velderio.core.single_event.data.HorseRacingEwItemData;

public class EachWayConditionItem extends VelderioListItem<HorseRacingEwItemData, EachWayConditionItem.EachWayViewHolder> implements BetSelectionBrowser.Listener {

    public static class EachWayViewHolder extends BaseViewHolder {

        public final TextView titleText;
        public final TextView oddsText;
        public final MarketSortOrderContainer sortOrderContainer;

        public EachWayViewHolder(View view, ItemType type) {
            super(view, type);
            titleText = view.findViewById(ResourceIds3.eachWayTitle);
            oddsText = view.findViewById(ResourceIds3.eachWayTerms);
            sortOrderContainer = view.findViewById(ResourceIds3.eachWaySortOrder);
        }
    }

    public EachWayConditionItem(HorseRacingEwItemData item) {
        super(item);
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_EW_CONDITION_ITEM;
    }

    @Override
    public String getId() {
        // The id is the class name, so every instance of this item shares a single id.
        return getClass().getName();
    }

    @Override
    public void bindViewHolder(EachWayViewHolder holder, int position, RecyclerView list) {
        HorseRacingEwItemData item = getItem();

        holder.sortOrderContainer.setSortOptions(item.getSortOrders(), item.getSelectedSortOrder());
        holder.sortOrderContainer.setPopupListener(this);
        // The picker is shown only with two or more sort orders; a null or single-entry list hides
        // it, although the options are still passed in above.
        holder.sortOrderContainer.setVisibility(item.getSortOrders() != null && item.getSortOrders().size() > 1 ? View.VISIBLE : View.GONE);

        String priceDivisor = null;
        String placesOrdinal = null;
        // Both strings stay null unless each-way is allowed and the market carries each-way terms;
        // in that case they hold the odds text and the place count as text.
        if (item.isEachWayAllowed() && item.getMarket() != null && item.getMarket().getEachWay() != null) {
            Market.EachWay ew = item.getMarket().getEachWay();
            priceDivisor = ew == null ? "" : ew.odds;
            placesOrdinal = ew == null ? "" : String.valueOf(ew.place);
        }

        if (!StringUtils.isEmpty(item.getText())) {
            holder.titleText.setText(getItem().getText());
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.GONE);
        }

        // The terms text needs both values to be non-empty; for example odds "1/4" and place 3
        // turn {odds} and {places} in the template into "1/4" and "3".
        if (!StringUtils.isEmpty(priceDivisor) && !StringUtils.isEmpty(placesOrdinal)) {
            String ewText = holder.oddsText.getResources().getString(StringRes.eachWayTerms)
                    .replace("{odds}", priceDivisor)
                    .replace("{places}", placesOrdinal);
            holder.oddsText.setText(ewText);
            holder.oddsText.setVisibility(View.VISIBLE);
        } else if (item.isShouldShowWinOnlyText() && item.getMarket() != null && item.getMarket().getEachWay() == null){
            holder.oddsText.setText(holder.oddsText.getResources().getString(StringRes.winOnly));
            holder.oddsText.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so a recycled holder keeps no old terms.
            holder.oddsText.setText("");
            holder.oddsText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean allowsClose() {
        return BrowserListenerStubs.alwaysFalse(this);
    }

    @Override
    public void onCancelled() {
        BrowserListenerStubs.notifyNothing(this);
    }

    @Override
    public void onItemSelected(ValtaRenSelector.SelectableItem selectable) {
        // The selectable item's id must equal the name of a SortOrder constant; SortOrder.valueOf
        // throws IllegalArgumentException otherwise.
        getItem().selectSortOrder(SortOrder.valueOf(selectable.getId()));
    }
}
