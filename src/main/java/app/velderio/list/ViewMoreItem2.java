/*
 * Builds a "view more" or "view less" toggle row whose text, glyph and colours follow the wrapped
 * ViewMoreListItem on each bind. Clicks call the data item's triggerCallback, and a new expanded
 * state shows only after the row is bound again. Callers set backgroundStyle and showDivider
 * before binding; these choose between a grouped drawable background and a plain colour with an
 * optional divider. The text, glyph and colour getters are public and non-final, so a subclass can
 * replace them while bindViewHolder keeps the same steps.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.GroupedBackgroundDrawable;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.ListItemEntry;
import velnedex.corp.velderio.core.data.ViewMoreListItem;

public class ViewMoreItem2<VH extends ViewMoreItem2.ViewMoreHolder> extends VelderioListItem<ViewMoreListItem, VH> {

    /**
     * UNDEFINED means no grouped background. Any other position makes bind use
     * GroupedBackgroundDrawable and hide the divider.
     */
    public GroupedBackgroundDrawable.Position backgroundStyle = GroupedBackgroundDrawable.Position.UNDEFINED;
    /**
     * This is read only when backgroundStyle is UNDEFINED.
     */
    public boolean showDivider = true;

    public ViewMoreItem2(ListItemEntry<ViewMoreListItem> item) {
        super(item);
    }

    private void onViewMoreClick(View v) {
        getItem2().triggerCallback();
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.VIEW_MORE;
    }

    public void applyBackgroundColor(ViewMoreHolder holder, int color) {
        // color is a colour resource id, resolved here against the item view's resources.
        holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(color));
    }

    public String getToggleText(Context context, boolean expanded) {
        return context.getResources().getString(expanded ? StringRes.expandedGlyph : StringRes.collapsedGlyph);
    }

    public String getViewMoreText(Context context) {
        return context.getString(StringRes.viewMoreLabel);
    }

    public String getViewLessText(Context context) {
        return context.getString(StringRes.viewLessLabel);
    }

    @ColorRes
    public int getTextColor(boolean isAccaHub) {
        // Returns a colour resource id, not a colour; callers resolve it.
        return isAccaHub ? ResourceIds2.accaHubText : ResourceIds2.defaultViewMoreText;
    }

    @Override
    public void bindViewHolder(@NonNull VH holder, int position, RecyclerView parent) {
        Context context = holder.itemView.getContext();
        String text = getItem2().isExpanded() ? getViewLessText(context) : getViewMoreText(context);
        String toggleText = getToggleText(context, getItem2().isExpanded());
        // The acca-hub look is chosen by the data item's own type, VIEW_MORE_BB_ACCA, not by this
        // row's type, which is always VIEW_MORE.
        boolean isAccaHub = getItem2().getType() == ItemType.VIEW_MORE_BB_ACCA;
        int backgroundColor = isAccaHub ? ResourceIds2.accaHubBackground : android.R.color.transparent;
        @ColorRes int textColor = getTextColor(isAccaHub);

        holder.titleView.setTextColor(context.getResources().getColor(textColor));
        holder.iconView.setTextColor(context.getResources().getColor(textColor));

        if (backgroundStyle != GroupedBackgroundDrawable.Position.UNDEFINED) {
            GroupedBackgroundDrawable drawable = new GroupedBackgroundDrawable(context, backgroundStyle);
            holder.itemView.setBackground(drawable);
            // The drawable adjusts the item view's existing margin params in place.
            drawable.applyMargins((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams());
            // dividerView is null when the layout has no divider view, hence the null checks.
            if (holder.dividerView != null) {
                holder.dividerView.setVisibility(View.GONE);
            }
        } else {
            // Rows that are not acca-hub rows get the transparent system colour.
            applyBackgroundColor(holder, backgroundColor);
            if (holder.dividerView != null) {
                holder.dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
            }
        }

        holder.titleView.setText(text);
        holder.iconView.setText(toggleText);

        holder.itemView.setOnClickListener(this::onViewMoreClick);
    }

    public void setBackgroundStyle(GroupedBackgroundDrawable.Position backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public ViewMoreItem2(ViewMoreListItem item) {
        super(item);
    }

    public static class ViewMoreHolder extends BaseViewHolder {

        public final TextView titleView;
        public final FontIconView iconView;
        public final View dividerView;

        public ViewMoreHolder(View itemView, ItemType itemType) {
            super(itemView, itemType);
            titleView = itemView.findViewById(ResourceIds3.viewMoreTitle);
            iconView = itemView.findViewById(ResourceIds3.viewMoreIcon);
            dividerView = itemView.findViewById(ResourceIds3.viewMoreDivider);
        }
    }
}
