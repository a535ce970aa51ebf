/*
 * Builds a header with a collapse icon and a two-line title that shows an event's home and away
 * participant names. The superclass drives construction: setup applies the themed background,
 * createCloseIconList supplies the single icon, and createTitleView builds the EventTitleView.
 * getTitleView later hands that same view back. The header height grows with the device scale
 * factor but never drops below the base dimension. Event data reaches the screen only through
 * EventTitleView.setEvent, which writes the two names or clears them.
 */
package app.ui;

import app.config.ConfigHolder;

import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.StringIds;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Participant;

import header.HeaderContainer;
import header.TitleView;

import java.util.Collection;
import java.util.Collections;

import resources.ResourceUtils;

public class CollapsibleHeaderView extends ShadowHeaderView {

    /**
     * Set only by createTitleView; getTitleView returns null until that has run.
     */
    public EventTitleView titleView2;

    public CollapsibleHeaderView(Context context) {
        super(context);
    }

    /**
     * Builds the collapse icon with the collapsible-header icon theme. The padding is 16dp on the
     * left, right and bottom and 49dp on the top, so the glyph sits low inside a larger touch
     * area.
     */
    private FontIconView createCollapseIcon(int viewId, int iconText) {
        final FontIconView view = new FontIconView(new ContextThemeWrapper(getContext(), StringIds.collapsibleHeaderIcon));
        view.setId(viewId);
        view.setText(iconText);

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        final int sidePadding = DensityUtils.dpToPx(getContext(), 16);
        final int topPadding = DensityUtils.dpToPx(getContext(), 49);
        view.setPadding(sidePadding, topPadding, sidePadding, sidePadding);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void setup(Context context) {
        super.setup(context);
        // Replaces whatever background the superclass set with the theme's header background built
        // for this context.
        setBackground(
            ConfigHolder.getTheme().createBackground(
                context,
                ResourceIds2.headerBackground
            )
        );
    }

    @NonNull
    @Override
    public Collection<View> createCloseIconList() {
        // The list always holds exactly this one icon, and the set cannot be modified.
        return Collections.singleton(createCollapseIcon(ResourceIds3.collapsibleHeaderIcon, StringRes.collapsibleHeaderIcon));
    }

    @Override
    public HeaderContainer createTitleView(Context context) {
        titleView2 = new EventTitleView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleView2);
        HeaderContainer container = new HeaderContainer(context);
        container.addView(layout, new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    public int getHeaderHeight() {
        // Keeps the base height as a float so that it scales without integer truncation. The cast
        // back to int happens only on the final result.
        float baseHeight = getContext().getResources().getDimensionPixelSize(ResourceIdsPrimary.headerHeight);
        // Scales the base by 0.6 times the density scale factor and keeps the larger value. With a
        // base of 100px, a factor of 2 gives 120px, while a factor of 1.5 gives 90px, so 100px
        // stays.
        return (int)Math.max(baseHeight, DensityUtils.getScaleFactor(getContext()) * 0.6f * baseHeight);
    }

    @NonNull
    @Override
    public TitleView getTitleView() {
        return titleView2;
    }

    /**
     * Title area made of two single-line bold labels, home above away, in a vertical layout inset
     * from the header edges.
     */
    public static class EventTitleView extends TitleView {

        public TextView homeText;
        public TextView awayText;

        public EventTitleView(Context context) {
            super(context);
        }

        /**
         * Calls super first, then creates both labels and adds them. setEvent writes to homeText
         * and awayText without null checks, so this must run before any event is bound.
         */
        @Override
        public void initViews(@NonNull Context context) {
            super.initViews(context);
            homeText = createHomeText(context);
            awayText = createAwayText(context);
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            // The margins are 16dp on the left, right and bottom and 38dp on the top, which pushes
            // the names below the header's upper area.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final int sidePadding = DensityUtils.dpToPx(getContext(), 16);
            final int topPadding = DensityUtils.dpToPx(getContext(), 38);
            params.leftMargin = sidePadding;
            params.topMargin = topPadding;
            params.rightMargin = sidePadding;
            params.bottomMargin = sidePadding;
            layout.setLayoutParams(params);
            layout.addView(homeText);
            layout.addView(awayText);
            addView(layout);
        }

        /**
         * Matches createAwayText except for the view id. Text size is read as a raw pixel
         * dimension and applied with COMPLEX_UNIT_PX, so it is not scaled a second time. Long
         * names are cut with an ellipsis at the end.
         */
        public final TextView createHomeText(Context context) {
            BaseTextView view = new BaseTextView(context);
            view.setMaxLines(1);
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds2.eventTitleText));
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ResourceIdsPrimary.eventTitleTextSize));
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setIncludeFontPadding(false);
            view.setId(ResourceIds3.eventTitleHome);
            view.setGravity(Gravity.START | Gravity.BOTTOM);
            return view;
        }

        public final TextView createAwayText(Context context) {
            BaseTextView view = new BaseTextView(context);
            view.setMaxLines(1);
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds2.eventTitleText));
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ResourceIdsPrimary.eventTitleTextSize));
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setIncludeFontPadding(false);
            view.setId(ResourceIds3.eventTitleAway);
            view.setGravity(Gravity.START | Gravity.BOTTOM);
            return view;
        }

        @Override
        public void setEvent(Event event) {
            if (event == null || (event.isOutright() && !event.hasParticipants())) {
                homeText.setText("");
                awayText.setText("");
            } else {
                Participant homePart = event.getHomeParticipant();
                homeText.setText(homePart != null ? homePart.getName() : null);

                Participant awayPart = event.getAwayParticipant();
                awayText.setText(awayPart != null ? awayPart.getName() : null);
            }
        }

    }
}
