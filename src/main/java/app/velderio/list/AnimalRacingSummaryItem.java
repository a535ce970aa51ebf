/*
 * Renders a racing summary card from AnimalRacingSEVSummaryData. The item keeps the data and a
 * race listener, and on bind hands both, with the RecyclerView and position, to the holder's
 * bindContent. The holder's constructor finds every view once and adds fixed decoration: icons,
 * gradient layers and outline clipping. Binding then only sets text, visibility and click
 * handlers. Panel clicks and switch changes go to the listener, while the race-info expand state
 * is stored on the data and applied by rebinding this position.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.live.ResultStatus;
import app.permission.TeamNames;

import app.scoreboard.NotesPanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ColorIds;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.StringIds;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.view.SwitchToggleButton;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.NextRacesListItem;
import velnedex.corp.velderio.core.data.ListItemEntry;
import velnedex.corp.velderio.core.single_event.data.AnimalRacingSEVSummaryData;

import resources.ResourceUtils;

/**
 * The view-holder type parameter lets a subclass bind with its own AnimalRacingSummaryViewHolder
 * subclass while reusing bindContent.
 */
public class AnimalRacingSummaryItem<VH extends AnimalRacingSummaryItem.AnimalRacingSummaryViewHolder> extends VelderioListItem<AnimalRacingSEVSummaryData, VH> {
    /**
     * Passed into every bind; the click and switch handlers created there call it, so it must be
     * non-null once the card can be tapped.
     */
    public final NextRacesListItem.RaceListener mListener;

    public AnimalRacingSummaryItem(AnimalRacingSEVSummaryData aData, NextRacesListItem.RaceListener aListener) {
        super(new ListItemEntry(aData));
        mListener = aListener;
    }

    /**
     * Uses the trimmed category name alone, or, when the region is non-empty, the name plus " - ",
     * the untrimmed region, a space and the localized suffix. For example, name " Track " with
     * region "GB" gives "Track - GB " followed by the suffix. A missing category or name gives "",
     * which bindEventName hides.
     */
    public static String buildEventTitle(@NonNull Context aContext, @NonNull Event aEvent) {
        String name = "";
        Event.EventCategory category = aEvent.getCategory();
        if (category != null) {
            String categoryName = category.getName();
            if (categoryName != null) {
                name = categoryName.trim();
                String region = category.getRegion();
                if (!StringUtils.isEmpty(region)) {
                    name += " - " + region + " ";
                    name += aContext.getString(StringIds.eventNameSuffix);
                }
            }
        }
        return name;
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_SUMMARY_SEV_ITEM;
    }
    @Override
    public void bindViewHolder(VH aAnimalRacingSummaryViewHolder, int position, RecyclerView recyclerView) {
        // The RecyclerView and position are passed on so the race-info toggle can request a rebind
        // of this row.
        aAnimalRacingSummaryViewHolder.bindContent(recyclerView, getItem(), mListener, position);
    }

    @Override
    public void setItem(AnimalRacingSEVSummaryData aData) {
        super.setItem(aData);
    }

    public static class AnimalRacingSummaryViewHolder extends BaseViewHolder {
        public final View root;
        public final TextView summaryText;
        public final TextView raceDetailText;
        public final TextView timeText;
        public final TextView badgeText;
        public final View flagView;
        public final NotesPanel priceBoostView;
        public final TextView titleText;
        public final View bogPanel;
        public final TextView bogPriceText;
        public final TextView extraPlacesText;
        public final View extraPlacesPanel;
        public final View switchRow;
        public final SwitchToggleButton switchToggle;
        public final ViewGroup raceInfoContainer;
        public final TextView raceInfoText;
        public final TextView moreLessText;

        /**
         * The bog-panel lookups use the panel as root, so those child ids resolve inside that
         * panel only.
         */
        public AnimalRacingSummaryViewHolder(View itemView, ItemType type) {
            super(itemView, type);
            root             = itemView.findViewById(ViewIds.resourceIdRoot);
            summaryText      = itemView.findViewById(ViewIds.resourceIdSummaryText);
            raceDetailText   = itemView.findViewById(ViewIds.resourceIdRaceDetailText);
            timeText         = itemView.findViewById(ViewIds.resourceIdTimeText);
            badgeText        = itemView.findViewById(ViewIds.resourceIdBadgeText);
            flagView         = itemView.findViewById(ViewIds.resourceIdFlagView);
            priceBoostView   = new NotesPanel(itemView.findViewById(ViewIds.resourceIdPriceBoostView), itemView.findViewById(ViewIds.resourceIdPriceBoostText));
            titleText        = itemView.findViewById(ViewIds.resourceIdRaceTitle);
            bogPanel         = itemView.findViewById(ViewIds.resourceIdBogPanel);
            ((ImageView) bogPanel.findViewById(ViewIds.resourceIdIcon)).setImageResource(ResourceIdsSecondary.iconBog);
            bogPriceText     = bogPanel.findViewById(ViewIds.resourceIdPriceText);
            extraPlacesText  = bogPanel.findViewById(ViewIds.resourceIdExtraPlacesText);
            // Made visible once here; bindContent only sets its text.
            extraPlacesText.setVisibility(View.VISIBLE);
            // Layer a left-to-right fading tint over the panel's own background
            bogPanel.setBackground(new LayerDrawable(new Drawable[]{bogPanel.getBackground(), new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ResourceUtils.getColor(itemView.getContext(), ColorIds.bogGradientColor), Color.TRANSPARENT})}));
            // Clipping to the outline keeps the added gradient layer inside the panel's shape.
            bogPanel.setClipToOutline(true);
            // Separate from extraPlacesText, which sits inside the bog panel; this panel gets its
            // own icon, a fixed label and a gradient in a different colour.
            extraPlacesPanel = itemView.findViewById(ViewIds.resourceIdExtraPlacesPanel);
            ((ImageView) extraPlacesPanel.findViewById(ViewIds.resourceIdIcon)).setImageResource(ResourceIdsSecondary.iconExtraPlaces);
            ((TextView) extraPlacesPanel.findViewById(ViewIds.resourceIdPriceText)).setText(StringIds.extraPlacesLabel);
            extraPlacesPanel.setBackground(new LayerDrawable(new Drawable[]{extraPlacesPanel.getBackground(), new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ResourceUtils.getColor(itemView.getContext(), ColorIds.extraPlacesGradientColor), Color.TRANSPARENT})}));
            extraPlacesPanel.setClipToOutline(true);
            switchRow        = itemView.findViewById(ViewIds.resourceIdSwitchRow);
            switchRow.setClipToOutline(true);
            switchToggle     = switchRow.findViewById(ViewIds.resourceIdSwitchToggle);
            raceInfoContainer= itemView.findViewById(ViewIds.resourceIdRaceInfoContainer);
            raceInfoText     = raceInfoContainer.findViewById(ViewIds.resourceIdRaceInfoText);
            moreLessText     = raceInfoContainer.findViewById(ViewIds.resourceIdMoreLessText);
        }
        /**
         * An empty title hides the summary line instead of leaving a blank row.
         */
        public void bindEventName(@NonNull AnimalRacingSEVSummaryData aData) {
            String eventName = buildEventTitle(context, aData.mEvent);
            summaryText.setVisibility(eventName.isEmpty() ? View.GONE : View.VISIBLE);
            summaryText.setText(eventName);
        }

        /**
         * The checks run in order and the first match wins, so a result both abandoned and
         * suspended reads as abandoned; any other status gives "".
         */
        public final String describeStatus(@NonNull ResultStatus result) {
            if (result.isAbandoned()) return itemView.getResources().getString(StringIds.abandonedLabel);
            if (result.isSuspended()) return itemView.getResources().getString(StringIds.suspendedLabel);
            if (result.isStewardsEnquiry()) return itemView.getResources().getString(StringIds.stewardsEnquiryLabel);
            return "";
        }

        /**
         * Abandoned or suspended statuses return their text, or the abandoned label when it is
         * empty. A stewards enquiry returns the text as is, and a pending status returns it only
         * when non-empty. bindStatusBadge calls this only for a pending status, where it yields
         * the text or "".
         */
        public String describeDetail(ResultStatus status) {
            String description = status.getText();
            if (status.isAbandoned() || status.isSuspended()) {
                return StringUtils.isEmpty(description) ? itemView.getResources().getString(StringIds.abandonedLabel) : description;
            }
            if (status.isStewardsEnquiry() || (status.isPending() && !StringUtils.isEmpty(description))) {
                return description;
            }
            return "";
        }

        /**
         * Every view it controls at the top level is set to VISIBLE or GONE on each path, so a
         * recycled holder keeps no earlier visibility.
         */
        public void bindContent(RecyclerView rv, AnimalRacingSEVSummaryData aData, NextRacesListItem.RaceListener aListener, int position) {
            Event event = aData.mEvent;
            VelderioClient client = VelderioClient.getInstance();

            // The whole card is hidden unless the event is horse racing in play, yet every step
            // below still runs.
            root.setVisibility(EventUtils.isHorseRacingInPlay(client, event) ? View.VISIBLE : View.GONE);
            titleText.setText(TeamNames.getFullName(event));
            bindStatusBadge(event);
            bindFlag(event);
            String time = OddsFormatter.formatTime(event.getStartTime());
            if (time.isEmpty()) {
                timeText.setVisibility(View.GONE);
            } else {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(time);
            }
            bindEventName(aData);
            Event.EventCategory category = aData.mEvent.getCategory();
            // A null category and a null label both become "", so the check below needs only the
            // emptiness test.
            String categoryLabel = category != null ? category.getLabel() : null;
            if (categoryLabel == null) {
                categoryLabel = "";
            }
            // The label shows only when non-empty and the sport is neither DOG_RACES nor virtual.
            if (!StringUtils.isEmpty(categoryLabel) && aData.mEvent.getSportType() != SportType.DOG_RACES && !aData.mEvent.getSportType().isVirtual()) {
                raceDetailText.setText(categoryLabel);
                raceDetailText.setVisibility(View.VISIBLE);
            } else {
                raceDetailText.setVisibility(View.GONE);
            }
            // The extra-places panel needs both the show flag and eligibility; its click handler
            // is set whatever the visibility.
            boolean isEligible = EventUtils.isHorseRacingEligible(client, event);
            extraPlacesPanel.setVisibility(aData.mShowBogAndExtraPlaces && isEligible ? View.VISIBLE : View.GONE);
            extraPlacesPanel.setOnClickListener((v) -> aListener.onDataLoaded());
            // The bog panel needs the show flag plus bet-builder enablement. The price is the
            // market's each-way odds, or "" when the market or its each-way entry is missing.
            if (aData.mShowBogAndExtraPlaces && EventUtils.isBetBuilderEnabled(client, event)) {
                bogPanel.setVisibility(View.VISIBLE);
                bogPriceText.setText(event.getMarket() != null && event.getMarket().getEachWay() != null ? event.getMarket().getEachWay().odds : "");
                // With enhanced places 4 and original 3, "{enhanced}" becomes "4" and "{original}"
                // becomes "3".
                extraPlacesText.setText(context.getString(StringIds.bogPlacesFormat).replace("{enhanced}", String.valueOf(event.getEnhancedPlaces())).replace("{original}", String.valueOf(event.getOriginalPlaces())));
                // Reports original places first, then enhanced.
                bogPanel.setOnClickListener((v) -> aListener.onRangeChanged(event.getOriginalPlaces(), event.getEnhancedPlaces()));
            } else {
                bogPanel.setVisibility(View.GONE);
            }
            priceBoostView.bind(event.getEventInfo(), () -> null);
            if (aData.hasMainMarketWithOdds(client)) {
                switchRow.setVisibility(View.VISIBLE);
                // Detach the listener so restoring the saved state does not fire it
                switchToggle.setOnCheckedChangeListener(null);
                // The checked state comes from a static method, not this data instance, so every
                // card reads the same value.
                switchToggle.setCheckedAnimated(AnimalRacingSEVSummaryData.isShowInplayButtonChecked(), false);
                // Reattached after the restore, so only user toggles reach onLoadingChanged, with
                // the new checked value.
                switchToggle.setOnCheckedChangeListener((button, isChecked) -> aListener.onLoadingChanged(isChecked));
            } else {
                switchRow.setVisibility(View.GONE);
            }
            if (aData.isInPlay()) {
                raceInfoContainer.setVisibility(View.VISIBLE);
                raceInfoText.setText(aData.getTitle());
                // Collapsing hides the title text, while the line limit below stays unbounded.
                raceInfoText.setVisibility(aData.isRacingPostExpanded() ? View.VISIBLE : View.GONE);
                if (!StringUtils.isEmpty(aData.getTitle())) {
                    moreLessText.setVisibility(View.VISIBLE);
                    int resId = aData.isRacingPostExpanded() ? StringIds.expandedLabel : StringIds.collapsedLabel;
                    moreLessText.setText(moreLessText.getContext().getResources().getText(resId));
                    raceInfoText.setMaxLines(Integer.MAX_VALUE);
                    // The flag lives on the data, so rebinding the position captured at this bind
                    // reapplies it. The rebind is skipped when the RecyclerView has no adapter.
                    raceInfoContainer.setOnClickListener((v) -> {
                        aData.setRacingPostExpanded(!aData.isRacingPostExpanded());
                        if (rv.getAdapter() != null) {
                            rv.getAdapter().notifyItemChanged(position);
                        }
                    });
                    raceInfoText.requestLayout();
                } else {
                    // INVISIBLE keeps the label's space, and removing the listener stops a
                    // title-less block from toggling.
                    moreLessText.setVisibility(View.INVISIBLE);
                    raceInfoContainer.setOnClickListener(null);
                }
            } else {
                raceInfoContainer.setVisibility(View.GONE);
            }
        }

        public final void bindFlag(Event event) {
            flagView.setVisibility(event.hasFlag() ? View.VISIBLE : View.GONE);
        }

        /**
         * Priority runs in-play, abandoned, suspended, stewards enquiry, then pending. In-play and
         * abandoned use the highlight icon and colour, the next two use the alert pair, and
         * pending uses the info icon. In-play shows the status's own text. The badge appears only
         * for non-empty text, with a trailing space and the icon as its background.
         */
        public final void bindStatusBadge(@NonNull Event event) {
            Drawable icon = null;
            // Zero is transparent but never applied, since every branch that yields text also sets
            // a colour.
            int iconColor = 0;
            String statusText = null;
            ResultStatus result = event.getResultStatus();
            if (EventUtils.isHorseRacingInPlay(VelderioClient.getInstance(), event)) {
                icon = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.iconStatusHighlight);
                iconColor = ResourceUtils.getColor(itemView.getContext(), ColorIds.highlightStatusColor);
                statusText = result.getText();
            } else if (result.isAbandoned()) {
                icon = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.iconStatusHighlight);
                iconColor = ResourceUtils.getColor(itemView.getContext(), ColorIds.highlightStatusColor);
                statusText = describeStatus(result);
            } else if (result.isSuspended()) {
                icon = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.iconStatusAlert);
                iconColor = ResourceUtils.getColor(itemView.getContext(), ColorIds.alertStatusColor);
                statusText = describeStatus(result);
            } else if (result.isStewardsEnquiry()) {
                icon = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.iconStatusAlert);
                iconColor = ResourceUtils.getColor(itemView.getContext(), ColorIds.alertStatusColor);
                statusText = describeStatus(result);
            } else if (result.isPending() && !StringUtils.isEmpty(statusText = describeDetail(result))) {
                icon = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.iconStatusInfo);
                iconColor = ResourceUtils.getColor(itemView.getContext(), ColorIds.alertStatusColor);
            }
            if (!StringUtils.isEmpty(statusText)) {
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setText(statusText + " ");
                badgeText.setTextColor(iconColor);
                badgeText.setBackground(icon);
            } else {
                badgeText.setVisibility(View.GONE);
            }
        }
    }
}
