/*
 * Builds and binds a horse-racing meetings section header without an XML layout. The holder
 * constructs a horizontal LinearLayout holding an icon view and a styled title in code, and sets
 * the background, layout params and constant padding once. Binding sets the title text and shows
 * the icon only when VelderioTextResolver maps the item's icon id to a label resource. It then
 * overwrites just the top padding according to whether this is the first section.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import androidx.core.view.ViewCompat;

import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.StringIds;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.core.data.MeetingsSectionHeaderListItem;

import resources.ResourceUtils;

public class MeetingsHeaderItem extends VelderioListItem<MeetingsSectionHeaderListItem, MeetingsHeaderItem.MeetingsHeaderViewHolder> {

    public MeetingsHeaderItem(MeetingsSectionHeaderListItem item) {
        super(item);
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_MEETINGS_SECTION_HEADER;
    }

    @Override
    public void bindViewHolder(MeetingsHeaderViewHolder holder, int position, RecyclerView parent) {
        holder.title.setText(getItem().getTitle());
        // A null result hides the icon. A non-null id is loaded as a drawable and set as the
        // view's background, because icon is a plain View with no image property.
        final Integer labelResId = VelderioTextResolver.getLabelResId(getItem().getIconId());
        if (labelResId != null) {
            holder.icon.setVisibility(View.VISIBLE);
            Drawable drawable = ResourceUtils.getDrawable(holder.icon.getContext(), labelResId);
            ViewCompat.setBackground(holder.icon, drawable);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        // The first section gets 14dp of top padding and later sections get 22dp, the same value
        // the constructor sets.
        final int topMargin = getItem().isFirstSection() ? 14 : 22;
        // Left, right and bottom padding are read back from the view, so only the top edge changes
        // on bind.
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(), DensityUtils.dpToPx(holder.context, topMargin), holder.itemView.getPaddingRight(),
                holder.itemView.getPaddingBottom());

    }

    public static class MeetingsHeaderViewHolder extends BaseViewHolder {

        public TextView title;
        public View icon;

        public MeetingsHeaderViewHolder(LinearLayout itemView, ItemType itemType) {
            super(itemView, itemType);

            final Context context = itemView.getContext();

            itemView.setOrientation(LinearLayout.HORIZONTAL);
            itemView.setBackgroundColor(ResourceUtils.getColor(context, ResourceIds2.meetingsHeaderBackground));

            // The view is created in code, so it needs explicit params: full width, with height
            // wrapping the icon and title.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final int paddingHorizontal = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.horizontalPadding);
            final int paddingVertical = DensityUtils.dpToPx(context, 22);
            final int margin = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.iconMargin);

            // Bottom padding is 0, and the top starts at 22dp until bind replaces it.
            itemView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, 0);

            icon = new View(context);
            final int iconWidth = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.iconWidth);
            final int iconHeight = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.iconHeight);
            icon.setId(ResourceIds3.meetingsHeaderIcon);
            final LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
            iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            iconLayoutParams.rightMargin = margin;
            itemView.addView(icon, iconLayoutParams);

            // Wrapping the context applies the title style to the BaseTextView created from it.
            Context styledContext = new ContextThemeWrapper(context, StringIds.meetingsHeaderTitleStyle);
            title = new BaseTextView(styledContext, null, 0);
            title.setId(ResourceIds3.meetingsHeaderTitle);
            // Zero width with weight 1 lets the title take all the width left after the icon and
            // its right margin.
            final LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            titleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            itemView.addView(title, titleLayoutParams);
        }
    }
}
