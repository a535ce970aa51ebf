/*
 * List item for the regulation footer: binding hands the stored callback to the footer view and
 * reloads it. The generic bind entry point casts the holder and calls the typed bind, while
 * payload, click and sticky behavior come from the shared defaults. The holder's item view must
 * itself be the footer view.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.RegulationFooterView;
import velnedex.corp.velderio.core.regulation_footer.RegulationFooterMarker;

public class RegulationFooterItem implements ClickableListItem {
    /**
     * Public and mutable; whatever is held at bind time reaches the footer view.
     */
    public RegulationFooterMarker callback;

    public RegulationFooterItem(RegulationFooterMarker callback) {
        this.callback = callback;
    }

    public void bindViewHolder(RegulationFooterViewHolder holder, int position, RecyclerView parent) {
        // The callback is set before reloadBrowsers, so the reload already sees it.
        RegulationFooterViewHolder.getFooterView(holder).setCallback(callback);
        RegulationFooterViewHolder.getFooterView(holder).reloadBrowsers();
    }

    @Override
    public Object getPayload() {
        return ListItemDefaults.defaultPayload(this);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, RecyclerView parent) {
        // The holder must be a RegulationFooterViewHolder, or the cast throws ClassCastException.
        bindViewHolder((RegulationFooterViewHolder) holder, position, parent);
    }

    @Override
    public void bindPayload(RecyclerView.ViewHolder holder, Object payload, int position, RecyclerView parent) {
        ListItemDefaults.defaultBindPayload(this, holder, payload, position, parent);
    }

    @Override
    public String getId() {
        // Derived from the type alone, so every footer item shares one id.
        return getType().toString();
    }

    @Override
    public ItemType getType() {
        return ItemType.REGULATORY_ITEM_LOBBY;
    }

    @Override
    public void onClick(View v) {
        ListItemDefaults.defaultOnClick(this, v);
    }

    @Override
    public boolean isSticky() {
        return ListItemDefaults.defaultIsSticky(this);
    }

    public static class RegulationFooterViewHolder extends BaseViewHolder {
        public final RegulationFooterView footerView;

        public RegulationFooterViewHolder(View itemView, ItemType itemType) {
            super(itemView, itemType);
            // Full width, with height wrapping its content, replacing any layout params the view
            // had.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The item view must be a RegulationFooterView; any other view type throws here.
            footerView = (RegulationFooterView) itemView;
        }

        public static RegulationFooterView getFooterView(RegulationFooterViewHolder holder) {
            return holder.footerView;
        }
    }
}
