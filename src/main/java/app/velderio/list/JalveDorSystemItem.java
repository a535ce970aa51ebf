/*
 * Shows the system-bet stake rows as one list item. The item holds the stake list and the stake
 * being edited. It binds up to ten stake slots and their error rows in SystemBetHolder, and
 * forwards header clicks, each-way toggles, stake taps and stake-count changes to a
 * SystemBetListener. setStakes replaces the list and bindViewHolder draws it. The selected stake
 * is matched to list entries by bet type, not by identity.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.lobby.DensityUtils;

import resources.ResourceUtils;

import velnedex.corp.velderio.client.Colors;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.client.ui.view.CheckBoxContainer;
import velnedex.corp.velderio.client.ui.view.jalvedor.StakeView;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.betting.JalvedorPresenter3.JalvedorItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JalveDorSystemItem implements ClickableListItem {

    /**
     * Not null after construction, because setListener swaps null for a no-op listener, so the
     * callbacks below call it without checks.
     */
    public SystemBetListener listener;
    public final List<JalvedorItem> stakes = new ArrayList<>();
    /**
     * Backs both getSelectedStake and getStakeInput. While a stake is edited, values such as
     * stakeUserEntered override those of the list entry with the same type.
     */
    public JalvedorItem selectedStake;

    public JalveDorSystemItem() {
        setListener(null);
    }

    @Override
    public Object getPayload() {
        return ListItemDefaults.defaultPayload(this);
    }

    public JalvedorItem getSelectedStake() {
        return selectedStake;
    }

    /**
     * The stake being typed is the selected stake; null when no slot is being edited.
     */
    public JalvedorItem getStakeInput() {
        return selectedStake;
    }

    public void setStakeInput(JalvedorItem stakeInput) {
        selectedStake = stakeInput;
    }

    public int indexOfSelected() {
        // Matching is by type, so a selected stake kept from an older list still finds the entry
        // of the same bet type. Returns -1 when nothing is selected or no entry has that type.
        if (selectedStake != null) {
            for (int i = 0; i < stakes.size(); ++i) {
                if (stakes.get(i).type == selectedStake.type)
                    return i;
            }
        }
        return -1;
    }

    public boolean isSelectedInList() {
        if (selectedStake != null) {
            for (JalvedorItem stake : stakes) {
                if (stake.type == selectedStake.type)
                    return true;
            }
        }
        return false;
    }

    @Override
    public String getId() {
        return "SYSTEM_ITEM";
    }

    @Override
    public ItemType getType() {
        return ItemType.JALVEDOR_SYSTEM;
    }

    private void notifyHeaderClicked(View view) {
        listener.onHeaderClicked();
    }

    public final void onEwToggled(JalvedorItem item, CompoundButton button, boolean checked) {
        listener.onEwChanged(item.type, checked);
    }

    public final void onStakeClicked(int position, JalvedorItem item, View v) {
        listener.onStakeEdited((StakeView) v, position, item);
    }

    public void bindViewHolder(SystemBetHolder holder, int position, RecyclerView parent) {
        holder.headerView.setOnClickListener(this::notifyHeaderClicked);
        // Walks every slot of the holder (ten), not just the stakes, so slots past the end of the
        // list are hidden on each bind.
        for (int i = 0; i < holder.stakeContainers.length; i++) {
            if (stakes.size() > i) {
                final JalvedorItem item = stakes.get(i);
                holder.stakeContainers[i].setVisibility(View.VISIBLE);
                ((TextView) holder.stakeContainers[i].findViewById(ViewIds.systemNameId)).setText(item.name);
                ((TextView) holder.stakeContainers[i].findViewById(ViewIds.systemValueId)).setText(item.value);
                StakeView stakeView = holder.stakeContainers[i].findViewById(ViewIds.systemStakeId);
                CheckBoxContainer checkBoxContainer = holder.stakeContainers[i].findViewById(ViewIds.systemCheckBoxId);
                // The edited slot shows what the user typed. If nothing was typed yet, it falls
                // back to the formatted stake, or to empty text when the stake is not valid.
                if (selectedStake != null && item.type == selectedStake.type) {
                    stakeView.setMode(StakeView.StakeMode.EDIT);
                    String text = selectedStake.stakeUserEntered;
                    if (text == null) {
                        text = item.stake.isValidStake() ? OddsFormatter.formatStake(item.stake.getStake()) : "";
                    }
                    stakeView.setText(text);
                    // Here the free-bet flag and the error background come from the selected copy;
                    // the other branch reads them from the list entry.
                    stakeView.setFreeBetApplied(selectedStake.stake.isFreeBet());
                    holder.stakeContainers[i].setBackgroundColor(ResourceUtils.getColor(holder.context, selectedStake.showMinStakeError ? Colors.stakeErrorBackground : Colors.stakeBackground));
                } else {
                    stakeView.setMode(StakeView.StakeMode.DEFAULT);
                    stakeView.setText(item.stake.isValidStake() ? OddsFormatter.formatStake(item.stake.getStake()) : "");
                    stakeView.setFreeBetApplied(item.stake.isFreeBet());
                    holder.stakeContainers[i].setBackgroundColor(ResourceUtils.getColor(holder.context, item.showMinStakeError ? Colors.stakeErrorBackground : Colors.stakeBackground));
                }
                // The old listener is removed first so that setChecked below does not reach a
                // listener left from an earlier bind.
                checkBoxContainer.setListener(null);
                if (item.systemEWAvailable) {
                    checkBoxContainer.setChecked(item.systemEWChecked);
                    checkBoxContainer.setVisibility(View.VISIBLE);
                    checkBoxContainer.setEnabled(item.systemEWEnabled);
                    // A disabled each-way box stays visible but is drawn at half opacity.
                    checkBoxContainer.setAlpha(item.systemEWEnabled ? 1.0f : 0.5f);
                    checkBoxContainer.setListener((button, checked) -> onEwToggled(item, button, checked));
                } else {
                    checkBoxContainer.setVisibility(View.GONE);
                }

                // The error row shows the stake name followed by the message, and a null message
                // hides the row.
                if (item.errorMessage != null) {
                    holder.errorContainers[i].setVisibility(View.VISIBLE);
                    ((TextView) holder.errorContainers[i].findViewById(ViewIds.systemErrorTextId)).setText(item.name + " " + item.errorMessage);
                } else {
                    holder.errorContainers[i].setVisibility(View.GONE);
                }

                stakeView.setError(item.highlightStake);
                // The lambda captures the position and item of this bind, so the listener receives
                // the slot as it was drawn.
                stakeView.setOnClickListener(v -> onStakeClicked(position, item, v));
            } else {
                // Past the list, an odd slot directly after the last stake stays INVISIBLE to keep
                // its space, while the rest go GONE. With 3 stakes, slot 3 is INVISIBLE and slots
                // 4 to 9 are GONE. With 4 stakes, slot 4 is even, so all remaining slots are GONE.
                final boolean mustShow = i % 2 != 0 && i == stakes.size();
                holder.stakeContainers[i].setVisibility(mustShow ? View.INVISIBLE : View.GONE);
                holder.errorContainers[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isSticky() {
        return ListItemDefaults.defaultIsSticky(this);
    }

    public void setSelectedStake(JalvedorItem selectedStake) {
        this.selectedStake = selectedStake;
    }

    public void setListener(SystemBetListener listener) {
        // Null becomes an empty implementation, so callers can pass null to detach without later
        // callbacks failing.
        if (listener == null) {
            listener = new SystemBetListener() {
                @Override
                public void onStakeEdited(StakeView view, int position, JalvedorItem item) {

                }

                @Override
                public void onEwChanged(BetType2 type, boolean checked) {

                }

                @Override
                public void onHeaderClicked() {

                }

                @Override
                public void onStakesChanged(int count) {

                }
            };
        }
        this.listener = listener;
    }

    public void setStakes(Collection<JalvedorItem> stakes) {
        // Listeners hear only about size changes. Replacing 2 stakes with 3 fires
        // onStakesChanged(3), while replacing 2 with 2 different ones fires nothing. A null
        // collection empties the list.
        int prevSize = this.stakes.size();
        this.stakes.clear();
        if (stakes != null)
            this.stakes.addAll(stakes);
        if (this.stakes.size() != prevSize)
            listener.onStakesChanged(this.stakes.size());
    }

    @Override
    public void onClick(View view) {
        ListItemDefaults.defaultOnClick(this, view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, RecyclerView parent) {
        // The cast holds only when the adapter creates a SystemBetHolder for this item type.
        bindViewHolder((SystemBetHolder) holder, position, parent);
    }

    @Override
    public void bindPayload(RecyclerView.ViewHolder holder, Object payload, int position, RecyclerView parent) {
        ListItemDefaults.defaultBindPayload(this, holder, payload, position, parent);
    }

    public static class SystemBetHolder extends BaseViewHolder {

        public final ViewGroup[] stakeContainers;
        public final ViewGroup[] errorContainers;
        public final Context context;
        public final View headerView;

        public SystemBetHolder(View itemView, ItemType itemType) {
            super(itemView, itemType);
            context = itemView.getContext();
            headerView = itemView.findViewById(ViewIds.systemBetHeaderId);
            headerView.setContentDescription(context.getString(StringRes.systemBetDescription));

            // When the density scale is above 1.2, each of the five system_container_N layouts is
            // turned vertical. Its children take full width with zero weight, so they stack
            // instead of sharing a row.
            if (DensityUtils.getDensityScale(itemView.getContext()) > 1.2f) {
                for (int i = 0; i < 5; i++) {
                    int containerId = itemView.getResources().getIdentifier("system_container_" + (i + 1), "id", itemView.getContext().getPackageName());
                    LinearLayout container = itemView.findViewById(containerId);
                    container.setOrientation(LinearLayout.VERTICAL);
                    for (int k = 0; k < container.getChildCount(); k++) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getChildAt(k).getLayoutParams();
                        layoutParams.weight = 0.0f;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
            }

            // Ten slots are looked up by resource name, system_1 to system_10. errorContainers
            // below uses error_1 to error_10 at the same indices, which bindViewHolder relies on.
            stakeContainers = new ViewGroup[5 * 2];
            for (int i = 0; i < stakeContainers.length; i++)
                stakeContainers[i] = itemView.findViewById(itemView.getResources().getIdentifier("system_" + (i + 1), "id", itemView.getContext().getPackageName()));

            errorContainers = new ViewGroup[5 * 2];
            for (int i = 0; i < errorContainers.length; i++)
                errorContainers[i] = itemView.findViewById(itemView.getResources().getIdentifier("error_" + (i + 1), "id", itemView.getContext().getPackageName()));

        }
    }

    public interface SystemBetListener {

        void onHeaderClicked();

        void onEwChanged(BetType2 type, boolean isChecked);

        void onStakeEdited(StakeView view, int position, JalvedorItem item);

        void onStakesChanged(int count);
    }
}
