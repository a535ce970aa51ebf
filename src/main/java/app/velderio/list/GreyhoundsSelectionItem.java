/*
 * Binds greyhound runner rows in a racing list. The item only reports its list type, and
 * GreyhoundsSelectionHolder overrides DescriptionViewHolder hooks to do the binding. It hides the
 * bet button and some detail views, puts the rating in the price slot and the trainer in the
 * handicap slot, and uses a non-empty spotlight both as the description and as the special-market
 * signal. Row images come from a per-track drawable held in a static cache; a silk image replaces
 * it when a URL exists.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.lobby.BitmapUtils;
import app.lobby.DensityUtils;
import app.live.ResultStatus;

import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class GreyhoundsSelectionItem extends RacingSelectionWithDescriptionItem {

    public GreyhoundsSelectionItem(ListItemRacingSelection selection, SelectionClickListener listener, OnSelectionClickListener callback) {
        super(selection, listener, callback);
    }

    @Override
    public ItemType getType() {
        return ItemType.GREYHOUNDS_SELECTION_WITH_DESCRIPTION_ITEM;
    }

    public static class GreyhoundsSelectionHolder extends DescriptionViewHolder {

        /**
         * Static, so a loaded drawable is reused by every holder of this class and by
         * GreyhoundsVacantHolder, which keys the same map by position text rather than by track.
         * Failed loads are not stored, so they are retried on the next bind.
         */
        public static final Map<String, Drawable> drawableCache = new HashMap<>();

        public GreyhoundsSelectionHolder(View itemView) {
            super(itemView);
            // The view with hiddenIconId is hidden once at construction, and no bind method here
            // shows it again.
            itemView.findViewById(ViewIds.hiddenIconId).setVisibility(View.GONE);
        }

        @Override
        public void bindExtra(ListItemRacingSelection positionedSelection, int itemCount) {
            super.bindExtra(positionedSelection, itemCount);
            // Runs after super.bindExtra so these three views end up hidden whatever the base bind
            // set.
            detailFour.setVisibility(View.GONE);
            detailOne.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        }

        @Override
        public void bindPrice(Participant.RaceRunnerData data) {
            // The price slot shows the runner's rating rather than a price, with "-" as the
            // fallback given to getRatingOrDefault.
            priceValue.setText(data.getRatingOrDefault("-"));
            priceLabel.setText(StringRes.priceLabelText);
            priceLabel.setVisibility(View.VISIBLE);
            priceValue.setVisibility(View.VISIBLE);
        }

        @Override
        public void bindBetButton(ListItemRacingSelection item, WeakReference<OnSelectionClickListener> selectionClickListenerWeakReference) {
            // The button is hidden and its listener dropped, so no bet is placed from it.
            betButton.setVisibility(View.GONE);
            betButton.setOnClickListener(null);
        }

        @Override
        public void bindHandicap(Participant.RaceRunnerData data) {
            // The handicap slot shows the trainer name, and an empty trainer shows "-".
            handicapValue.setText(StringUtils.isEmpty(data.getTrainer()) ? "-" : data.getTrainer());
            handicapLabel.setText(StringRes.handicapLabelText);
            handicapLabel.setVisibility(View.VISIBLE);
            handicapValue.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldShowPrice(Participant.RaceRunnerData data) {
            // Price and handicap are shown for any runner with racing data, since bindPrice and
            // bindHandicap supply "-" for missing values.
            return data != null;
        }

        @Override
        public boolean shouldShowExtra(Participant.RaceRunnerData data) {
            // Extras appear only when the runner has recent race positions.
            // getLastRacePositionsJoined("") joins them with no separator, and the joined text
            // must be non-empty.
            return data != null && !StringUtils.isEmpty(data.getLastRacePositionsJoined(""));
        }

        @Override
        public boolean isSpecialMarket(Event event, Participant participant) {
            ResultStatus status = event.getResultStatus();
            // A runner counts as special only while the result is neither settled nor void and it
            // has a non-empty spotlight. Once the race is settled or void, the spotlight no longer
            // marks it.
            return !status.isSettled() &&
                    !status.isVoid() &&
                    participant.getRacingData() != null &&
                    !StringUtils.isEmpty(participant.getRacingData().getSpotlight());
        }

        @Override
        public boolean hasDescription(ListItemRacingSelection item) {
            final Participant participant = item.getParticipant();
            // A selection with no participant has no description. Otherwise the spotlight text
            // decides, matching the spotlight test in isSpecialMarket.
            if (participant == null) {
                return false;
            }

            final Participant.RaceRunnerData racingData = participant.getRacingData();
            return racingData != null && !StringUtils.isEmpty(racingData.getSpotlight());
        }

        @Override
        public boolean shouldShowHandicap(Participant.RaceRunnerData data) {
            return data != null;
        }

        @Override
        public void initViews(View itemView) {

        }

        public Drawable loadIcon(Context context, String track) {
            return DensityUtils.loadDrawable(context, track);
        }

        public void clearTint(Drawable d) {
            if (d != null)
                d.setColorFilter(null);
        }

        @Override
        public void bindImage(int position, ListItemRacingSelection selection) {

            Drawable icon = null;
            String track = null;

            // we default to putting the track in the image view
            if (selection.getParticipant() != null && selection.getParticipant().getRacingData() != null) {
                track = selection.getParticipant().getRacingData().getTrack();
                // Looked up by track name. The first bind for a track loads the drawable and
                // stores it, and later binds reuse that same Drawable object.
                icon = drawableCache.get(track);
                if (icon == null) {
                    icon = loadIcon(itemView.getContext(), track);
                    if (icon != null)
                        drawableCache.put(track, icon);
                }
            }
            // Cached drawables are shared, so the colour filter is reset on each bind.
            // GreyhoundsVacantHolder overrides clearTint to apply its grey filter instead.
            clearTint(icon);
            String url = null;
            if (selection.getParticipant() != null && selection.getParticipant().getRacingData() != null)
                url = selection.getParticipant().getRacingData().getSilkUrl();

            // A non-empty silk URL wins and is loaded into the image view together with the track
            // drawable. Otherwise the track drawable, possibly null, is set directly.
            if (!StringUtils.isEmpty(url))
                BitmapUtils.loadImageWithDrawable(this.icon, url, icon);
            else
                this.icon.setImageDrawable(icon);
        }

        @Override
        public int getImageHeight() {
            Resources resources = itemView.getResources();
            return resources.getDimensionPixelSize(ResourceIdsPrimary.imageHeight);
        }

        @Override
        public int getImageWidth() {
            // Returning the height dimension for both sides makes the image square.
            Resources resources = itemView.getResources();
            // width uses the height dimension
            return resources.getDimensionPixelSize(ResourceIdsPrimary.imageHeight);
        }
    }
}
