/*
 * Shows one explanatory row in a bet's details list: a label chosen by the row's info type and an
 * info button that reports the row's data to a caller-supplied listener. The list framework builds
 * an InfoViewHolder, which looks up the two text views once. It then calls bindViewHolder, which
 * fills the label and routes the button click through onInfoClick to the listener.
 */
package evtavio;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.data.MyBetDetailsInfoData;

import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.VelderioListItem;
import app.velderio.list.BaseViewHolder;

public class MyBetDetailsInfoItem extends VelderioListItem<MyBetDetailsInfoData, MyBetDetailsInfoItem.InfoViewHolder> {

    /**
     * Called only from the info button's click, always with this row's own data object.
     */
    public final InfoClickListener listener;

    public MyBetDetailsInfoItem(final MyBetDetailsInfoData data, InfoClickListener clickListener) {
        super(data);
        listener = clickListener;
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.MY_BET_DETAILS_INFO_ROW;
    }

    @Override
    public void bindViewHolder(@NonNull InfoViewHolder holder, int position, @Nullable RecyclerView recyclerView) {
        Context context = holder.itemView.getContext();
        // Only these three types write the label; any other type leaves whatever text the holder
        // already shows.
        switch (getItem().type) {
            case FREE_BET:
                holder.labelText.setText(StringRes.my_bet_details_free_bet);
                break;
            case RULE_4_DEDUCTION:
                // The prefix is joined to the resolved string, so this case needs the context,
                // while the free-bet case passes the resource id straight to setText.
                holder.labelText.setText("* " + context.getString(StringRes.my_bet_details_rule_4_deduction));
                break;
            case DEAD_HEAT:
                holder.labelText.setText("** " + context.getString(StringRes.my_bet_details_dead_heat));
                break;
        }

        // Set again on every bind, so a reused holder reports this item's data rather than that of
        // the item it showed before.
        holder.infoButton.setOnClickListener(this::onInfoClick);
    }

    private void onInfoClick(View view) {
        listener.onInfoClick(getItem());
    }

    public static class InfoViewHolder extends BaseViewHolder {
        public final TextView labelText;
        public final TextView infoButton;

        /**
         * Both views are looked up once here, so binding never searches the layout for them.
         */
        public InfoViewHolder(View root, ItemType type) {
            super(root, type);

            labelText = root.findViewById(ResourceIds3.my_bet_details_info_label);
            infoButton = root.findViewById(ResourceIds3.my_bet_details_info_button);
        }
    }

    public interface InfoClickListener {
        void onInfoClick(MyBetDetailsInfoData infoData);
    }
}
