/*
 * Tappable league header row in an in-play list: binding shows the league name, an optional sport
 * label and a collapse-state label, and a tap asks the league's listener to flip its collapse
 * state. An optional background color set on the item overrides the layout's background, which the
 * holder saves when it is created.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.lobby.BitmapUtils;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.in_play.InPlayPresenter;

public class LeagueHeaderItem extends VelderioListItem<InPlayPresenter.LeagueListItem, LeagueHeaderItem.LeagueHeaderViewHolder> implements View.OnClickListener {
    /**
     * Zero means no override; as a consequence a fully transparent color cannot be applied through
     * this field.
     */
    public int backgroundColor = 0;

    public LeagueHeaderItem(InPlayPresenter.LeagueListItem item) {
        super(item);
    }

    @Override
    public ItemType getType() {
        // Always reports the collapsed header type, whether the league is collapsed or not.
        return ItemType.LEAGUE_HEADER_COLLAPSED;
    }

    @Override
    public void bindViewHolder(LeagueHeaderViewHolder holder, int position, RecyclerView parent) {
        InPlayPresenter.LeagueListItem item = getItem2();

        holder.nameText.setText(item.leagueName);
        // Without a sport the label is removed from the layout instead of being left empty.
        if (item.sport != null) {
            holder.sportLabel.setVisibility(View.VISIBLE);
            BitmapUtils.bindTextViewImage(holder.sportLabel, item.sportIconUrl, item.sport);
        } else {
            holder.sportLabel.setVisibility(View.GONE);
        }
        // The label follows the data's current collapse flag; the item itself never changes that
        // flag.
        holder.collapseText.setText(item.isCollapsed ? StringRes.leagueHeaderCollapsed : StringRes.leagueHeaderExpanded);
        // The whole row is the touch target, and the item itself handles the click.
        holder.itemView.setOnClickListener(this);
        // A value of 0 restores the layout's own background, so a recycled holder does not keep
        // an earlier item's color.
        if (this.backgroundColor != 0) {
            holder.itemView.setBackground(new ColorDrawable(backgroundColor));
        } else {
            holder.itemView.setBackground(holder.defaultBackground);
        }
    }

    @Override
    public void onClick(View v) {
        InPlayPresenter.LeagueListItem.LeagueCollapseListener listener = getItem2().getCallback();
        if (listener != null) {
            // Sends the opposite of the current flag, e.g. a collapsed league requests false; with
            // no listener the tap does nothing.
            listener.onLeagueCollapseChanged(getItem2().getId(), !getItem2().isCollapsed);
        }
    }

    public static class LeagueHeaderViewHolder extends BaseViewHolder {
        public final TextView nameText;
        public final TextView sportLabel;
        public final TextView collapseText;
        public final Drawable defaultBackground;

        public LeagueHeaderViewHolder(View itemView, ItemType itemType) {
            super(itemView, itemType);

            // Saved before any binding touches the view, so it holds the layout's own background
            // for later restores.
            defaultBackground = itemView.getBackground();

            nameText = itemView.findViewById(ResourceIds3.leagueName);
            sportLabel = itemView.findViewById(ResourceIds3.leagueSportIcon);
            collapseText = itemView.findViewById(ResourceIds3.leagueCollapseText);
        }
    }
}
