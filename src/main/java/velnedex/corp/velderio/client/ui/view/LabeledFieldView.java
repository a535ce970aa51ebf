/*
 * Lays out a name text, a value text and a lock icon inside a RelativeLayout-based cell by editing
 * their layout params in place. The subclass's orientation decides whether the value sits below
 * the name or at the row's end beside it. updateLayout rewrites rules and margins for that choice,
 * refreshLayout reapplies them and requests a new layout pass, and setShowName hides or shows the
 * name while re-anchoring the value and lock.
 */
package velnedex.corp.velderio.client.ui.view;

import app.lobby.DensityUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.SelectableCellView;

/**
 * View with a name text, a value text and a lock icon, laid out vertically or
 * horizontally depending on {@link #getOrientation()}.
 */
public abstract class LabeledFieldView extends SelectableCellView {

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * updateLayout and setShowName read this on each call, so a changed answer shows only after
     * refreshLayout.
     */
    public abstract Orientation getOrientation();

    public LabeledFieldView(Context context) {
        super(context);
    }

    public LabeledFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the right margin receives the passed width; the left margin keeps whatever value it
     * already had.
     */
    public void applyLockLayout(int marginLR) {
        RelativeLayout.LayoutParams lockLayoutParams = getLockLP();
        lockLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lockLayoutParams.addRule(RelativeLayout.BELOW, nameView.getId());
        lockLayoutParams.rightMargin = marginLR;
    }

    public final void updateLayout() {
        boolean orientationIsVertical = getOrientation() == Orientation.VERTICAL;
        // Vertical gives 2dp side margins and a 4dp top margin on the name; horizontal gives 8dp
        // side margins and no top margin.
        float marginDp = 8.0F;
        if (orientationIsVertical)
            marginDp = 2.0F;
        int marginHorizontal = DensityUtils.dpToPx(getContext(), marginDp);
        RelativeLayout.LayoutParams lP = getNameLP();
        if (orientationIsVertical) {
            // The same params are reused across calls, so the other orientation's rules are
            // removed first, or a leftover START_OF or ALIGN_PARENT_TOP would still anchor the
            // name.
            lP.removeRule(RelativeLayout.ALIGN_PARENT_START);
            lP.removeRule(RelativeLayout.START_OF);
            lP.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        } else {
            lP.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lP.addRule(RelativeLayout.ALIGN_PARENT_START);
            lP.addRule(RelativeLayout.START_OF, valueView.getId());
        }
        lP.topMargin = DensityUtils.dpToPx(getContext(), orientationIsVertical ? 4.0F : 0.0F);
        lP.addRule(orientationIsVertical ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.CENTER_VERTICAL);
        lP.rightMargin = marginHorizontal;
        lP.leftMargin = marginHorizontal;

        lP = getValueLP();
        if (orientationIsVertical) {
            lP.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lP.addRule(RelativeLayout.BELOW, nameView.getId());
        } else {
            lP.removeRule(RelativeLayout.BELOW);
            lP.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        lP.addRule(orientationIsVertical ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.CENTER_VERTICAL);
        lP.leftMargin = marginHorizontal;
        lP.rightMargin = marginHorizontal;

        applyLockLayout(marginHorizontal);
    }

    public void refreshLayout() {
        updateLayout();
        // The params were mutated in place, so each child is asked to lay out again for the new
        // rules to take effect.
        nameView.requestLayout();
        iconView.requestLayout();
        valueView.requestLayout();
    }

    @Override
    public void initViews(Context context, AttributeSet attrs) {
        super.initViews(context, attrs);
        // Rules and margins are set on the params before the children are added to this layout.
        updateLayout();
        addView(nameView);
        addView(iconView);
        addView(valueView);
    }

    public void setShowName(boolean show) {
        RelativeLayout.LayoutParams valueLP = getValueLP();
        RelativeLayout.LayoutParams lockLP = getLockLP();
        boolean vertical = getOrientation() == Orientation.VERTICAL;
        if (show) {
            // An anchor of 0 clears a RelativeLayout rule, so centring is dropped and the value
            // and lock hang off the name again.
            valueLP.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            if (vertical) {
                valueLP.addRule(RelativeLayout.BELOW, nameView.getId());
            } else {
                valueLP.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            lockLP.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            lockLP.addRule(RelativeLayout.BELOW, nameView.getId());
        } else {
            // With the name gone, the value and lock are centred in the cell and their ties to the
            // name or the parent's end are cleared.
            valueLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (vertical) {
                valueLP.addRule(RelativeLayout.BELOW, 0);
            } else {
                valueLP.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
            }
            lockLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            lockLP.addRule(RelativeLayout.BELOW, 0);
        }
        nameView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
