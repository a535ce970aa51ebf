/*
 * Binds a league header row from a LeagueHeaderMevListItem, with a title, an optional sport
 * subtitle, an arrow, an extra view and a sport badge. The owner sets the expanded flag, which
 * decides whether the badge shows. Taps on the title and arrow go to onTitleClick, and taps on the
 * subtitle and extra go to onSubtitleClick. Each handler notifies the item only when the matching
 * category id is non-null, which mirrors the visibility rules in bindViewHolder.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.lobby.BitmapUtils;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.LeagueHeaderMevListItem;

public class LeagueHeaderItem2 extends VelderioListItem<LeagueHeaderMevListItem, LeagueHeaderItem2.LeagueHeaderViewHolder> {

    public final View.OnClickListener titleClickListener = this::onTitleClick;
    public final View.OnClickListener subtitleClickListener = this::onSubtitleClick;

    /**
     * This flag is read only in bindViewHolder, so a change takes effect on the next bind of this
     * item.
     */
    public boolean expanded = false;

    public LeagueHeaderItem2(LeagueHeaderMevListItem item) {
        super(item);
    }

    @Override
    public String getId() {
        return getType() + "_" + getItem().getId();
    }

    public ItemType getType() {
        return ItemType.LEAGUE_HEADER;
    }

    @Override
    public void bindViewHolder(LeagueHeaderViewHolder holder, int position, RecyclerView parent) {
        holder.title.setText(getItem().getLeagueName());

        // The badge needs both expanded and a known sport. An UNKNOWN sport hides it even when
        // expanded is true.
        if (expanded && getItem().getSport() != SportType.UNKNOWN) {
            holder.badge.setVisibility(View.VISIBLE);
            BitmapUtils.bindTextViewImage(holder.badge, getItem().getSportIcon(), getItem().getSport());
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        // With no sport name, both subtitle and extra are hidden. Otherwise extra also needs a
        // sport category id, which matches the guard in onSubtitleClick.
        if (getItem().getSportName() == null) {
            holder.subtitle.setVisibility(View.GONE);
            holder.extra.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.extra.setVisibility(getItem().getSportCategoryId() == null ? View.GONE : View.VISIBLE);
            holder.subtitle.setText(getItem().getSportName());
        }
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItem().getTextSize());
        holder.arrow.setVisibility(getItem().getLeagueCategoryId() == null ? View.GONE : View.VISIBLE);
        holder.title.setOnClickListener(titleClickListener);
        holder.arrow.setOnClickListener(titleClickListener);
        holder.subtitle.setOnClickListener(subtitleClickListener);
        holder.extra.setOnClickListener(subtitleClickListener);
    }

    /**
     * The title keeps its listener even when the arrow is hidden. This null check stops those taps
     * from notifying when there is no league category.
     */
    public final void onTitleClick(View v) {
        if (getItem().getLeagueCategoryId() != null) {
            getItem().notifyClicked();
        }
    }

    /**
     * The subtitle may be visible while extra is hidden. Taps on it then arrive without a sport
     * category id and are ignored here.
     */
    public final void onSubtitleClick(View v) {
        if (getItem().getSportCategoryId() != null) {
            getItem().notifySelected();
        }
    }

    public static class LeagueHeaderViewHolder extends BaseViewHolder {

        public final TextView title;
        public final TextView subtitle;
        public final TextView arrow;
        public final TextView extra;
        public final TextView badge;

        public LeagueHeaderViewHolder(View itemView, ItemType viewType) {
            super(itemView, viewType);
            title = itemView.findViewById(ResourceIds3.leagueHeaderTitle);
            subtitle = itemView.findViewById(ResourceIds3.leagueHeaderSubtitle);
            arrow = itemView.findViewById(ResourceIds3.leagueHeaderArrow);
            extra = itemView.findViewById(ResourceIds3.leagueHeaderExtra);
            badge = itemView.findViewById(ResourceIds3.leagueHeaderIcon);
        }
    }
}
