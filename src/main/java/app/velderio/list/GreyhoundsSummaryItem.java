/*
 * Binds a greyhound race summary row, adding two things to the shared animal-racing summary
 * binding: a distance-and-going caption and a strip of up to six category icons. bindContent first
 * runs the parent binding, then shows or hides the icon strip depending on which icon names
 * resolve to drawables. The caption is built separately in bindEventName from the same event
 * category.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.lobby.DensityUtils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Event.EventCategory;
import velnedex.corp.velderio.core.data.NextRacesListItem;
import velnedex.corp.velderio.core.single_event.data.AnimalRacingSEVSummaryData;

import java.util.List;

public class GreyhoundsSummaryItem extends AnimalRacingSummaryItem<GreyhoundsSummaryItem.GreyhoundsSummaryViewHolder> {

    public GreyhoundsSummaryItem(AnimalRacingSEVSummaryData summary, NextRacesListItem.RaceListener raceSelectedListener) {
        super(summary, raceSelectedListener);
    }

    @Override
    public ItemType getType() {
        return ItemType.GREYHOUNDS_SUMMARY_SEV_ITEM;
    }

    public static class GreyhoundsSummaryViewHolder extends AnimalRacingSummaryViewHolder {

        public final ImageView[] icons;
        public final ViewGroup container;

        /**
         * Looks up the icon container and the six fixed icon slots once per holder, so each bind
         * only updates their images and visibility.
         */
        public GreyhoundsSummaryViewHolder(View itemView, ItemType type) {
            super(itemView, type);
            container = itemView.findViewById(ResourceIds3.icons_container);
            // Top and bottom padding are forced to 10dp while the layout's own left and right
            // padding are kept.
            container.setPadding(container.getPaddingLeft(),  DensityUtils.dpToPx(itemView.getContext(), 10),
                    container.getPaddingRight(), DensityUtils.dpToPx(itemView.getContext(), 10));
            // The slot count is fixed at six, and bindContent indexes this array with the
            // category's icon positions.
            icons = new ImageView[6];
            icons[0] = itemView.findViewById(ResourceIds3.icon_1);
            icons[1] = itemView.findViewById(ResourceIds3.icon_2);
            icons[2] = itemView.findViewById(ResourceIds3.icon_3);
            icons[3] = itemView.findViewById(ResourceIds3.icon_4);
            icons[4] = itemView.findViewById(ResourceIds3.icon_5);
            icons[5] = itemView.findViewById(ResourceIds3.icon_6);
        }

        /**
         * Builds the caption from the event category. It stays empty when there is no category, or
         * when the category has neither a distance nor a non-empty going.
         */
        @Override
        public void bindEventName(@NonNull AnimalRacingSEVSummaryData summary) {
            String name = "";

            final EventCategory category = summary.mEvent.getEventCategory();
            if (category != null) {
                String distance = category.getDistance();
                // Surrounding whitespace is trimmed before the metre suffix is added, so a
                // distance of " 480 " becomes "480m".
                if (distance != null)
                    name = distance.trim() + "m";
                String going = category.getGoing();
                // The going part is appended even when the distance was null. A going of "Good"
                // with no distance gives " - <going label> Good".
                if (!StringUtils.isEmpty(going))
                    name += " - " + itemView.getContext().getString(StringRes.going_label) + " " + going;
            }

            // An empty caption collapses the text view with GONE, so it takes no space in the row.
            summaryText.setVisibility(name.length() == 0 ? View.GONE : View.VISIBLE);
            summaryText.setText(name);
        }

        /**
         * Runs the shared summary binding first, then binds the icon strip for this event.
         */
        @Override
        public void bindContent(RecyclerView recycler, AnimalRacingSEVSummaryData summary, NextRacesListItem.RaceListener raceSelectedListener, int position) {
            super.bindContent(recycler, summary, raceSelectedListener, position);
            final Event event = summary.mEvent;
            final EventCategory category = event.getEventCategory();
            // The whole strip is hidden for a hidden event, a missing category or an empty icon
            // list, and no slot is touched in that case.
            if (event.isHidden() || category == null || category.getIconNames().isEmpty()) {
                container.setVisibility(View.GONE);
                return;
            }

            final List<String> icons = category.getIconNames();
            boolean showGroup = false;
            // Icon i goes into slot i. A name whose drawable lookup returns null hides only its
            // own slot, so the other icons keep their positions.
            for (int i = 0; i < icons.size(); i++) {
                final String iconName = icons.get(i);
                final Drawable image = DensityUtils.getDrawableByName(context, iconName);
                if (image != null) {
                    this.icons[i].setImageDrawable(image);
                    this.icons[i].setVisibility(View.VISIBLE);
                    showGroup = true;
                } else {
                    this.icons[i].setVisibility(View.GONE);
                }
            }
            // Slots past the end of the icon list are hidden, so icons from a previously bound,
            // longer list do not linger in a recycled holder.
            for (int i = icons.size(); i < this.icons.length; i++)
                this.icons[i].setVisibility(View.GONE);

            // The container is shown only if at least one drawable resolved. If every name fails,
            // the whole strip is hidden rather than left as empty padding.
            if (showGroup) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

}
