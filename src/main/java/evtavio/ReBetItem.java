package evtavio;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BarDrawable;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.core.data.ReBetListItemData;

import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.VelderioListItem;
import app.velderio.list.BaseViewHolder;

/**
 * The re-bet row of a bet: a tap puts the bet's selections back on the jalvedor. In My Bets the
 * row is a middle segment of the bet's card; in the bet details it stands on its own.
 */
public class ReBetItem extends VelderioListItem<ReBetListItemData, ReBetItem.ReBetViewHolder> {

    public ReBetItem(final ReBetListItemData data) {
        super(data);
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.MY_BET_REBET;
    }

    @Override
    public void bindViewHolder(@NonNull ReBetViewHolder holder, int position, @Nullable RecyclerView recyclerView) {
        final ReBetListItemData data = getItem();
        if (!data.isFromDetails()) {
            MyBetHeaderItem.applyCardBackground(holder, BarDrawable.Placement.MIDDLE);
        }
        holder.reBetButton.setOnClickListener(v -> data.notifyReBet());
    }

    public static class ReBetViewHolder extends BaseViewHolder {
        public final View reBetButton;

        public ReBetViewHolder(final View root, final ItemType type) {
            super(root, type);
            reBetButton = root.findViewById(ResourceIds3.reBetButton);
        }
    }
}
