/*
 * Builds a pill-shaped button in code with an icon and a label. The constructor calls initViews,
 * which sets the padding and the pill background and adds a 16dp icon pinned to the start edge. It
 * then adds a bold 14sp label constrained 4dp after the icon. The show methods run after that and
 * set the label visibility, the label text and the icon. Two of them also replace the background
 * with the stored pill drawable under a gradient. setEnabled and setSelected pass their state on
 * to the icon and label, so state-dependent resources follow the container.
 */
package velnedex.corp.velderio.client.ui.view.racing;

import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.content.res.AppCompatResources;
import resources.ResourceUtils;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.BaseTextView;

public class RacingButton extends ConstraintLayout {

    /**
     * The pill drawable from initViews. The show methods layer over this field rather than over
     * getBackground(), so repeated calls never nest one LayerDrawable inside another.
     */
    public Drawable background;

    public BaseTextView label;

    public ImageView icon;

    public RacingButton(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * isOpen picks the open or suspended status text. The text is written only when the label is
     * shown, so a hidden label keeps whatever text it had before.
     */
    public void showWithState(boolean showLabel, boolean isOpen) {
        setLabelVisible(showLabel);
        if (showLabel) {
            label.setText(isOpen ? StringRes.CONTROLS_MARKET_STATUS_OPEN : StringRes.CONTROLS_MARKET_STATUS_SUSPENDED);
        }

        // Each call builds a new two-layer drawable with the pill at the bottom. On top sits a
        // gradient running left to right from the market colour to transparent.
        setBackground(new LayerDrawable(new Drawable[]{
                background,
                new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{
                                ResourceUtils.getColor(getContext(), ResourceIds2.market_status_gradient),
                                Color.TRANSPARENT
                        }
                )}));

        icon.setImageResource(ResourceIdsSecondary.market_status);
    }

    public void showWithText(boolean showLabel, String text) {
        setLabelVisible(showLabel);
        if (showLabel) {
            label.setText(text);
        }

        setBackground(new LayerDrawable(new Drawable[]{
                background,
                new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{
                                ResourceUtils.getColor(getContext(), ResourceIds2.race_fav_gradient),
                                Color.TRANSPARENT
                        }
                )}));

        icon.setImageResource(ResourceIdsSecondary.race_fav);
    }

    /**
     * Leaves the background untouched, so any gradient set by an earlier show call stays. The
     * parameter shadows the icon field, hence this.icon below.
     */
    public void showWithIcon(boolean showLabel, int icon) {
        setLabelVisible(showLabel);
        if (showLabel) {
            label.setText(StringRes.CONTROLS_MARKET_STATUS_CLOSED);
        }
        this.icon.setImageResource(icon);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The children are updated after the container, so their state tracks the container's
        // state.
        super.setEnabled(enabled);
        icon.setEnabled(enabled);
        label.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        icon.setSelected(selected);
        label.setSelected(selected);
    }

    public void setLabelVisible(boolean isLabelVisible) {
        // GONE rather than INVISIBLE, so a hidden label takes no space and the wrapped button
        // shrinks to the icon plus padding.
        label.setVisibility(isLabelVisible ? VISIBLE : GONE);
    }

    /**
     * Each call adds another icon and label as children, so it runs once, from the constructor.
     */
    public void initViews(Context context) {
        int padding = DensityUtils.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
        background = AppCompatResources.getDrawable(context, ResourceIdsSecondary.fixture_pill_color_bg);
        setBackground(background);

        icon = new ImageView(context);
        // The label's startToEnd constraint refers to this id, so the icon must carry it before
        // the label is laid out.
        icon.setId(ResourceIds3.button_icon);
        LayoutParams iconLayoutParams = new LayoutParams(
                DensityUtils.dpToPx(context, 16),
                DensityUtils.dpToPx(context, 16)
        );
        // Start, top and bottom constraints pin the icon to the start edge and centre it
        // vertically.
        iconLayoutParams.startToStart = LayoutParams.PARENT_ID;
        iconLayoutParams.topToTop = LayoutParams.PARENT_ID;
        iconLayoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        addView(icon, iconLayoutParams);

        label = new BaseTextView(context);
        label.setId(ResourceIds3.button_label);
        label.setTypeface(label.getTypeface(), Typeface.BOLD);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setIncludeFontPadding(false);
        // A colour state list lets the enabled and selected states forwarded by setEnabled and
        // setSelected change the text colour.
        label.setTextColor(AppCompatResources.getColorStateList(context, ResourceIds2.fixture_tab_color));
        LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLayoutParams.setMarginStart(DensityUtils.dpToPx(context, 4));
        labelLayoutParams.startToEnd = ResourceIds3.button_icon;
        labelLayoutParams.topToTop = LayoutParams.PARENT_ID;
        labelLayoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        addView(label, labelLayoutParams);

        // Clips drawing to the outline supplied by the background drawable, which keeps the
        // gradient layer inside the pill shape.
        setClipToOutline(true);
    }
}
