/*
 * Base class for list items that show one racing selection. It binds the selection to a holder and
 * reports price taps to a listener held only by a weak reference. The nested horse racing holder
 * adds a jockey line with the weight allowance and bolds its title. It also shows jersey number,
 * track and finishing position, and fixes the runner image size.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.config.ConfigHolder;
import app.lobby.DensityUtils;
import app.ui.CustomTypefaceSpan;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.data.ListItemMevSelection;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;

import java.lang.ref.WeakReference;

import evtavio.MyBetParticipantItem;

public abstract class RacingSelectionItem<T extends RacingEventAdapter.SelectionViewHolder> extends VelderioListItem<ListItemRacingSelection, T> {
    /**
     * A weak reference, so this item does not keep the listener alive. Taps after the listener has
     * been collected are dropped.
     */
    public final WeakReference<SelectionClickListener> listenerRef;

    public RacingSelectionItem(ListItemRacingSelection item, SelectionClickListener listener) {
        super(item);
        listenerRef = new WeakReference<>(listener);
    }

    public final void notifySelected(int position, ListItemRacingSelection item, View view) {
        SelectionClickListener listener = listenerRef.get();
        if (listener != null) {
            listener.onSelectionClicked(position, item);
        }
    }

    public void bindSelectionItem(T holder, int position, RecyclerView parent) {
        final ListItemRacingSelection item = getItem();
        // The holder gets position minus one, so adapter position 3 binds as 2. The click listener
        // still reports the unadjusted position.
        holder.bindSelection(position - 1, item);
        // The price listener is attached only when there is a selection, so rows without one get
        // no new price handler.
        if (item.getSelection() != null) {
            holder.setPriceClickListener(view -> notifySelected(position, item, view));
        }
    }

    public interface SelectionClickListener {
        void onSelectionClicked(int position, ListItemMevSelection selection);
    }

    public static class HorseRacingSelectionHolder extends RacingEventAdapter.SelectionViewHolder {

        public final TextView oddsText;
        public final TextView countText;
        public final TextView suffixText;

        public HorseRacingSelectionHolder(View view, ItemType type) {
            super(view, type);
            oddsText = view.findViewById(ResourceIds3.selectionJockeyText);
            oddsText.setVisibility(View.VISIBLE);
            countText = view.findViewById(ResourceIds3.selectionNumberText);
            countText.setVisibility(View.VISIBLE);
            suffixText = view.findViewById(ResourceIds3.selectionTrackText);
            suffixText.setVisibility(View.VISIBLE);
            // These views are forced visible when the holder is created, and bindExtra later
            // decides per row whether the count and suffix show.
            view.findViewById(ResourceIds3.selectionDetailsView).setVisibility(View.VISIBLE);

        }

        @Override
        public void setRowVisible(boolean visible) {
            // INVISIBLE keeps the row's height, so hidden rows leave a gap instead of collapsing.
            itemView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void bindExtra(ListItemRacingSelection data, int position) {
            super.bindExtra(data, position);
            String weightTitle = itemView.getResources().getString(StringRes.jockeyTitle);
            // The jockey line is built as "<title> <jockey>" plus " (<allowance>)" when the weight
            // allowance is above 0. For example, title "Jockey", jockey "X" and allowance 3 give
            // "Jockey X (3)".
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(new StringBuilder(weightTitle).append(" "));

            Typeface t1 = ConfigHolder.getTypefaces().getBoldTypeface(itemView.getContext());
            CustomTypefaceSpan color = new CustomTypefaceSpan("", t1);
            // Only the title characters get the bold typeface. INCLUSIVE_EXCLUSIVE means text
            // inserted at its start would also be bold.
            builder.setSpan(color, 0, weightTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            String jockeyNumber = null;
            // jockeyName starts as "-" for a jockey with no name. It is later reused as the status
            // text, which shows "-" when there is no racing data.
            String jockeyName = "-";
            String trackNumber = null;

            if (data.getParticipant() != null && data.getParticipant().getRacingData() != null) {
                Participant.RaceRunnerData data1 = data.getParticipant().getRacingData();

                if (!StringUtils.isEmpty(data1.getJockey())) {
                    jockeyName = data1.getJockey();
                }
                builder.append(jockeyName);
                if (data1.getWeightAllowanceLbs() > 0) {
                    builder.append(" ").append("(").append(String.valueOf(data1.getWeightAllowanceLbs())).append(")");
                }

                // A jersey number of 0 counts as unset and hides the count view.
                trackNumber = data1.getJerseyNumber() == 0 ? null : String.valueOf(data1.getJerseyNumber());
                // The track appears in brackets in the suffix only when it is non-empty and
                // differs from StringUtils.DIGITS[0].
                if (!StringUtils.isEmpty(data1.getTrack()) && !data1.getTrack().equals(StringUtils.DIGITS[0])) {
                    String from = data1.getTrack();
                    jockeyNumber = "(" + from + ")";
                }
                // The jockey name is already in the builder, so the variable is overwritten with
                // the formatted finishing position for the status text.
                jockeyName = MyBetParticipantItem.formatPosition(statusText.getContext(), data1.getResultingPosition());
            } else {
                builder.append("-");
            }

            statusText.setText(jockeyName);
            oddsText.setText(builder);

            countText.setVisibility(trackNumber == null ? View.GONE : View.VISIBLE);
            suffixText.setVisibility(jockeyNumber == null ? View.GONE : View.VISIBLE);

            countText.setText(trackNumber);
            suffixText.setText(jockeyNumber);
        }

        public boolean isUnavailable(ListItemRacingSelection selection) {
            // A selection counts as unavailable whenever EventUtils reports the event as not in
            // play for the shared client.
            return !EventUtils.isHorseRacingInPlay(VelderioClient.getInstance(), selection.getEvent());
        }

        @Override
        public int getImageHeight() {
            // Runner images are 28dp wide by 30dp high, converted to pixels for the current
            // density.
            return DensityUtils.dpToPx(itemView.getContext(), 30);
        }

        @Override
        public int getImageWidth() {
            return DensityUtils.dpToPx(itemView.getContext(), 28);
        }
    }
}
