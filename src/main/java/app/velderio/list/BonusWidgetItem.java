/*
 * Renders a bonus widget card in a RecyclerView list. The view holder finds its views and sizes
 * the count circle from the font scale. Binding fills in a count summed from four collections of
 * the shared store, a pending badge and a greeting with the user's first name. Tapping the card
 * passes the item's widget and an anchor position to the callback carried by the item data.
 * Payload binding, stickiness and generic clicks are delegated to ListItemDefaults.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.lobby.DensityUtils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.fragment.BetFilterPopupFragment;
import velnedex.corp.velderio.core.data.BetDataManager;
import velnedex.corp.velderio.core.data.BonusListWidgetItemData;

public class BonusWidgetItem implements ClickableListItem {

    public static class BonusWidgetViewHolder extends BaseViewHolder {
        public final TextView greetingText;
        public final TextView countText;
        public final View badgeView;
        public final TextView actionText;

        public BonusWidgetViewHolder(View view) {
            super(view, ItemType.BONUS_WIDGET);
            greetingText = view.findViewById(ResourceIds3.bonusWidgetGreeting);
            countText = view.findViewById(ResourceIds3.bonusWidgetCount);
            badgeView = view.findViewById(ResourceIds3.bonusWidgetBadge);
            actionText = view.findViewById(ResourceIds3.bonusWidgetAction);

            // The factor never drops below 1 and only grows once the font scale passes 4/3; for
            // example a scale of 1.0 gives 0.75, which is clamped to 1, and a scale of 1.6 gives
            // 1.2.
            float fontFilter = Math.max(1f, DensityUtils.getFontScale(view.getContext()) * .75f);

            // Width and height get the same value, so the count view stays square; for example 22
            // dp at density 2 is 44 px, times 1.2 is 52.8, which the cast truncates to 52.
            float size = DensityUtils.dpToPx(view.getContext(), 22) * fontFilter;
            countText.getLayoutParams().width = (int)size;
            countText.getLayoutParams().height = (int)size;
        }
    }

    public final BonusListWidgetItemData bonusItem;

    public BonusWidgetItem(BonusListWidgetItemData bonusItem){
        this.bonusItem = bonusItem;
    }

    @Override
    public Object getPayload() {
        return ListItemDefaults.defaultPayload(this);
    }

    public void bindViewHolder(BonusWidgetViewHolder holder, int position, RecyclerView list) {
        VelderioClient client = VelderioClient.getInstance();
        BetDataManager store = client.getStore();

        // The sizes of the four store collections are simply added, so a bet held in more than one
        // collection is counted once for each collection.
        int totalCount = store.getBets().size() +
                store.getCoupons().size() +
                store.getOpenBets().size() +
                store.getSelectedBets().size();

        holder.countText.setText(String.valueOf(totalCount));
        holder.badgeView.setVisibility(store.hasPendingBets() ? View.VISIBLE : View.GONE);

        String greetingFormat = holder.itemView.getResources().getString(StringRes.bonusWidgetGreeting);
        // Every occurrence of the literal {first_name} placeholder is replaced; getFirstName must
        // not return null, since String.replace throws NullPointerException on a null replacement.
        String greetingText = greetingFormat.replace("{first_name}", client.getUserDataManager().getFirstName());

        holder.greetingText.setText(greetingText);

        // The listener is set on every bind, so a recycled holder's listener is replaced and
        // always refers to this item and this holder.
        holder.itemView.setOnClickListener(v->this.onCardClick(holder, v));
    }

    @Override
    public String getId() {
        return this.bonusItem.getId();
    }

    @Override
    public ItemType getType() {
        return ItemType.BONUS_WIDGET;
    }

    @Override
    public boolean isSticky() {
        return ListItemDefaults.defaultIsSticky(this);
    }

    @Override
    public void onClick(View view) {
        ListItemDefaults.defaultOnClick(this, view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, RecyclerView list) {
        // The holder must be a BonusWidgetViewHolder; any other type throws ClassCastException
        // here.
        bindViewHolder((BonusWidgetViewHolder) holder, position, list);
    }

    @Override
    public void bindPayload(RecyclerView.ViewHolder holder, Object payload, int position, RecyclerView list) {
        ListItemDefaults.defaultBindPayload(this, holder, payload, position, list);
    }

    private void onCardClick(BonusWidgetViewHolder holder, View v) {
        // The anchor position is computed from the card's itemView at click time, so it reflects
        // where the card sits when tapped.
        bonusItem.getCallback().onWidgetClicked(bonusItem.getWidget(), BetFilterPopupFragment.getAnchorPosition(holder.itemView));
    }
}
