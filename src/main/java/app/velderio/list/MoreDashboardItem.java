/*
 * Binds one entry of the More page dashboard: its title, a count badge, a coloured indicator and
 * an icon, with a tap reported to the supplied listener. loadIcon produces the icon, either by
 * loading an image from the entry's URL or by building a text drawable for known entry types, and
 * reports the result through a callback, with null when no icon applies. bindViewHolder hides the
 * icon first and applies the callback's drawable only if the holder still shows the same position.
 */
package app.velderio.list;

import androidx.core.content.ContextCompat;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ConfigHolder;

import app.ui.TextDrawable;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.core.bean.QuickLink;
import velnedex.corp.velderio.core.more.MorePageItem;

import app.permission.CollectionUtils;

import app.lobby.BitmapUtils;

public class MoreDashboardItem implements ClickableListItem<MoreDashboardItem.MoreDashboardHolder> {

    public final MorePageItem item;
    public final MoreItemClickListener listener;

    public MoreDashboardItem(MorePageItem item, @NonNull MoreItemClickListener listener) {
        this.item = item;
        this.listener = listener;
    }

    @NonNull
    @Override
    public String getId() {
        // The page item's own id identifies the row.
        return item.getId();
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.MORE_DASHBOARD_ITEM;
    }

    public void loadIcon(Context context, final CollectionUtils.ItemConsumer<Drawable> callback) {

        // URL entries without a URL report null right away, which leaves the icon hidden.
        if (item.getImageType() == QuickLink.ImageType.URL) {
            if (item.getImageUrl() != null) {
                BitmapUtils.loadDrawable(context.getResources(), item.getImageUrl(), null, callback);
            } else {
                callback.accept(null);
            }
        } else {
            // Non-URL entries are drawn as bold text; the switch picks the string for each entry
            // type.
            TextDrawable textDrawable = new TextDrawable(context);
            textDrawable.setBoldText(true);
            textDrawable.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_h20));
            textDrawable.setTextColor(ContextCompat.getColor(context, R.color.more_icon_text));

            switch (item.getItemType()) {
                case HISTORY:
                    textDrawable.setText(R.string.icon_history);
                    break;
                case OPENBETS:
                    textDrawable.setText(R.string.icon_open_bets);
                    break;
                case CASHOUTBETS:
                    textDrawable.setText(R.string.icon_cashout);
                    break;
                case EVDENIX:
                    textDrawable.setText(R.string.icon_free_bets);
                    break;
                case LIVEALERTS:
                    textDrawable.setText(R.string.icon_live_alerts);
                    break;
                case SQUADS:
                    // Squads take their text from the current theme and use their own colour and
                    // the smaller h18 size instead of h20.
                    textDrawable.setText(ConfigHolder.getTheme().getSquadsIconText());
                    textDrawable.setTextColor(ContextCompat.getColor(context, R.color.more_icon_squads));
                    textDrawable.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_h18));
                    break;
                default:
                    // Types with no string report null and return early, so the unfilled text
                    // drawable is not delivered.
                    callback.accept(null);
                    return;
            }
            callback.accept(textDrawable);
        }
    }

    /**
     * Maps open bets, cash-out and live alerts to their own indicator colours; every other type,
     * including null, gets the default colour.
     */
    public static int getTypeColor(MorePageItem.ItemType type, @NonNull Context context) {
        if (type == MorePageItem.ItemType.OPENBETS) {
            return ContextCompat.getColor(context, R.color.more_indicator_open_bets);
        } else if (type == MorePageItem.ItemType.CASHOUTBETS) {
            return ContextCompat.getColor(context, R.color.more_indicator_cashout);
        } else if (type == MorePageItem.ItemType.LIVEALERTS) {
            return ContextCompat.getColor(context, R.color.more_indicator_live_alerts);
        } else {
            return ContextCompat.getColor(context, R.color.more_indicator_default);
        }
    }

    @Override
    public void bindViewHolder(@NonNull MoreDashboardHolder holder, int viewPosition, @NonNull RecyclerView view) {
        holder.titleText.setText(item.getTitle());

        // A null or zero count hides the badge. For example, a count of 3 shows "3".
        if(item.getCount() != null && item.getCount() > 0) {
            holder.badgeText.setText(String.valueOf(item.getCount()));
            holder.badgeText.setVisibility(View.VISIBLE);
        } else {
            holder.badgeText.setVisibility(View.GONE);
        }

        if(item.shouldShowIndicator()) {
            // The indicator's background is tinted with the colour getTypeColor picks for the
            // entry type.
            holder.selectedIndicator.getBackground().setColorFilter(getTypeColor(item.getItemType(), holder.context), PorterDuff.Mode.SRC_OVER);
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIndicator.setVisibility(View.GONE);
        }

        // Clearing first stops a recycled holder from showing the previous entry's icon while the
        // new one loads. INVISIBLE keeps the space until the result arrives, and a null result
        // then collapses it with GONE.
        holder.iconView.setImageDrawable(null);
        holder.iconView.setVisibility(View.INVISIBLE);

        loadIcon(view.getContext(), drawable -> {
            // The holder may have been rebound to another position while the icon was loading
            if (holder.getAdapterPosition() == viewPosition) {
                holder.iconView.setImageDrawable(drawable);
                holder.iconView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
                holder.iconView.requestLayout();
            }
        });

        // The listener gets the entry of the item that last bound this holder.
        holder.itemView.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
        listener.onItemClicked(item);
    }

    public static class MoreDashboardHolder extends BaseViewHolder {

        public final TextView titleText;
        public final ImageView iconView;
        public final ConstraintLayout container;
        public final TextView badgeText;
        public final View selectedIndicator;

        public MoreDashboardHolder(@NonNull View view, @NonNull ItemType itemType) {
            super(view, itemType);
            container = view.findViewById(R.id.mainlayout);
            titleText = view.findViewById(R.id.section_header_title);
            badgeText = view.findViewById(R.id.badge);
            iconView = view.findViewById(R.id.label);
            selectedIndicator = view.findViewById(R.id.selection_indicator);
        }
    }

    public interface MoreItemClickListener {
        void onItemClicked(MorePageItem item);
    }
}
