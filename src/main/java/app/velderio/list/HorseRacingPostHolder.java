/*
 * Holds the title and details text views for a horse racing post row, with the view type fixed to
 * HORSE_RACING_POST_ITEM instead of passed in.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.R;

public class HorseRacingPostHolder extends BaseViewHolder {

    public final TextView postTitle;
    public final TextView postDetails;

    public HorseRacingPostHolder(@NonNull View itemView) {
        super(itemView, ItemType.HORSE_RACING_POST_ITEM);
        postTitle = itemView.findViewById(R.id.tv_head);
        postDetails = itemView.findViewById(R.id.tv_info);
    }
}
