/*
 * Implements a selectable cell that centers its content and places the value and lock views
 * depending on whether a name is shown. initViews sets centering rules, hides the name view and
 * adds the icon, name and value views in that order. setName either centers value and lock in the
 * cell when the name is empty, or places them below the visible name. setName and setValue shrink
 * text to fit through alignTextView with a minimum size, and the value's visibility follows the
 * selection flag.
 */
package velnedex.corp.velderio.client.ui.view;

import app.lobby.DensityUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.core.StringUtils;

import app.ui.SelectableCellView;

public class MevSelectionView extends SelectableCellView {

    public MevSelectionView(Context context) {
        super(context);
    }

    public MevSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAutoSizeEnabled() {
        // Always true, so both setName and setValue always auto-size their text.
        return true;
    }

    @Override
    public int getAnimationRadius() {
        return ResourceIdsPrimary.selectionAnimationRadius;
    }

    @Override
    public int getDefaultBgDrawable() {
        return ResourceIdsSecondary.mevSelectionBackground;
    }

    @Override
    public RelativeLayout.LayoutParams createDefaultLayoutParams() {
        // The default layout is full width, content height, centered in the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }

    @Override
    public void initViews(Context context, AttributeSet attrs) {
        super.initViews(context, attrs);

        // In the layout editor it returns before the children are added.
        if (isInEditMode()) {
            return;
        }

        setGravity(Gravity.CENTER);

        getNameLP().addRule(RelativeLayout.CENTER_HORIZONTAL);
        getLockLP().addRule(RelativeLayout.CENTER_IN_PARENT);

        valueView.setGravity(Gravity.CENTER);
        iconView.setGravity(Gravity.CENTER);

        nameView.setVisibility(GONE);

        // Insertion order sets drawing order, so the value view is drawn above the icon and name.
        addView(iconView);
        addView(nameView);
        addView(valueView);
    }

    @Override
    public void setName(CharSequence name) {
        super.setName(name);
        // The minimum font is the smaller of 12sp and 16.8dp, so it grows with the user's font
        // scale only until it reaches the 16.8dp size.
        int minFontSize = Math.min(DensityUtils.spToPx(getContext(), 12), DensityUtils.dpToPx(getContext(), 16.8F));
        if (isAutoSizeEnabled()) {
            alignTextView(nameView, minFontSize);
        }

        RelativeLayout.LayoutParams lp = getValueLP();
        // With no name, the value and lock drop their BELOW and horizontal rules and are centered
        // in the whole cell.
        if (StringUtils.isEmpty(name)) {
            lp.removeRule(RelativeLayout.BELOW);
            lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            getLockLP().removeRule(RelativeLayout.BELOW);
            getLockLP().removeRule(RelativeLayout.CENTER_HORIZONTAL);
            getLockLP().addRule(RelativeLayout.CENTER_IN_PARENT);
            nameView.setVisibility(GONE);
        } else {
            // With a name, CENTER_IN_PARENT is removed before BELOW is added, so the value and
            // lock sit centered under the visible name.
            lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.BELOW, nameView.getId());
            getLockLP().removeRule(RelativeLayout.CENTER_IN_PARENT);
            getLockLP().addRule(RelativeLayout.CENTER_HORIZONTAL);
            getLockLP().addRule(RelativeLayout.BELOW, nameView.getId());
            nameView.setVisibility(VISIBLE);
            nameView.setText(name);
        }
    }

    @Override
    public void setValue(CharSequence value) {
        super.setValue(value);
        if (isAutoSizeEnabled()) {
            alignTextView(valueView, DensityUtils.spToPx(getContext(), 14));
        }
    }

    @Override
    public void updateSelectedVisibility(boolean animate) {
        super.updateSelectedVisibility(animate);
        // The flag decides visibility: true shows the value, and false hides it while keeping its
        // space.
        valueView.setVisibility(animate ? View.VISIBLE : View.INVISIBLE);
    }
}
