/*
 * Binds a card for a special market that shows its first selection's name and odds. The card width
 * is a fraction of the display width, larger when the item is the only one. When the market has
 * selections, the first selection drives the label, the selected state from the betting manager,
 * the odds in the user's chosen format, an odds-change arrow and whether the view is activated.
 * Taps report the bind-time position back through notifyItemClick.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.client.ui.view.MevSelectionView;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.data.SevSpecialItemData;

public class SpecialMarketItem extends VelderioListItem<SevSpecialItemData, SpecialMarketItem.SpecialMarketViewHolder> {

    /**
     * These are fractions of the display width: smallWidthRatio applies when isSingleItem is
     * false, largeWidthRatio when it is true. They are static, so changing either one affects
     * every instance on its next bind.
     */
    public static float smallWidthRatio = 0.75f;
    public static float largeWidthRatio = 0.95f;

    public SpecialMarketItem(SevSpecialItemData item) {
        super(item);
    }

    @Override
    public String getId() {
        return getType() + getItem().getMarket().getId();
    }

    @Override
    public ItemType getType() {
        return ItemType.SPECIAL_MARKET_SEV;
    }

    @Override
    public void bindViewHolder(SpecialMarketViewHolder holder, int position, RecyclerView parent) {
        Context context = holder.itemView.getContext();
        VelderioClient client = VelderioClient.getInstance();

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int widthPixels = displayMetrics.widthPixels;
        final float widthRatio = getItem().isSingleItem() ? largeWidthRatio : smallWidthRatio;

        // For example, a 1080px-wide display gives 1080 × 0.75 = 810px for a non-single item and
        // 1080 × 0.95 = 1026px for a single one. The cast truncates any fraction.
        holder.itemView.getLayoutParams().width = (int) (widthPixels * widthRatio);

        Market market = getItem().getMarket();
        if (!market.copySelections().isEmpty()) {
            Selection selection = market.getSelectionsArray()[0];
            SpecialMarketViewHolder.getLabelView(holder).setText(selection.getName());

            // The selected state is looked up from the betting manager on every bind, so it
            // reflects the current selections rather than anything stored in the item.
            boolean selected = client.getBettingManager().containsSelection(selection.getId());
            SpecialMarketViewHolder.getSelectionView(holder).setKeyAndSelected(selection.getId(), selected);
            // The lambda captures the position passed to this bind, and selectOutcome forwards it
            // unchanged to notifyItemClick.
            SpecialMarketViewHolder.getSelectionView(holder).setOnClickListener(view -> selectOutcome(position, view));
            SpecialMarketViewHolder.getSelectionView(holder).setValue(selection.getOddsFor(client.getUserDataManager().getSettings().getOddsFormat()));
            // The runnable given to showArrow stores the selection's current odds value as its
            // previously displayed odds.
            SpecialMarketViewHolder.getSelectionView(holder).showArrow(selection.getOddsChange(),
                    () -> selection.setPreviousDisplayedOddsValue(selection.getOdds().value));
            // The selection view is activated only when none of the selection, the market or the
            // event is suspended.
            SpecialMarketViewHolder.getSelectionView(holder).setActivated(!selection.isEffectivelySuspended() && !market.isSuspended() && !getItem().getEvent().isSuspended());
        } else {
            // With no selections, the selection view is reset with a null key and an unselected
            // state.
            SpecialMarketViewHolder.getSelectionView(holder).setKeyAndSelected(null, false);
        }

        holder.itemView.setBackground(holder.itemView.getResources().getDrawable(ResourceIdsSecondary.specialMarketBackground));
    }

    private void selectOutcome(int idx, View fromView) {
        getItem().notifyItemClick(idx);
    }

    public static class SpecialMarketViewHolder extends BaseViewHolder {

        public final MevSelectionView selectionView;
        public final BaseTextView labelView;

        public SpecialMarketViewHolder(View itemView, ItemType viewType) {
            super(itemView, viewType);
            selectionView = itemView.findViewById(ResourceIds3.specialMarketSelection);
            labelView = itemView.findViewById(ResourceIds3.specialMarketLabel);
        }

        public static MevSelectionView getSelectionView(SpecialMarketViewHolder holder) {
            return holder.selectionView;
        }

        public static BaseTextView getLabelView(SpecialMarketViewHolder holder) {
            return holder.labelView;
        }
    }
}
