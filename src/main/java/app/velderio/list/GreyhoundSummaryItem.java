/*
 * Shows a greyhound race summary card with a header and six trap rows, one per trap number 1 to 6.
 * For each trap, bindSelections finds the first runner that is not removed, is not a non-runner,
 * and whose racing track text equals the trap number. That runner is bound to the row with price
 * and row click handlers. A trap with no such runner gets a greyed, vacant placeholder. The nested
 * header holder shows distance and grade, a status text, and up to six category icons, and always
 * hides the favourite and info buttons. Row taps reach the race listeners through forEachListener.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.jalvedor.scroll.SpacedAdapter;
import app.live.ResultStatus;
import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.data.EventRacingListItem;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;
import velnedex.corp.velderio.core.data.NextRacesListItem;
import resources.ResourceUtils;

import java.util.List;

public class GreyhoundSummaryItem extends RacingEventAdapter<GreyhoundSummaryItem.GreyhoundSummaryHolder, NextRacesListItem.RaceListener> {

    /**
     * Filter used for vacant-trap icons: it turns the icon grey and half-transparent.
     */
    public final ColorMatrixColorFilter greyFilter;

    public GreyhoundSummaryItem(EventRacingListItem event, NextRacesListItem.RaceListener listener) {
        super(event, listener);
        ColorMatrix m = new ColorMatrix();
        // Saturation 0 gives a grayscale matrix. The array is 4x5 (20 floats), so index length-2 =
        // 18 is the alpha row's alpha coefficient. Setting it to 0.5 halves the icon's opacity.
        m.setSaturation(0);
        float[] v = m.getArray();
        v[v.length - 2] = 0.5f;
        m.set(v);
        greyFilter = new ColorMatrixColorFilter(m);
    }

    @Override
    public void bindSelections(@NonNull GreyhoundSummaryHolder holder, List<ListItemRacingSelection> selections, int position) {
        for (int i = 0; i < holder.rowCount(); ++i) {
            // Trap numbers are 1-based while rows are 0-based, so row 0 holds trap 1 and row 5
            // holds trap 6.
            int trackId = i + 1;
            if (selections != null) {
                RacingSelectionHolder selectionHolder = holder.selectionHolders.get(i);
                boolean won = false;
                for (ListItemRacingSelection selection : selections) {
                    if (!selection.getSelection().isRemoved()) {
                        final Participant p = selection.getParticipant();
                        // Matching is a case-insensitive string comparison of the trap number
                        // against the participant's track text. For example, trap 3 matches track
                        // "3" but not "03".
                        if (p == null || p.isNonRunner() || p.getRacingData() == null || !String.valueOf(trackId).equalsIgnoreCase(p.getRacingData().getTrack())) {
                            continue;
                        }
                        final ListItemRacingSelection sel = selection;
                        final int pos = position;
                        won = true;
                        // The price view and the name colour are reset here because a vacant
                        // placeholder in a recycled row may have made the price INVISIBLE and
                        // greyed the name.
                        selectionHolder.priceView.setVisibility(View.VISIBLE);
                        selectionHolder.bindSelection(trackId, selection);
                        selectionHolder.runnerName.setTextColor(ResourceUtils.resolveColor(holder.context, ResourceIds2.runnerNameTextColor));
                        // A price tap goes through onBackClicked and a row tap through
                        // onLayClicked. Both capture this selection and adapter position.
                        selectionHolder.setPriceClickListener(view -> onBackClicked(sel, pos, view));
                        selectionHolder.setRowClickListener(view -> onLayClicked(sel, pos, view));
                        break;
                    }
                }
                // No eligible runner was found for this trap, so a placeholder is shown instead.
                // The row's earlier click listeners are not cleared here.
                if (!won) {
                    // No runner in this trap: show a greyed-out placeholder row
                    Context c = selectionHolder.itemView.getContext();
                    Drawable drawable = selectionHolder.loadIcon(c, String.valueOf(trackId));
                    // loadIcon can return null, so the filter is applied only when there is an
                    // icon. The icon is set even when it is null, which clears any earlier icon.
                    if (drawable != null)
                        drawable.setColorFilter(greyFilter);
                    selectionHolder.icon.setImageDrawable(drawable);
                    selectionHolder.runnerName.setText(StringRes.vacantTrap);
                    selectionHolder.runnerName.setTextColor(ResourceUtils.getColor(c, ResourceIds2.vacantTrapTextColor));
                    // The second price is hidden completely. The main price is made INVISIBLE, so
                    // it still holds its space and vacant rows stay aligned with occupied ones.
                    selectionHolder.priceView2.setVisibility(View.GONE);
                    selectionHolder.priceView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public final void onBackClicked(final ListItemRacingSelection selection, final int position, View view) {
        // Tells every registered race listener that this selection was removed.
        forEachListener(l -> l.onSelectionRemoved(selection, position));
    }

    public final void onLayClicked(final ListItemRacingSelection selection, final int position, View view) {
        // Tells every registered race listener that this selection was added.
        forEachListener(l -> l.onSelectionAdded(selection, position));
    }

    @Override
    public void bindViewHolder(@NonNull GreyhoundSummaryHolder holder, int position, RecyclerView parent) {
        // The width is set after the base bind so that it is the value in place, giving the card
        // the peek width from SpacedAdapter. That width depends on the parent's context.
        super.bindViewHolder(holder, position, parent);
        final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = SpacedAdapter.getPeekWidth(parent.getContext());
    }

    @Override
    public ItemType getType() {
        return ItemType.GREYHOUNDS_HOME_EVENT_SUMMARY;
    }

    public static class GreyhoundSummaryHolder extends RacingEventAdapter.EventViewHolder<RacingSelectionHolder> {

        public GreyhoundSummaryHolder(View view, ItemType type) {
            super(view, type, ViewResources.greyhoundHeaderLayout);
        }

        @Override
        public int rowCount() {
            // Six trap rows, which matches the six header image slots below.
            return 6;
        }

        @Override
        public void addHeaderRows(@NonNull LayoutInflater layoutInflater, ViewGroup parent, int layoutId) {
            // The header layout is inflated without attaching, then added explicitly, and becomes
            // the presenter the base holder delegates header binding to.
            View view = layoutInflater.inflate(layoutId, parent, false);
            presenter = new GreyhoundSelectionHolder(view);
            parent.addView(view);
        }

        @Override
        public RacingSelectionHolder createRow(View itemView) {
            return new RacingSelectionHolder(itemView, ItemType.GREYHOUNDS_SELECTION_ITEM);
        }

        /**
         * Header presenter for a greyhound card. It shows distance and grade in place of a price,
         * a status word for the race state, and the category icons.
         */
        public static class GreyhoundSelectionHolder extends RacingEventViewHolder {

            public final ViewGroup imageContainer;
            public final ImageView[] imageViews;

            public GreyhoundSelectionHolder(View itemView) {
                super(itemView);
                imageContainer = itemView.findViewById(ResourceIds3.greyhoundImagesContainer);
                imageViews = new ImageView[6];
                imageViews[0] = itemView.findViewById(ResourceIds3.greyhoundImage1);
                imageViews[1] = itemView.findViewById(ResourceIds3.greyhoundImage2);
                imageViews[2] = itemView.findViewById(ResourceIds3.greyhoundImage3);
                imageViews[3] = itemView.findViewById(ResourceIds3.greyhoundImage4);
                imageViews[4] = itemView.findViewById(ResourceIds3.greyhoundImage5);
                imageViews[5] = itemView.findViewById(ResourceIds3.greyhoundImage6);

            }

            @NonNull
            public static String formatDistance(Context context, @NonNull Event event) {
                // Distance " 480 " with grade "A3" gives "480m - <grade label> A3". With no
                // category it gives "". With a grade but no distance the result starts with " - ".
                String distance = "";
                Event.EventCategory category = event.getCategory();
                if (category != null) {
                    String d = category.getDistance();
                    if (d != null) {
                        distance = d.trim() + "m";
                    }
                    String sub = category.getGrade();
                    if (!StringUtils.isEmpty(sub)) {
                        distance += " - " + context.getString(StringRes.gradeLabel) + " " + sub;
                    }
                }

                return distance;
            }

            @Override
            public void bindContent(@NonNull EventRacingListItem item, NextRacesListItem.RaceListener listener) {
                String distance = formatDistance(itemView.getContext(), item.getEvent());
                // An empty distance makes the text INVISIBLE rather than GONE, so the header
                // layout keeps its shape.
                priceText.setVisibility(distance.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                priceText.setText(distance);
            }

            @Override
            public String statusTextFor(@NonNull ResultStatus status) {
                // The checks run in order, so an abandoned race reports abandoned even if other
                // flags are set. Any other state returns an empty string.
                if (status.isAbandoned()) {
                    return itemView.getResources().getString(StringRes.statusAbandoned);
                } else if (status.isResulted()) {
                    return itemView.getResources().getString(StringRes.statusResulted);
                } else if (status.isRaceOff()) {
                    return itemView.getResources().getString(StringRes.statusRaceOff);
                }
                return "";
            }

            @Override
            public void bindExtras(@NonNull EventRacingListItem item, @NonNull NextRacesListItem.RaceListener listener) {
                Event.EventCategory category = item.getEvent().getCategory();
                // Icons are hidden once the race is off, or when there is no category or no icon
                // names. INVISIBLE keeps the container's space.
                if (item.getEvent().getResultStatus().isRaceOff() || category == null || category.getIconNames().isEmpty()) {
                    imageContainer.setVisibility(View.INVISIBLE);
                    return;
                }
                boolean hasImages = false;
                final List<String> assets = category.getIconNames();
                // Icon name i goes to image slot i. A name that can't be resolved to a drawable
                // hides only its own slot.
                for (int i = 0; i < assets.size(); ++i) {
                    final String assetName = assets.get(i);
                    final Drawable d = DensityUtils.getDrawableByName(this.context, assetName);
                    if (d != null) {
                        hasImages = true;
                        imageViews[i].setImageDrawable(d);
                        imageViews[i].setVisibility(View.VISIBLE);
                    } else {
                        imageViews[i].setVisibility(View.GONE);
                    }
                }
                // Unused trailing slots are hidden so a recycled header shows no icons from a race
                // it showed earlier.
                for (int i = assets.size(); i < imageViews.length; ++i) {
                    imageViews[i].setVisibility(View.GONE);
                }
                // The container shows only when at least one icon name resolved to a drawable.
                if (hasImages) {
                    imageContainer.setVisibility(View.VISIBLE);
                } else {
                    imageContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void updateFavouriteButton(@NonNull EventRacingListItem item, NextRacesListItem.RaceListener listener) {
                // The layout may not contain these buttons, hence the null checks. When present,
                // they are always hidden for greyhound cards.
                if (favouriteButton != null) {
                    favouriteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void updateInfoButton(@NonNull EventRacingListItem item, NextRacesListItem.RaceListener listener) {
                if (infoButton != null) {
                    infoButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
