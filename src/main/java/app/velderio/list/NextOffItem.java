/*
 * Binds a next-off race row: title, race time, distance, the video, bog and extra-place buttons, a
 * country icon, a status header, up to six form images, an info button, and optionally a gradient
 * background. The order in bindViewHolder matters. Button visibilities are set first because the
 * extra-place margin reads the video and bog buttons. bindFormImages then reads all three buttons
 * to size the badge margin, and bindInfoButton reads the badge container visibility that
 * bindFormImages just set. Each click handler calls back into the NextOffListItem.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.config.ConfigHolder;

import app.live.ResultStatus;

import app.lobby.DensityUtils;

import resources.ResourceUtils;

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

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.client.ui.view.racing.RacingButton;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.data.NextOffListItem;

import java.util.List;

public class NextOffItem extends VelderioListItem<NextOffListItem, NextOffItem.NextOffViewHolder> {
    public NextOffItem(NextOffListItem item) {
        super(item);
    }

    @NonNull
    @Override
    public String getId() {
        // The type's string form is prefixed to the item id, so two rows of different types that
        // share an item id still get distinct ids.
        return this.getType() + this.getItem().getId();
    }

    @Override
    public ItemType getType() {
        return ItemType.NEXT_OFF;
    }

    @Override
    public void bindViewHolder(NextOffViewHolder holder, int position, RecyclerView parent) {

        final NextOffListItem item = this.getItem();
        // The click handlers pass the adapter position captured at this bind.
        holder.itemView.setOnClickListener((v) -> item.onPlaceSelected(position));
        holder.title.setText(item.title);
        holder.raceTimeText.setText(item.raceTime);
        // Distance is hidden only when it is null; an empty string keeps the view visible.
        holder.distanceText.setVisibility(item.distanceInfo != null ? View.VISIBLE : View.GONE);
        holder.distanceText.setText(item.distanceInfo);
        holder.videoButton.setVisibility(item.showVideoIcon ? View.VISIBLE : View.GONE);
        // Icon choice: opened video gives ic_video_opened, otherwise closed betting gives
        // ic_video_closed, otherwise ic_video. The first argument passes the betting-closed state.
        holder.videoButton.showWithIcon(item.isBettingClosed(), item
                .isVideoOpened
                ? ResourceIdsSecondary.ic_video_opened
                : item.isBettingClosed() ? ResourceIdsSecondary.ic_video_closed : ResourceIdsSecondary.ic_video);
        holder.videoButton.setOnClickListener((v) -> item.onExtraPlaceSelected(position));
        holder.videoButton.setSelected(item.isVideoOpened);
        holder.bogButton.setVisibility(item.showBogIcon ? View.VISIBLE : View.GONE);
        holder.bogButton.setOnClickListener((v) -> item.onShowAllClicked());
        this.bindIcon(holder);

        if (item.showExtraPlace) {
            holder.extraPlaceButton.setVisibility(View.VISIBLE);
            holder.extraPlaceButton.setOnClickListener((v) -> item.onRaceInfoClicked());

            // The cast requires the button's parent layout to use margin layout params.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.extraPlaceButton.getLayoutParams();
            int prevMargin = marginLayoutParams.getMarginStart();
            // With both neighbouring buttons gone, the extra-place button sits flush at margin 0;
            // otherwise it gets the next_off_badge_margin dimension.
            if (holder.videoButton.getVisibility() == View.GONE && holder.bogButton.getVisibility() == View.GONE) {
                marginLayoutParams.setMarginStart(0);
            } else {
                marginLayoutParams.setMarginStart(holder.extraPlaceButton.getResources().getDimensionPixelSize(ResourceIdsPrimary.next_off_badge_margin));
            }

            // Layout is requested only when the margin actually changed, so repeated binds with
            // the same visibilities cause no relayout.
            if (prevMargin != marginLayoutParams.getMarginStart()) {
                holder.extraPlaceButton.requestLayout();
            }
        } else {
            holder.extraPlaceButton.setVisibility(View.GONE);
        }

        holder.bindHeader(item);
        holder.bindFormImages(item);
        holder.bindInfoButton(item);
        // When the theme disables gradients, the background is never touched here and keeps
        // whatever it already has.
        if (ConfigHolder.getTheme().isGradientBackgroundEnabled()) {
            holder.applyBackground(item);
        }
    }

    public final void bindIcon(@NonNull NextOffViewHolder holder) {
        Drawable drawable = VelderioTextResolver.getIconDrawable(this.getItem().getCountry(), holder.context);
        // The country drawable is set as the icon view's background. The view is visible only when
        // the next-off widget is enabled.
        holder.iconView.setBackground(drawable);
        holder.iconView.setVisibility(this.getItem().isNextOffWidgetEnabled() ? View.VISIBLE : View.GONE);
    }

    public static class NextOffViewHolder extends BaseViewHolder {
        public final TextView title;
        public final TextView raceTimeText;
        public final TextView distanceText;
        public final TextView header;
        public final FontIconView iconView;
        public final ViewGroup badgeContainer;
        /**
         * Fixed at six slots; bindFormImages fills them by runner-list index.
         */
        public final ImageView[] formImages;
        public final ImageView infoButton;
        public final RacingButton videoButton;
        public final RacingButton extraPlaceButton;
        public final RacingButton bogButton;
        public final View divider;
        /**
         * The layout's own background, captured once. It is reused as the base layer and as the
         * restore value, so repeated binds do not stack gradients.
         */
        public final Drawable defaultBackground;

        public NextOffViewHolder(View itemView, ItemType type) {
            super(itemView, type);
            defaultBackground = itemView.getBackground();
            divider = itemView.findViewById(ResourceIds3.next_off_header_divider);
            divider.setBackground(ConfigHolder.getTheme().getDividerDrawable(itemView.getContext()));

            header = itemView.findViewById(ResourceIds3.next_off_header);
            title = itemView.findViewById(ResourceIds3.next_off_title);
            videoButton = itemView.findViewById(ResourceIds3.next_off_video_button);
            // These calls put the buttons into their inactive state before any bind.
            videoButton.showWithIcon(false, ResourceIdsSecondary.ic_video);
            bogButton = itemView.findViewById(ResourceIds3.next_off_bog_button);
            bogButton.showWithState(false, false);
            extraPlaceButton = itemView.findViewById(ResourceIds3.next_off_extra_place_button);
            extraPlaceButton.setLabelVisible(false);
            extraPlaceButton.showWithText(false, null);
            distanceText = itemView.findViewById(ResourceIds3.next_off_distance);
            raceTimeText = itemView.findViewById(ResourceIds3.next_off_race_time);
            iconView = itemView.findViewById(ResourceIds3.next_off_icon);
            badgeContainer = itemView.findViewById(ResourceIds3.next_off_form_container);
            badgeContainer.setBackground(ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.next_off_form_background));

            formImages = new ImageView[6];
            formImages[0] = itemView.findViewById(ResourceIds3.next_off_form_1);
            formImages[1] = itemView.findViewById(ResourceIds3.next_off_form_2);
            formImages[2] = itemView.findViewById(ResourceIds3.next_off_form_3);
            formImages[3] = itemView.findViewById(ResourceIds3.next_off_form_4);
            formImages[4] = itemView.findViewById(ResourceIds3.next_off_form_5);
            formImages[5] = itemView.findViewById(ResourceIds3.next_off_form_6);
            // Clipping to the outline keeps the background and gradient layers inside the view's
            // outline shape.
            itemView.setClipToOutline(true);

            infoButton = itemView.findViewById(ResourceIds3.next_off_info_button);
        }

        public void applyBackground(@NonNull NextOffListItem item) {
            // The gradient is used when an extra place is available or the race is off; all other
            // states fall back to the plain background.
            boolean isDoubledBackground = item.isExtraPlaceAvailable() || item.getEventStatus().isRaceOff();
            if (!isDoubledBackground) {
                itemView.setBackground(defaultBackground);
            } else {
                // The gradient fades left to right from the highlight colour to transparent. It is
                // layered over the default background rather than replacing it.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ResourceUtils.getColor(itemView.getContext(), ResourceIds2.next_off_gradient_color), Color.TRANSPARENT});
                itemView.setBackground(new LayerDrawable(new Drawable[]{defaultBackground, gradientDrawable}));
            }
        }

        /**
         * Header precedence is: extra place, then race off, suspended, abandoned, result detail,
         * and otherwise no header. The first match decides the text, colour, background and
         * divider.
         */
        public void bindHeader(@NonNull NextOffListItem item) {
            final String headerText;
            int backgroundColor;
            Drawable headerBackground;
            final ResultStatus status = item.getEventStatus();
            if (item.isExtraPlaceAvailable()) {
                backgroundColor = ResourceUtils.getColor(itemView.getContext(), ResourceIds2.next_off_header_highlighted_text_color);
                headerBackground = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.next_off_header_highlighted_background);
                divider.setVisibility(View.VISIBLE);
                // The extra-place case shows the status's own text, not the localized status label
                // used by the branches below.
                headerText = status.getText();
            } else if (status.isRaceOff()) {
                backgroundColor = ResourceUtils.getColor(itemView.getContext(), ResourceIds2.next_off_header_highlighted_text_color);
                headerBackground = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.next_off_header_highlighted_background);
                divider.setVisibility(View.VISIBLE);
                headerText = getStatusText(status);
            } else if (status.isSuspended()) {
                backgroundColor = ResourceUtils.getColor(itemView.getContext(), ResourceIds2.next_off_header_text_color);
                headerBackground = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.next_off_header_background);
                divider.setVisibility(View.GONE);
                headerText = getStatusText(status);
            } else if (status.isAbandoned()) {
                backgroundColor = ResourceUtils.getColor(itemView.getContext(), ResourceIds2.next_off_header_text_color);
                headerBackground = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.next_off_header_background);
                divider.setVisibility(View.GONE);
                headerText = getStatusText(status);
            } else if (status.hasResult()) {
                // Any status that reaches this branch is not off, suspended or abandoned, so
                // getDetailText returns its text, or "" when that text is empty, which hides the
                // header.
                String status_text = getDetailText(status);
                divider.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(status_text)) {
                    backgroundColor = ResourceUtils.getColor(itemView.getContext(), ResourceIds2.next_off_header_text_color);
                    headerBackground = ResourceUtils.getDrawable(itemView.getContext(), ResourceIdsSecondary.next_off_header_info_background);

                    headerText = status_text;
                } else {
                    backgroundColor = 0;
                    headerText = null;
                    headerBackground = null;
                }
            } else {
                backgroundColor = 0;
                headerText = null;
                headerBackground = null;
            }

            // The chosen colour is applied as the header's text colour. A trailing space is
            // appended to non-empty text, and null or empty text hides the header.
            if (!StringUtils.isEmpty(headerText)) {
                header.setVisibility(View.VISIBLE);
                header.setText(headerText.concat(" "));
                header.setTextColor(backgroundColor);
                header.setBackground(headerBackground);
            } else {
                header.setVisibility(View.GONE);
            }
        }

        public void bindInfoButton(@NonNull NextOffListItem item) {
            // The info button appears only when no form badges are shown and the event is in play.
            // It therefore depends on bindFormImages having run first.
            if (badgeContainer.getVisibility() == View.GONE && item.isInPlay()) {
                infoButton.setOnClickListener(l -> item.onEventClicked());
                infoButton.setVisibility(View.VISIBLE);
            } else {
                infoButton.setVisibility(View.GONE);
            }
        }

        public void bindFormImages(@NonNull NextOffListItem item) {

            // hide icons if empty
            List<String> stats = item.getRunnerNames();
            // A null or empty runner list hides the whole container and leaves the individual
            // slots as they were.
            if (stats == null || stats.isEmpty()) {
                badgeContainer.setVisibility(View.GONE);
                return;
            }
            boolean isVisible = false;
            // Names map to slots by index, so at most six fit: a seventh name would index past
            // formImages.
            for (int i = 0; i < stats.size(); i++) {
                String stat = stats.get(i);
                // Each name is resolved to a drawable by name. Names that resolve to nothing hide
                // their slot instead of showing a blank image.
                Drawable form = DensityUtils.getDrawableByName(this.context, stat);
                if (form != null) {
                    formImages[i].setImageDrawable(form);
                    formImages[i].setVisibility(View.VISIBLE);
                    isVisible = true;
                } else {
                    formImages[i].setVisibility(View.GONE);
                }
            }

            // Slots past the list are hidden. With 4 names, for example, slots 4 and 5 are hidden.
            for (int i = stats.size(); i < formImages.length; i++) {
                formImages[i].setVisibility(View.GONE);
            }

            // The container is shown only if at least one name resolved to a drawable.
            if (isVisible) {
                badgeContainer.setVisibility(View.VISIBLE);

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) badgeContainer.getLayoutParams();
                int prevMargin = marginLayoutParams.getMarginStart();
                // The badges sit flush at margin 0 only when all three buttons are gone.
                if (videoButton.getVisibility() == View.GONE
                        && extraPlaceButton.getVisibility() == View.GONE
                        && bogButton.getVisibility() == View.GONE
                ) {
                    marginLayoutParams.setMarginStart(0);
                } else {
                    marginLayoutParams.setMarginStart(badgeContainer.getResources().getDimensionPixelSize(ResourceIdsPrimary.next_off_badge_margin));
                }

                if (prevMargin != marginLayoutParams.getMarginStart()) {
                    // The relayout is requested through infoButton, and only when the margin
                    // changed.
                    infoButton.requestLayout();
                }
            } else {
                badgeContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Maps off, suspended and abandoned, in that order, to localized labels, and returns ""
         * for any other status.
         */
        private String getStatusText(@NonNull ResultStatus status) {
            if (status.isRaceOff()) {
                return itemView.getResources().getString(StringRes.race_status_off);
            }
            if (status.isSuspended()) {
                return itemView.getResources().getString(StringRes.race_status_suspended);
            }
            if (status.isAbandoned()) {
                return itemView.getResources().getString(StringRes.race_status_abandoned);
            }
            return "";
        }

        /**
         * Off or suspended with empty text falls back to the race-off label, and abandoned returns
         * its text unchanged. Any other status returns its text only when it has a result and the text
         * is non-empty, else "".
         */
        private String getDetailText(ResultStatus status) {
            String detail = status.getText();
            if (status.isRaceOff() || status.isSuspended()) {
                if (StringUtils.isEmpty(detail)) {
                    return itemView.getResources().getString(StringRes.race_status_off);
                }
            } else if (!status.isAbandoned() && (!status.hasResult() || StringUtils.isEmpty(detail))) {
                return "";
            }
            return detail;
        }
    }
}
