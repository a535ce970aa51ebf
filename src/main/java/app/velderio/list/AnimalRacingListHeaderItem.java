/*
 * Header row for a racing list section that shows a title and a subtitle. Both strings are fixed
 * resources picked by two flags of the wrapped header data, not text copied from it. The view
 * holder finds its two text views once, and binding only sets their text.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.StringIds;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.ListItemRacingSevHeader;

public class AnimalRacingListHeaderItem extends VelderioListItem<ListItemRacingSevHeader, AnimalRacingListHeaderItem.AnimalRacingListHeaderViewHolder> {
    public AnimalRacingListHeaderItem(ListItemRacingSevHeader racingSevHeader) {
        super(racingSevHeader);
    }

    @Override
    public String getId() {
        // Every instance returns the same id, the class name, so two header items never differ by
        // id whatever data they wrap.
        return getClass().getName();
    }

    @Override
    public ItemType getType() {
        return ItemType.ANIMAL_RACING_SEV_LIST_HEADER_ITEM;
    }

    @Override
    public void bindViewHolder(AnimalRacingListHeaderViewHolder holder, int position, RecyclerView recyclerView) {
        // Only HORSE_RACING selects the horse-racing title; every other sport value, null
        // included, gets the generic title.
        holder.mTitleText.setText(getItem().getSport() == SportType.HORSE_RACING ? StringIds.sportHorseRacingTitle : StringIds.sportOtherTitle);
        // Quick-result data gets its own subtitle; all other data gets the standard one.
        holder.mSubtitleText.setText(getItem().isQuickResult() ? StringIds.subtitleQuickResult : StringIds.subtitleStandard);
    }

    public static class AnimalRacingListHeaderViewHolder extends BaseViewHolder {
        public final TextView mTitleText;
        public final TextView mSubtitleText;

        public AnimalRacingListHeaderViewHolder(View itemView, ItemType type) {
            super(itemView, type);
            mTitleText = itemView.findViewById(ViewIds.resourceIdTitleText);
            mSubtitleText = itemView.findViewById(ViewIds.resourceIdSubtitleText);
        }
    }
}
