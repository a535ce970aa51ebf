/*
 * Renders a league header row with a country flag, the league name at a configurable size, and an
 * expand arrow. The arrow is shown only when the league has a category id. The title and the arrow
 * share one listener bound to onFlagClick. The flag drawable is resolved by VelderioTextResolver
 * from the item's country, with defaultFlag passed as the fallback resource.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.core.data.LeagueHeaderFlagListItem;

public class LeagueHeaderFlagItem extends VelderioListItem<LeagueHeaderFlagListItem, LeagueHeaderFlagItem.LeagueHeaderFlagViewHolder> {

    /**
     * Created once per item, so every bind reuses the same listener instance rather than building
     * a new one.
     */
    public final View.OnClickListener clickListener = this::onFlagClick;

    /**
     * The size is in scaled pixels (sp) and is applied on every bind. It defaults to 13 and can be
     * changed before the next bind.
     */
    public int textSize = 13;

    public LeagueHeaderFlagItem(LeagueHeaderFlagListItem item) {
        super(item);
    }

    @Override
    public String getId() {
        // Prefixing the type string and an underscore keeps these ids apart from other item kinds
        // that wrap the same league id.
        return getType() + "_" + getItem().getId();
    }

    public ItemType getType() {
        return ItemType.LEAGUE_HEADER_WITH_FLAG;
    }

    @Override
    public void bindViewHolder(LeagueHeaderFlagViewHolder holder, int position, RecyclerView parent) {
        holder.title.setText(getItem().getLeagueName());
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // A null category id hides the arrow. The listener is still attached below, so the title
        // stays clickable either way.
        holder.expandArrow.setVisibility(getItem().getLeagueCategoryId() == null ? View.GONE : View.VISIBLE);
        holder.title.setOnClickListener(clickListener);
        holder.expandArrow.setOnClickListener(clickListener);
        Drawable drawable = VelderioTextResolver.getIconDrawableOrDefault(getItem().getCountry(), holder.itemView.getContext(),
                ResourceIdsSecondary.defaultFlag);
        holder.flagIcon.setImageDrawable(drawable);
    }

    private void onFlagClick(View v) {
        getItem().getCallback();
    }

    public static class LeagueHeaderFlagViewHolder extends BaseViewHolder {

        public final TextView title;
        public final TextView expandArrow;
        public final ImageView flagIcon;

        public LeagueHeaderFlagViewHolder(View itemView, ItemType viewType) {
            super(itemView, viewType);
            title = itemView.findViewById(ResourceIds3.leagueHeaderTitle);
            expandArrow = itemView.findViewById(ResourceIds3.leagueHeaderArrow);
            flagIcon = itemView.findViewById(ResourceIds3.leagueHeaderIcon);
        }
    }
}
