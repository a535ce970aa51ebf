/*
 * Holds the views of a horse racing badge row and reads its three margin sizes in pixels once,
 * when the holder is created.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.TextView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;

public class HorseRacingBadgeViewHolder   extends BaseViewHolder {
    public final TextView titleText;
    public final TextView subtitleText;
    public final int badgeMarginTop;
    public final int badgeMarginBottom;
    public final int badgeMarginEnd;

    public HorseRacingBadgeViewHolder(View view) {
        super(view, ItemType.HORSE_RACING_BADGE_ITEM);
        titleText = (TextView) view.findViewById(ResourceIds3.badgeTitle);
        subtitleText = view.findViewById(ResourceIds3.badgeSubtitle);
        badgeMarginTop = view.getResources().getDimensionPixelSize(ResourceIdsPrimary.badgeMarginTop);
        // The bottom and end margins both come from the same dimension resource, so they are
        // always equal.
        badgeMarginBottom = view.getResources().getDimensionPixelSize(ResourceIdsPrimary.badgeMargin);
        badgeMarginEnd = view.getResources().getDimensionPixelSize(ResourceIdsPrimary.badgeMargin);
    }
}
