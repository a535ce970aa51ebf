/*
 * Binds a horizontally scrolling radio group of market group buttons and reports the checked
 * group's type to a weakly held SelectionListener. The holder creates one button per entry of
 * MarketGroup.RACING_MARKET_GROUPS, with each button's index as its view id. bindSelector shows
 * one button per item up to that count and hides the rest. The checked-change listener is removed
 * while buttons are updated and set again at the end, so checks made during binding fire no
 * callback. requestRestore makes the next bind scroll to the checked button once.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.lobby.RadioGroupHelper;
import app.ui.ItemGroupButton;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.core.bean.MarketGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HorseMarketSelectorItem implements ClickableListItem {
    /**
     * Set by requestRestore and cleared after the next bind has scrolled.
     */
    public boolean pendingRestore = false;
    /**
     * Reads the MarketGroup stored in the checked button's tag; if the listener has been collected
     * the change is dropped.
     */
    public final RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Button ids are their indexes in the group
            View child = group.getChildAt(checkedId);
            SelectionListener selectionListener = callbackRef.get();
            if (selectionListener != null){
                selectionListener.onSelectionChanged(((MarketGroup)child.getTag()).getType());
            }
        }
    };
    /**
     * Never null after construction; setItems stores a copy or an empty list.
     */
    public List<velnedex.corp.velderio.core.single_event.data.MarketGroup> items;
    /**
     * The item does not keep the listener alive; after collection, selections stop being reported.
     */
    private final WeakReference<SelectionListener> callbackRef;
    public HorseMarketSelectorItem(SelectionListener callback) {
        setItems(null);
        callbackRef = new WeakReference<>(callback);
    }

    /**
     * Scrolls the checked button into view before reporting it.
     */
    public final void onOptionChecked(HorseMarketSelectorHolder holder, RadioGroup group, int selectedId) {
        RadioGroupHelper.scrollTo(holder.scrollView, group, selectedId);
        checkedListener.onCheckedChanged(group, selectedId);
    }

    public void bindSelector(HorseMarketSelectorHolder holder, int position, RecyclerView recyclerView) {
        final RadioGroup.OnCheckedChangeListener listener = (group, checkedId) -> onOptionChecked(holder, group, checkedId);
        holder.radioGroup.setOnCheckedChangeListener(null);
        // Stays 0, the first button, when no item is selected; if several are selected, the last
        // one's id wins.
        int checkedId = 0;
        int i = 0;
        for (; i < items.size(); i++) {
            // Items past the number of buttons are ignored.
            if (i >= holder.optionViews.length)
                break;

            velnedex.corp.velderio.core.single_event.data.MarketGroup marketGroup = items.get(i);
            ItemGroupButton button = holder.optionViews[i];
            button.setVisibility(View.VISIBLE);
            button.setText(marketGroup.getTitle());
            button.setItemGroup(marketGroup.getMarketGroup());
            // Only selected items reach setChecked, and they always pass true.
            if (marketGroup.isSelected()) {
                button.setChecked(marketGroup.isSelected());
                checkedId = button.getId();
            }
        }
        // Hides the unused buttons and clears their tags; with 5 buttons and 3 items, buttons 3
        // and 4 go.
        for (; i < holder.optionViews.length; i++) {
            View button = holder.optionViews[i];
            button.setTag(null);
            button.setVisibility(View.GONE);
        }
        if (pendingRestore) {
            RadioGroupHelper.scrollTo(holder.scrollView, holder.radioGroup, checkedId);
            pendingRestore = false;
        }
        holder.radioGroup.setOnCheckedChangeListener(listener);
    }

    @Override
    public String getId() {
        // The class name, so every instance shares one id.
        return this.getClass().getName();
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_MARKET_SELECTOR;
    }

    @Override
    public Object getPayload() {
        return ListItemDefaults.defaultPayload(this);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, RecyclerView recyclerView) {
        bindSelector((HorseMarketSelectorHolder) holder, position, recyclerView);
    }

    @Override
    public void bindPayload(RecyclerView.ViewHolder holder, Object data, int position, RecyclerView recyclerView) {
        ListItemDefaults.defaultBindPayload(
                this, holder, data, position, recyclerView
        );
    }

    /**
     * Call before the list rebinds so the next bind scrolls to the selected button.
     */
    public void requestRestore() {
        pendingRestore = true;
    }

    public static class HorseMarketSelectorHolder extends BaseViewHolder{
        public final HorizontalScrollView scrollView;
        public final RadioGroup radioGroup;
        public final ItemGroupButton[] optionViews;
        public HorseMarketSelectorHolder(View itemView, ItemType type) {
            super(itemView, type);
            scrollView = itemView.findViewById(ResourceIds3.hs_selector_sv);
            radioGroup = itemView.findViewById(ResourceIds3.hs_selector_rg);
            radioGroup.setPadding(
                    radioGroup.getPaddingLeft(),
                    0,
                    radioGroup.getPaddingRight(),
                    0
            );
            // Height is tab_min_height plus half of drawable_size_s, rounded; with 48 px and 9 px
            // this is 48 + 5 = 53.
            radioGroup.getLayoutParams().height = (
                    itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.tab_min_height) +
                            Math.round(itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.drawable_size_s)/2f)
            );
            // The button count is fixed when the holder is built and does not follow later item
            // lists.
            optionViews = new ItemGroupButton[MarketGroup.RACING_MARKET_GROUPS.size()];
            int minWidth = itemView.getResources().getDimensionPixelOffset(ResourceIdsPrimary.button_min_width);
            int headerMarginHorizontal = itemView.getResources()
                    .getDimensionPixelSize(ResourceIdsPrimary.padding_std);
            int headerMarginVertical = itemView.getResources()
                    .getDimensionPixelSize(ResourceIdsPrimary.margin_std);
            for (int i = 0; i < optionViews.length; i++) {
                ItemGroupButton itemGroupButton = new ItemGroupButton(itemView.getContext());
                itemGroupButton.setMinimumWidth(minWidth);
                itemGroupButton.setPadding(headerMarginHorizontal, 0, headerMarginHorizontal, 0);
                // Id equals index, which checkedListener relies on when it calls getChildAt.
                itemGroupButton.setId(i);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                // Weight 1 spreads spare width evenly; margin_std is applied as the gap to the
                // right of each button.
                layoutParams.weight = 1.0f;
                layoutParams.rightMargin = headerMarginVertical;
                radioGroup.addView(itemGroupButton, layoutParams);
                optionViews[i] = itemGroupButton;
            }
        }
    }

    @Override
    public boolean isSticky() {
        return ListItemDefaults.defaultIsSticky(this);
    }

    @Override
    public void onClick(View view) {
        ListItemDefaults.defaultOnClick(this, view);
    }

    public interface SelectionListener{
        void onSelectionChanged(MarketGroup.MarketGroupType type);
    }

    public void setItems(List<velnedex.corp.velderio.core.single_event.data.MarketGroup> items) {
        // Copying means later changes to the caller's list don't reach this item;
        // Collections.emptyList cannot be modified.
        this.items = items != null?new ArrayList<>(items):Collections.emptyList();
    }
}
