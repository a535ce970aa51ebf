package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.GroupedBackgroundDrawable;

import menu.MenuData;

import resources.ResourceUtils;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioTextResolver;

/**
 * A user-menu row that shows a resolved label for a MenuData id and reports clicks to a listener
 * with that data. selectionState, set before binding, picks one of two looks. A defined position
 * gives a grouped background drawable with its margins and the bottom divider hidden. UNDEFINED
 * gives a plain background colour with the divider shown.
 */
public class UserMenuItem implements ClickableListItem<UserMenuItem.UserMenuViewHolder> {
    public final MenuData itemData;
    public final MenuItemSelectListener listener;
    /**
     * UNDEFINED means the row is not grouped; any other position selects the grouped drawable's
     * shape.
     */
    public GroupedBackgroundDrawable.Position selectionState = GroupedBackgroundDrawable.Position.UNDEFINED;

    public UserMenuItem(MenuData itemData, MenuItemSelectListener listener) {
        this.itemData = itemData;
        this.listener = listener;
    }

    @Override
    public ItemType getType() {
        return ItemType.USER_MENU;
    }

    @Override
    public String getId() {
        // The row id is the menu id's string form, so two items with the same menu id share a row
        // id.
        return this.itemData.getId().toString();
    }

    @Override
    public void bindViewHolder(UserMenuViewHolder holder, int position, RecyclerView parent) {
        holder.labelView.setText(VelderioTextResolver.getLabel(this.itemData.getId(), parent.getContext()));
        // The listener receives this item's MenuData, not the clicked view.
        holder.itemView.setOnClickListener(this::onItemClicked);
        // The content description is the raw id string, not the resolved label.
        holder.itemView.setContentDescription(itemData.getId().toString());

        if (selectionState != GroupedBackgroundDrawable.Position.UNDEFINED) {
            // A new drawable is built on each bind. The stroke colour also serves as the line
            // colour.
            GroupedBackgroundDrawable background = new GroupedBackgroundDrawable(holder.context, selectionState);
            background.setFillColor(ResourceUtils.getColor(holder.context, ResourceIds2.user_menu_group_fill_color));
            background.setStrokeColor(ResourceUtils.getColor(holder.context, ResourceIds2.user_menu_group_stroke_color));
            background.setLineColor(ResourceUtils.getColor(holder.context, ResourceIds2.user_menu_group_stroke_color));
            holder.itemView.setBackground(background);
            // applyMargins receives the item view's layout params, which must be
            // MarginLayoutParams for the cast to succeed.
            background.applyMargins((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams());
            holder.bottomDivider.setVisibility(View.GONE);
        } else {
            // The plain branch replaces any grouped drawable left by an earlier bind of this
            // recycled holder.
            holder.itemView.setBackgroundColor(ResourceUtils.getColor(holder.context, ResourceIds2.user_menu_background_color));
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }
    }

    private void onItemClicked(View v) {
        this.listener.onSelect(this.itemData);
    }

    public void setSelectionState(GroupedBackgroundDrawable.Position selectionState) {
        this.selectionState = selectionState;
    }

    public static class UserMenuViewHolder extends BaseViewHolder {
        public final TextView labelView;
        public final View topDivider;
        public final View bottomDivider;

        public UserMenuViewHolder(View itemView, ItemType type) {
            super(itemView, type);
            this.labelView = itemView.findViewById(ResourceIds3.user_menu_label);
            this.topDivider = itemView.findViewById(ResourceIds3.user_menu_top_divider);
            bottomDivider = itemView.findViewById(ResourceIds3.user_menu_bottom_divider);
        }
    }

    /**
     * Callback invoked with the clicked item's MenuData.
     */
    public interface MenuItemSelectListener {
        void onSelect(MenuData data);
    }
}
