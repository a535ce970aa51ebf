/*
 * Shared base for racing summary rows: it finds the title, status, price, prize, divider and
 * button views once, then bind fills them for one racing event in a fixed order. Subclasses supply
 * the main content through bindContent and may add more in bindExtras. Several parts read global
 * client state, such as streaming, bet builder and horse racing rules and the navigator's open
 * content, so the same event can bind differently as that state changes. The favourite button's
 * margin depends on the select and info buttons, which is why those are bound before it.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import resources.ResourceUtils;
import app.config.ConfigHolder;
import app.lobby.DensityUtils;
import app.live.ResultStatus;
import app.permission.TeamNames;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringIds;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.racing.RacingButton;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.bean.StreamSelector;
import velnedex.corp.velderio.core.data.EventRacingListItem;
import velnedex.corp.velderio.core.data.NextRacesHorseListItem;
import velnedex.corp.velderio.core.data.NextRacesListItem;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.video.VideoContainer;

/**
 * The holder type is always the racing summary type, whatever the concrete subclass.
 */
public abstract class RacingSummaryViewHolder extends BaseViewHolder {
    public final View divider;
    public final TextView titleText;
    public final RacingButton selectButton;
    public final TextView priceText;
    public final TextView statusText;
    public final RacingButton infoButton;
    public final RacingButton favouriteButton;
    public final TextView prizeText;
    public final Drawable iconDrawable;

    /**
     * The divider and the three buttons are treated as optional and null-checked here and in their
     * update methods; the title and prize views are used in bind and updatePrize without such
     * checks.
     */
    public RacingSummaryViewHolder(View itemView) {
        super(itemView, ItemType.HORSE_RACING_SUMMARY_ITEM);

        divider = itemView.findViewById(ResourceIds3.racingDivider);
        if (divider != null) {
            divider.setBackground(ConfigHolder.getTheme().getDividerBackground(itemView.getContext(), true));
        }
        titleText = itemView.findViewById(ResourceIds3.racingTitle);
        selectButton = itemView.findViewById(ResourceIds3.racingSelectButton);
        if (selectButton != null) {
            selectButton.showWithIcon(false, ResourceIdsSecondary.videoIcon);
        }
        priceText = itemView.findViewById(ResourceIds3.racingPrice);
        statusText = itemView.findViewById(ResourceIds3.racingStatus);
        infoButton = itemView.findViewById(ResourceIds3.racingInfoButton);
        if (infoButton != null) {
            infoButton.showWithText(true, context.getString(StringRes.racingInfoLabel));
        }
        favouriteButton = itemView.findViewById(ResourceIds3.racingFavouriteButton);
        if (favouriteButton != null) {
            favouriteButton.showWithState(true, false);
        }
        prizeText = itemView.findViewById(ResourceIds3.racingPrize);
        // A zero-inset wrapper around the prize icon; its bounds are set once, 80 by 10 dp in
        // pixels, because an ImageSpan draws a drawable at its bounds and this one drawable serves
        // every prize text this holder builds.
        iconDrawable = new InsetDrawable(ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.prizeIcon), 0, 0, 0, 0);
        iconDrawable.setBounds(0, 0, DensityUtils.dpToPx(itemView.getContext(), 80), DensityUtils.dpToPx(itemView.getContext(), 10));
    }

    /**
     * Checks race off, then abandoned, then void, and returns an empty string when none applies.
     */
    private String statusFor(@NonNull ResultStatus item) {
        if (item.isRaceOff()) {
            return itemView.getResources().getString(StringRes.raceStatusOff);
        } else if (item.isAbandoned()) {
            return itemView.getResources().getString(StringRes.raceStatusAbandoned);
        } else if (item.isVoid()) {
            return itemView.getResources().getString(StringRes.raceStatusVoid);
        } else {
            return "";
        }
    }

    /**
     * Picks text and styling from the first matching case: in play, race off, abandoned, void,
     * then having a result. When nothing matches, status stays null, which hides the view.
     */
    public final void updateStatus(@NonNull Event event) {
        if (statusText == null) {
            return;
        }
        ResultStatus item = event.getResultStatus();
        String status = null;
        Drawable drawable = null;
        int color = 0;

        // In play wins over every result flag and shows the status object's own text with the live
        // style.
        if (EventUtils.isHorseRacingInPlay(VelderioClient.getInstance(), event)) {
            status = item.getText();
            drawable = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.statusLiveBackground);
            color = ResourceUtils.getColor(itemView.getContext(), ResourceIds2.statusLiveColor);
        } else if (item.isRaceOff()) {
            status = statusFor(item);
            drawable = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.statusLiveBackground);
            color = ResourceUtils.getColor(itemView.getContext(), ResourceIds2.statusLiveColor);
        } else if (item.isAbandoned()) {
            status = statusFor(item);
            drawable = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.statusBackground);
            color = ResourceUtils.getColor(itemView.getContext(), ResourceIds2.statusDefaultColor);
        } else if (item.isVoid()) {
            status = statusFor(item);
            drawable = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.statusBackground);
            color = ResourceUtils.getColor(itemView.getContext(), ResourceIds2.statusDefaultColor);
        } else if (item.hasResult()) {
            status = statusTextFor(item);
            if (!StringUtils.isEmpty(status)) {
                drawable = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.resultBackground);
                color = ResourceUtils.getColor(itemView.getContext(), ResourceIds2.statusDefaultColor);
            }
        }

        if (!StringUtils.isEmpty(status)) {
            statusText.setVisibility(View.VISIBLE);
            // One trailing space is appended to each shown status, e.g. a text "T" shows as "T ".
            statusText.setText(status.concat(" "));
            statusText.setTextColor(color);
            statusText.setBackground(drawable);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * The divider shows only for live events.
     */
    public void updateDivider(@NonNull EventRacingListItem data) {
        Event event = data.getEvent();

        if (divider != null) {
            divider.setVisibility(event.isLive() ? View.VISIBLE : View.GONE);
        }
    }

    public void updatePrize(@NonNull EventRacingListItem data, NextRacesListItem.RaceListener callback) {
        if (data.getEvent().hasPrizeMoney()) {
            // The leading "$" is only a placeholder character: the span below covers index 0, so
            // the prize icon is drawn in its place, followed by a space and the prize money.
            SpannableString span = new SpannableString("$ " + data.getEvent().getCategory().getPrizeMoney());

            span.setSpan(new ImageSpan(iconDrawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            prizeText.setVisibility(View.VISIBLE);
            prizeText.setText(span);
            // The tap listener is set only for horse race listeners, and then opens that event.
            if (callback instanceof NextRacesHorseListItem.HorseRaceListener) {
                prizeText.setOnClickListener(v -> ((NextRacesHorseListItem.HorseRaceListener) callback).onHorseRaceSelected(data.getEvent()));
            }
        } else {
            prizeText.setVisibility(View.GONE);
        }
    }

    public void updateSelectButton(@NonNull Event event, @NonNull NextRacesListItem.RaceListener callback) {
        if (selectButton == null) {
            return;
        }

        // With streaming enabled the event is stored as the button tag and the label shows only
        // while live; otherwise the button is removed and the tag cleared.
        if (StreamSelector.isAbiosStreamingEnabled(event.getStreams(), VelderioClient.getInstance())) {
            selectButton.setVisibility(View.VISIBLE);
            selectButton.setEnabled(true);
            selectButton.setTag(event);
            selectButton.setLabelVisible(event.isLive());
        } else {
            selectButton.setVisibility(View.GONE);
            selectButton.setTag(null);
        }

        Navigator navigator = VelderioClient.getInstance().getNavigation();
        // Selected only when the button is enabled and the navigator already holds video content
        // for this event's id; a missing navigator means not selected.
        boolean selected = selectButton.isEnabled() &&
                navigator != null &&
                navigator.hasContentType(event.getEventId(), VideoContainer.ContentType.VIDEO);
        selectButton.setSelected(selected);
        // Icon choice: a live event gets the live video icon; otherwise the selected or plain
        // video icon, depending on the flag computed above.
        selectButton.showWithIcon(event.isLive(), !event.isLive() ? selected ? ResourceIdsSecondary.videoIconSelected : ResourceIdsSecondary.videoIcon : ResourceIdsSecondary.videoIconLive);
        // The listener is attached whether or not the button is visible.
        selectButton.setOnClickListener(v -> callback.onEventAdded(event));
    }


    /**
     * Race off or abandoned with empty text falls back to the race off string. Void returns its
     * text as is, even if empty. Otherwise a missing result or empty text yields an empty string,
     * and a present result yields its text.
     */
    public String statusTextFor(@NonNull ResultStatus item) {
        String result = item.getText();
        if (item.isRaceOff() || item.isAbandoned()) {
            if (StringUtils.isEmpty(result)) {
                return itemView.getResources().getString(StringRes.raceStatusOff);
            }
        } else if (!item.isVoid() && (!item.hasResult() || StringUtils.isEmpty(result))) {
            return "";
        }
        return result;
    }

    /**
     * Order matters: updateFavouriteButton reads the visibility that updateSelectButton and
     * updateInfoButton have just set, and bindExtras runs last so a subclass can override anything
     * before it.
     */
    public final void bind(@NonNull EventRacingListItem data, NextRacesListItem.RaceListener callback, int index) {
        Event event = data.getEvent();
        String name = TeamNames.getFullName(event);

        titleText.setText(name);
        updateStatus(event);
        bindContent(data, callback);
        updateSelectButton(event, callback);
        updateInfoButton(data, callback);
        updateFavouriteButton(data, callback);
        updateDivider(data);
        updatePrize(data, callback);
        bindExtras(data, callback);
    }

    /**
     * Empty hook by default.
     */
    public void bindExtras(@NonNull EventRacingListItem data, NextRacesListItem.RaceListener callback) {
    }

    public void updateFavouriteButton(@NonNull EventRacingListItem data, NextRacesListItem.RaceListener callback) {
        if (favouriteButton == null) {
            return;
        }

        VelderioClient client = VelderioClient.getInstance();
        // Eligibility decides visibility; the second state flag is the inverse of bet builder
        // being enabled for the event.
        if (EventUtils.isHorseRacingEligible(client,data.getEvent())) {
            favouriteButton.setVisibility(View.VISIBLE);
            favouriteButton.setOnClickListener(v -> callback.onDataLoaded());
            favouriteButton.showWithState(true, !EventUtils.isBetBuilderEnabled(client, data.getEvent()));

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) favouriteButton.getLayoutParams();
            // goneStartMargin is the start margin ConstraintLayout uses when the view this button
            // is constrained to is gone.
            int leftPadding = layoutParams.goneStartMargin;
            int newLeftPadding = 0;
            // Uses the normal start margin only when the select button shows and the info button
            // is gone, else 0; both buttons are read without null checks here. E.g. a start margin
            // of 8 px with select visible and info gone sets 8.
            if (selectButton.getVisibility() == View.VISIBLE && infoButton.getVisibility() == View.GONE) {
                newLeftPadding = layoutParams.getMarginStart();
            }
            layoutParams.goneStartMargin = newLeftPadding;
            // Layout is requested only when the margin changed, so rebinding with the same layout
            // costs no extra pass.
            if (leftPadding != newLeftPadding) {
                favouriteButton.requestLayout();
            }
        } else {
            favouriteButton.setVisibility(View.GONE);
        }
    }

    public void updateInfoButton(@NonNull EventRacingListItem data, NextRacesListItem.RaceListener callback) {
        if (infoButton == null) {
            return;
        }
        VelderioClient client = VelderioClient.getInstance();
        // Shown only when bet builder is enabled for the event.
        infoButton.setVisibility(EventUtils.isBetBuilderEnabled(client, data.getEvent())?View.VISIBLE:View.GONE);
        // Both placeholders are replaced in the localized format, e.g. enhanced 4 and original 3
        // put "4" where "{enhanced}" stood and "3" where "{original}" stood.
        infoButton.showWithText(true, itemView.getContext().getString(StringIds.bogPlacesFormat).replace("{enhanced}", String.valueOf(data.getEvent().getEnhancedPlaces())).replace("{original}", String.valueOf(data.getEvent().getOriginalPlaces())));
        // The callback receives the original place count first, then the enhanced one.
        infoButton.setOnClickListener(v -> callback.onRangeChanged(data.getEvent().getOriginalPlaces(), data.getEvent().getEnhancedPlaces()));
    }

    /**
     * Called by bind right after the status, before any button is updated.
     */
    public abstract void bindContent(@NonNull EventRacingListItem data, NextRacesListItem.RaceListener callback);
}
