/*
 * Shows a bet builder advert row in a list and wires its two tap targets to the callbacks held by
 * the advert data. A tap anywhere on the row runs the data's main callback, and a tap on the info
 * icon runs its call-to-action callback. The holder picks the info icon's text from the advert
 * type.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.core.single_event.data.list.BetBuilderAdvertItemData;

public class BetBuilderAdvertItem extends VelderioListItem<BetBuilderAdvertItemData, BetBuilderAdvertItem.BetBuilderAdvertHolder> {

    public BetBuilderAdvertItem(BetBuilderAdvertItemData event) {
        super(event);
    }

    /**
     * Set as the whole row's click listener in bindViewHolder, so it fires for taps outside the
     * info icon.
     */
    private void onBannerClicked(View view) {
        getItem().runCallback();
    }

    /**
     * Set only on the info icon, which handles its own taps, so those taps never reach the row
     * listener.
     */
    public final void onInfoClicked(View view) {
        getItem().runCtaButtonCallback();
    }

    @Override
    public void bindViewHolder(BetBuilderAdvertHolder holder, int position, RecyclerView parent) {
        // New method-reference listeners are created on each bind, so a recycled holder always
        // calls back into the item currently bound to it.
        holder.bindAdvert(getItem(), this::onBannerClicked, this::onInfoClicked);
    }

    @Override
    public ItemType getType() {
        return ItemType.BET_BUILDER_ADVERT_BANNER;
    }

    public static class BetBuilderAdvertHolder extends BaseViewHolder {
        public final FontIconView infoIcon;

        public BetBuilderAdvertHolder(View itemView, ItemType type) {
            super(itemView, type);
            infoIcon = itemView.findViewById(ResourceIds3.betBuilderAdvertInfoIcon);
        }

        public void bindAdvert(BetBuilderAdvertItemData item, View.OnClickListener clickListener, View.OnClickListener infoClickListener) {
            // A null item collapses the row with GONE so it takes no space. Its old listeners and
            // text are left as they were.
            if (item == null) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(clickListener);
                infoIcon.setOnClickListener(infoClickListener);
                // SEV adverts get their own info string, and every other advert type falls back to
                // the generic one.
                infoIcon.setText(context.getText(item.getAdvertType() == BetBuilderAdvertItemData.AdvertType.SEV ? StringRes.betBuilderAdvertSevInfo : StringRes.betBuilderAdvertInfo));

            }
        }
    }
}
