/*
 * Binds a racing runner row on top of RacingEventAdapter.SelectionViewHolder. The constructor
 * resizes the price, icon and status views once. Binds then show a second price only when racing
 * data exists, and show a finishing position for settled or void races. The runner image comes
 * from a per-track drawable in a static cache, replaced by a silk image when a URL is present.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.lobby.BitmapUtils;
import app.lobby.DensityUtils;

import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;

import java.util.HashMap;
import java.util.Map;

import evtavio.MyBetParticipantItem;

public class RacingSelectionHolder extends RacingEventAdapter.SelectionViewHolder {
    /**
     * Shared by all instances and separate from the greyhound holder's cache. Entries are keyed by
     * track, are never removed in this class, and failed loads are not stored.
     */
    public static final Map<String, Drawable> drawableCache = new HashMap<>();
    public final TextView priceView2;

    public RacingSelectionHolder(View itemView, ItemType itemType) {
        super(itemView, itemType);
        priceView2 = itemView.findViewById(ViewIds.secondPriceId);

        ViewGroup.MarginLayoutParams priceParams = (ViewGroup.MarginLayoutParams) priceView.getLayoutParams();
        priceParams.height = DensityUtils.dpToPx(itemView.getContext(), 36);
        priceParams.topMargin = priceParams.bottomMargin = DensityUtils.dpToPx(itemView.getContext(), 7);
        // Calls the overridable getImageMarginLeft from the constructor. This works because it
        // only reads itemView, which the super constructor has already set, and it gives a 4dp
        // right margin.
        priceParams.rightMargin = getImageMarginLeft();
        priceView.requestLayout();

        ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        iconParams.height = iconParams.width = DensityUtils.dpToPx(itemView.getContext(), 30);
        icon.requestLayout();

        // Swaps the status text's baseline constraint for top and bottom constraints to the
        // parent, which centres it vertically.
        ConstraintLayout.LayoutParams statusParams = (ConstraintLayout.LayoutParams) statusText.getLayoutParams();
        statusParams.baselineToBaseline = ConstraintLayout.LayoutParams.UNSET;
        statusParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        statusParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
    }

    @Override
    public void bindPrice(ListItemRacingSelection item) {
        // Forced visible on each bind before the base bind runs, undoing any earlier hiding.
        priceView.setVisibility(View.VISIBLE);
        super.bindPrice(item);
    }

    @Override
    public void bindExtra(ListItemRacingSelection positionedSelection, int itemCount) {
        Selection selection = positionedSelection.getSelection();
        // The second price is hidden when racing data is missing, and shown otherwise.
        if ((selection == null || positionedSelection.getParticipant() == null || positionedSelection.getParticipant().getRacingData() == null))
            priceView2.setVisibility(View.GONE);
        else
            priceView2.setVisibility(View.VISIBLE);

        // The status text is visible only for settled or void races, but its text is set whenever
        // racing data exists. A running race therefore still gets the formatted position while the
        // text is hidden.
        boolean settled = positionedSelection.getRacingInfo().isSettled();
        boolean voided = positionedSelection.getRacingInfo().isVoid();
        statusText.setVisibility(settled || voided ? View.VISIBLE : View.GONE);
        if (positionedSelection.getParticipant() != null) {
            Participant.RaceRunnerData racingData = positionedSelection.getParticipant().getRacingData();
            if (racingData != null)
                statusText.setText(MyBetParticipantItem.formatPosition(statusText.getContext(), racingData.getResultingPosition()));
        }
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
            // Only successful loads are stored, so a missing track drawable is loaded again on
            // each bind.
            icon = drawableCache.get(track);
            if (icon == null) {
                icon = loadIcon(itemView.getContext(), track);
                if (icon != null)
                    drawableCache.put(track, icon);
            }
        }
        // Resets any colour filter on the shared cached drawable before it is used.
        clearTint(icon);

        String url = null;
        if (selection.getParticipant() != null && selection.getParticipant().getRacingData() != null)
            url = selection.getParticipant().getRacingData().getSilkUrl();

        if (!StringUtils.isEmpty(url))
            BitmapUtils.loadImageWithDrawable(this.icon, url, icon);
        else
            this.icon.setImageDrawable(icon);
    }

    @Override
    public int getImageMarginLeft() {
        return DensityUtils.dpToPx(itemView.getContext(), 4);
    }
}
